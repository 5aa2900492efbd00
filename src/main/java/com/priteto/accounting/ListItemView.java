/*
 * Expandable list row with three buttons in a panel that can be hidden. Taps are reported to a
 * handler supplied by the parent rather than handled here. The parent binds the row with setDatas
 * and opens or closes the panel with changeZT, which also records isOpen. Each click sends a
 * Message carrying the group position in arg1 and the child position in arg2.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ListItemView extends LinearLayout {

	public Boolean isOpen = false;//判断当前是否被打开过的,主要由父活动来controler
	public int groupPosition;
	public int childPosition;
	public Handler handler;
	private Button button1;
	private Button button2;
	private Button button3;
	private RelativeLayout rl2;
	/*
	 * 父组件只需要操作该方法,传入当前点击的是那一组,那一item即可
	 */
	public void setDatas(int groupPosition, int childPosition, Handler handler,Boolean isOpen) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.handler = handler;
		this.isOpen=isOpen;
	}

	/**
	 * Only inflates the layout. rl2 and all click listeners are set up only by the two-argument
	 * constructor.
	 */
	public ListItemView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定布局
		inflater.inflate(R.layout.list_item_view, this);

	}

	/**
	 * Listeners are attached after inflate because findViewById needs the inflated children. The
	 * whole row is made clickable as well as the buttons.
	 */
	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定布局
		inflater.inflate(R.layout.list_item_view, this);

		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		
		setClickable(true);

		setOnClickListener(thisClick);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);

		button1.setOnClickListener(button1Click);
		button2.setOnClickListener(button2Click);
		button3.setOnClickListener(button3Click);
	}

	public void changeZT(Boolean b) {
		if (b) {
			rl2.setVisibility(View.VISIBLE);
		} else {
			rl2.setVisibility(View.GONE);

		}
		this.isOpen = b;
	}

	// /////////////以下内容为各个按钮的动作集合/////////////////////////
	private OnClickListener button1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("点击", "点击button1");

			Message message = handler.obtainMessage();
			// The three buttons are told apart by what: 11, 12 and 13, each with obj "0".
			message.what=11;
			message.arg1 = groupPosition;
			message.arg2 = childPosition;
			message.obj = "0";
			handler.sendMessage(message);
		}
	};

	private OnClickListener button2Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("点击", "点击button1");
			Message message = handler.obtainMessage();
			message.what=12;
			message.arg1 = groupPosition;
			message.arg2 = childPosition;
			message.obj = "0";
			handler.sendMessage(message);
		}
	};

	private OnClickListener button3Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("点击", "点击button1");
			Message message = handler.obtainMessage();
			message.what=13;
			message.arg1 = groupPosition;
			message.arg2 = childPosition;
			message.obj = "0";
			handler.sendMessage(message);
		}
	};
	
	private OnClickListener thisClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("点击", "点击");
			// A row tap also sends what 11 with the positions. A plain new Message works because
			// sendMessage sets this handler as its target.
			Message message = new Message();
			message.what=11;
			message.arg1 = groupPosition;
			message.arg2 = childPosition;
			message.obj = "0";
			handler.sendMessage(message);
		}
	};

}
