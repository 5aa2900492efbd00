/*
 * A list row that inflates notice_view and fills its three texts from a notice's JSON.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.frameworks.utils.Tool;

import org.json.JSONObject;

/** One notice: its title, text and time. */
public class NoticeView extends LinearLayout {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.notice_view, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
	}

	public void setData(JSONObject jsonObj) {
		// optString gives "" for a missing key, so absent fields show empty instead of failing.
		textView1.setText(jsonObj.optString("title"));
		textView2.setText(jsonObj.optString("content"));
		// A value with a time of day is cut to its date by Tool.fmtTime, and other text is shown
		// unchanged.
		textView3.setText("时间:" + Tool.fmtTime(jsonObj.optString("time")));
	}
}
