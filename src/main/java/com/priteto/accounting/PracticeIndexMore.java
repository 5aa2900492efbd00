/*
 * Compound view of three buttons and two row layouts that turns each tap into a message for a
 * handler supplied by the host. Every tap sends what 10102, with arg1 set to 1, 2 or 3 to tell
 * which choice was made. The first row shares the first button's listener and the third row shares
 * the third's. Only the two-argument constructor, the one used when the view is inflated from XML,
 * finds the children and wires the listeners.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PracticeIndexMore extends LinearLayout {
	private Button button1;
	private Button button2;
	private Button button3;
	private RelativeLayout ll1;
	private RelativeLayout ll3;
	private Handler handler;

	private View.OnClickListener button1Click = new OnClickListener() {
		@Override
		public void onClick(View view) {

			// handler is only set by setData, so setData must be called before the first tap
			// reaches any of these listeners.
			Message message = handler.obtainMessage();
			message.what = 10102;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	};
	private View.OnClickListener button2Click = new OnClickListener() {
		@Override
		public void onClick(View view) {

			Message message = handler.obtainMessage();
			message.what = 10102;
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	};
	private View.OnClickListener button3Click = new OnClickListener() {
		@Override
		public void onClick(View view) {

			Message message = handler.obtainMessage();
			message.what = 10102;
			message.arg1 = 3;
			handler.sendMessage(message);
		}
	};

	public PracticeIndexMore(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This constructor only inflates the layout; no child is looked up and no listener is
		// attached, so taps send nothing.
		inflater.inflate(R.layout.practice_index_more, this);

	}

	public PracticeIndexMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_index_more, this);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button1.setOnClickListener(button1Click);
		button2.setOnClickListener(button2Click);
		button3.setOnClickListener(button3Click);
		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll3 = (RelativeLayout) findViewById(R.id.ll3);
		ll1.setOnClickListener(button1Click);
		ll3.setOnClickListener(button3Click);

	}

	public void setData(Handler handler) {
		this.handler = handler;
	}

}
