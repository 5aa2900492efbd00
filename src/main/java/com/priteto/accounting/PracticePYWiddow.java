/*
 * Result panel shown after a practice round: setData writes the counts, rate, time and score into
 * its text views and picks a pass or fail image. Tapping the third image sends what 444 with arg1
 * 1 to the handler passed in setData, so setData must run before that tap. As in the other
 * compound views, only the two-argument constructor finds the children and attaches the listener.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PracticePYWiddow extends LinearLayout {
	private Handler handler;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private TextView textView1;
	private TextView textView777;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;

	private View.OnClickListener button1Click = new OnClickListener() {
		@Override
		public void onClick(View view) {

			Message message = handler.obtainMessage();
			message.what = 444;
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	};
	private View.OnClickListener button2Click = new OnClickListener() {
		@Override
		public void onClick(View view) {

			Message message = handler.obtainMessage();
			message.what = 1;
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	};
	private View.OnClickListener button3Click = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.arg1 = 3;
			handler.sendMessage(message);
		}
	};

	public PracticePYWiddow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_py_window, this);

	}

	public PracticePYWiddow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_py_window, this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView777 = (TextView) findViewById(R.id.textView777);
		// Only this image reacts to taps; its listener reads handler at tap time, so a handler
		// given later by setData is still used.
		imageView3.setOnClickListener(button1Click);

	}

	public void setData(Handler handler, String count, String rate,
			String correct, String all, Boolean isZRight,
			String timeUsed, String score) {

		
		this.handler = handler;
		// Values are shown as given, with units added: a count of "10", rate "80", correct "8" and
		// all "50" show as 10题, 80%, 8题 and 50题.
		textView1.setText("本次答题数量:" + count + "题");
		textView2.setText("正确率:" + rate + "%");
		textView3.setText("答对:" + correct + "题");
		textView4.setText("总题数:" + all + "题");
		textView5.setText(timeUsed);
		// An empty score clears the score line instead of showing a bare label; score must not be
		// null, because equals is called on it.
		if (!score.equals("")) {
			textView777.setText("得分:" + score + "(分)");
		} else {
			textView777.setText("");
		}

		// isZRight must be non-null because it is unboxed here. True shows imageView2 and the
		// testtrue image; false hides imageView2 and shows testfalse.
		if (isZRight) {
			imageView2.setVisibility(View.VISIBLE);
			imageView1.setImageResource(R.drawable.testtrue);
		} else {
			imageView2.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.testfalse);
		}
	}

}
