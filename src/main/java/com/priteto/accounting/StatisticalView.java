/*
 * A statistics row that inflates statistical_view and shows a chapter's name with its answered
 * count, right count and rate. The values are shown as they arrive in the JSON.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * One row of the statistics: a chapter, how many of its questions were answered, how many right,
 * and the rate.
 */
public class StatisticalView extends LinearLayout {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	public StatisticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.statistical_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
	}

	/**
	 * Nothing is computed here: rate is shown as given, and missing keys show "" through
	 * optString.
	 */
	public void setData(JSONObject jsonObj) {
		textView1.setText(jsonObj.optString("name"));
		textView2.setText("做题数:" + jsonObj.optString("doCount"));
		textView3.setText("答对数:" + jsonObj.optString("rightCount"));
		textView4.setText("正确率:" + jsonObj.optString("rate"));
	}
}
