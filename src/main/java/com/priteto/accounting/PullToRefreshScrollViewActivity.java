/*
 * Shows a pull-to-refresh scroll view that holds a PullToRefreshDataView seeded with twelve
 * buttons. Each refresh either ends at once or starts GetDataTask. That task waits two seconds on
 * a worker thread and then, on the main thread, adds twelve more buttons at the top or the bottom
 * depending on mPullRefreshScrollView.types. isDrupState is set to 0 here, so both pull directions
 * load data. Every branch that starts the refresh also ends it, either directly or from
 * onPostExecute.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

public class PullToRefreshScrollViewActivity extends Activity {

	Context context;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	LayoutInflater inflater;

	PullToRefreshDataView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_scroll_view);

		inflater = LayoutInflater.from(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// With 0, the refresh listener below loads data for any pull. With 1 or 2, it loads only
		// for one value of types.
		mPullRefreshScrollView.isDrupState = 0;
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		view = new PullToRefreshDataView(this, null);
		mScrollView.addView(view);
		context = this;
		for (int i = 0; i < 12; i++) {
			Button b = new Button(this, null);
			b.setText("bbbb" + i);
			view.addViews(b);
		}

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.d("上拉还是下拉",
								mPullRefreshScrollView.types + "");
						// State 0 always loads. State 1 loads only when types is 0, and state 2
						// only when types is 1. A refresh in the other direction is completed
						// immediately, so no buttons are added.
						if (mPullRefreshScrollView.isDrupState == 0) {
							new GetDataTask().execute();
						} else if (mPullRefreshScrollView.isDrupState == 1) {
							if (mPullRefreshScrollView.types == 0) {
								new GetDataTask().execute();
							} else {
								mPullRefreshScrollView.onRefreshComplete();
							}
						} else if (mPullRefreshScrollView.isDrupState == 2) {
							if (mPullRefreshScrollView.types == 1) {
								new GetDataTask().execute();
							} else {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}

						Log.i("love", ".....");
					}
				});

		mScrollView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("text", "onClick");
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Log.i("love", "1");
				// The pause is the task's only work, and the result is always null. onPostExecute
				// therefore decides what to add from types, not from the result.
				Thread.sleep(2000);
				Log.i("love", "2");
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Each button is inserted at index 0 in order 0 to 11, so the first twelve rows end up
			// reversed. For example, bbbb11 sits at the very top and bbbb0 sits just above the
			// older rows.
			if (mPullRefreshScrollView.types == 0) {
				for (int i = 0; i < 12; i++) {
					Button b = new Button(context, null);
					b.setText("bbbb" + i);
					view.addViews(b, 0);
				}
			} else {
				// Any other types value appends ccc0 to ccc11 after the existing rows, in order.
				for (int i = 0; i < 12; i++) {
					Button b = new Button(context, null);
					b.setText("ccc" + i);
					view.addViews(b);
				}
			}
			// This runs on the main thread only after the new buttons are in place, so the refresh
			// ends with the content already updated.
			mPullRefreshScrollView.onRefreshComplete();

			Log.i("love", "3" + result);
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(
				R.menu.activity_pull_to_refresh_scroll_view, menu);
		return true;
	}

}
