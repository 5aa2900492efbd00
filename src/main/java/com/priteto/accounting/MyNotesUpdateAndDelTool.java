/*
 * Popup content with two tappable areas that report back to the owning activity's Handler. ll1
 * sends code 1 and ll2 sends code 2, each carrying the row position in arg1. setData must be
 * called before either area is tapped, because both listeners read handler and id.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyNotesUpdateAndDelTool extends LinearLayout {

	private LinearLayout ll1, ll2;
	private TextView topTitle, topTitle1;
	private String name, tabName, daan;
	private Handler handler;
	private int id;

	public MyNotesUpdateAndDelTool(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_notes_update_and_del_tool, this);
	}

	/**
	 * This is the constructor that finds ll1 and ll2 and attaches the click listeners;
	 * MyNotesActivity uses it with null attributes.
	 */
	public MyNotesUpdateAndDelTool(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_notes_update_and_del_tool, this);

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		
		ll1.setOnClickListener(click1);
		ll2.setOnClickListener(click2);
	}

	private OnClickListener click1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = id;
			handler.sendMessage(msg);
			
			
		}
	};
	

	private OnClickListener click2 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = id;
			handler.sendMessage(msg);
			
		}
	};
	

	

	/**
	 * Sets the target handler and the row position sent back in arg1.
	 */
	public void setData(Handler handler,int id) {
		this.handler = handler;
		this.id=id;

	}
}
