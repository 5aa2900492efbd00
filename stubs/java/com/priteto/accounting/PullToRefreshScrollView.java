// Stand-in for the Android-PullToRefresh library's PullToRefreshScrollView: the pull-to-refresh base
// around a ScrollView. types tells the last refresh's direction (0 pulled down from the top, 1 pulled
// up from the bottom); isDrupState is left for the screen to choose which directions it loads on.
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public int isDrupState;
	public int types;

	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}

	@Override
	protected void onPullToRefresh(int from) {
		types = from;
	}
}
