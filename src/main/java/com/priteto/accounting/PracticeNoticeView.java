/*
 * Row view for a single note: setData fills it from one JSON object of the notes list. It labels
 * the author as the current user or another user, and shows the note text and its formatted time.
 * The text views are only looked up by the two-argument constructor, so rows must be built with it
 * before setData is called.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.pupu.datas.UserInfo;
import com.jalreza.frameworks.utils.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeNoticeView extends LinearLayout {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

	public PracticeNoticeView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_notes_view, this);

	}

	public PracticeNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_notes_view, this);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

	}

	public void setData(JSONObject jsonObj1, String isMe) {
		try {
			// The user id is turned into a string so it can be compared with the userid field as
			// text. A missing key throws JSONException, which is logged and leaves the rest of the
			// row unset.
			if (jsonObj1.getString("userid").equals(UserInfo.userId()+"")) {
				textView1.setText("我");
			} else {
				textView1.setText("其它用户");
			}
			textView2.setText(jsonObj1.getString("notes"));
			textView3.setText("时间:"+Tool.fmtTimeyyyymmddhhss(jsonObj1.getString("time")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
