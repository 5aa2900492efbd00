// Stand-in for the Android-PullToRefresh library's base view: a vertical layout of a header, the
// refreshable view and a footer. A drag that starts where the refreshable view is at its top
// (pulling down) or at its bottom (pulling up) takes the touch away from that view and opens the
// header or footer by half the drag distance; let go once it is open 60dp or more and it stays
// open showing "refreshing" while the listener's onRefresh runs, until onRefreshComplete.
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int RESET = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final T refreshableView;
	private final View header, footer;
	private final int touchSlop, threshold;
	private OnRefreshListener listener;
	private int state = RESET;
	/** 0 while pulling down from the top, 1 while pulling up from the bottom, -1 otherwise. */
	private int pulling = -1;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		footer = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer);
		onRefreshComplete();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Told which way (0 down, 1 up) the pull went, just before onRefresh. */
	protected void onPullToRefresh(int from) {
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		state = RESET;
		show(header, false, 0, 0);
		show(footer, false, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (state == REFRESHING)
			return super.dispatchTouchEvent(ev);
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling < 0) {
				if (dy > touchSlop && isReadyForPullDown())
					pulling = 0;
				else if (dy < -touchSlop && isReadyForPullUp())
					pulling = 1;
				if (pulling < 0)
					break;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			int open = (int) Math.max(0, (pulling == 0 ? dy : -dy) / 2);
			state = open >= threshold ? RELEASE : PULL;
			show(pulling == 0 ? header : footer, true, open,
					state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling < 0)
				break;
			int from = pulling;
			pulling = -1;
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				show(from == 0 ? header : footer, true, ViewGroup.LayoutParams.WRAP_CONTENT, R.string.pull_to_refresh_refreshing_label);
				onPullToRefresh(from);
				if (listener != null)
					listener.onRefresh();
			} else
				onRefreshComplete();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private static void show(View v, boolean visible, int height, int label) {
		v.setVisibility(visible ? VISIBLE : GONE);
		v.findViewById(R.id.pull_to_refresh_progress).setVisibility(label == R.string.pull_to_refresh_refreshing_label ? VISIBLE : GONE);
		if (label != 0)
			((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText(label);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}
}
