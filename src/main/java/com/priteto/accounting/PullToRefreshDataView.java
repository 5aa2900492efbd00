/*
 * A view that inflates pull_to_refresh_data_view and adds rows to its inner divLL column, not to
 * itself.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/** The content of the pull-to-refresh demo: a column that rows are added to. */
public class PullToRefreshDataView extends LinearLayout {
	private LinearLayout divLL;

	public PullToRefreshDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_data_view, this);
		divLL = (LinearLayout) findViewById(R.id.divLL);
	}

	public void addViews(View v) {
		divLL.addView(v);
	}

	/**
	 * The index follows ViewGroup.addView; 0 puts the new row at the top, above earlier rows.
	 */
	public void addViews(View v, int index) {
		divLL.addView(v, index);
	}
}
