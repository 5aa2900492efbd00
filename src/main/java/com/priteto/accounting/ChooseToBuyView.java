/*
 * Shows one purchasable entry: a name plus an optional price and days block. A tap reports the row
 * to the handler given in setData as message what=10 with arg1 set to the row id, so the owning
 * activity can find the matching JSON entry.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChooseToBuyView extends LinearLayout {

	private ImageView imageView1;
	private RelativeLayout rl111;
	private TextView lltian1;
	private TextView ll33;
	private TextView ll22;
	private TextView textView1;
	private TextView textView2;
	private ImageButton imageButton1;

	private Handler handler;
	private int id;
	/**
	 * Rows hold the handler and index from setData.
	 */
	private int num;
	private String timu;
	private String tixing;
	private String name;

	/**
	 * Until setData runs, handler is null, so a tap before that would throw.
	 */
	private View.OnClickListener thisClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = handler.obtainMessage();
			message.what = 10;
			message.arg1 = id;
			message.obj = timu;
			handler.sendMessage(message);

		}
	};
	private View.OnClickListener imageButton1Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Message message = handler.obtainMessage();
			message.what = 0;
			message.arg1 = id;
			message.obj = v;
			handler.sendMessage(message);

		}
	};

	public ChooseToBuyView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.choose_to_buy_view, this);
	}

	/**
	 * Only this constructor finds the text views and installs the tap listener, so setData depends
	 * on it; both activities call it with null attrs.
	 */
	public ChooseToBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.choose_to_buy_view, this);
		lltian1 = (TextView) findViewById(R.id.lltian1);
		ll33 = (TextView) findViewById(R.id.ll33);
		ll22 = (TextView) findViewById(R.id.ll22);
		rl111 = (RelativeLayout) findViewById(R.id.rl111);

		// Making the whole row clickable lets a tap anywhere on it trigger thisClick.
		this.setClickable(true);

		this.setOnClickListener(thisClick);
	}

	public void setData(Handler handler, int id, String name, String jine,
			String tian, Boolean isShowTian) {
		this.handler = handler;
		this.id = id;
		lltian1.setText(name);
		// For example, jine "30" shows "¥ 30" and tian "90" shows "90天".
		ll33.setText("¥ " + jine);
		ll22.setText(tian + "天");
		// false collapses the price and days block with GONE, so it takes no space in the row.
		if (isShowTian) {
			rl111.setVisibility(View.VISIBLE);
		} else {
			rl111.setVisibility(View.GONE);
		}
	}
}
