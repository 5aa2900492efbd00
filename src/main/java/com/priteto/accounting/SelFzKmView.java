/*
 * One row of the SelFzKmIndexView list, with a label, button1 and an image. setData fills the
 * label, records name and Child, and stores the handler. Tapping the row body sends what 1 and
 * tapping button1 sends what 2, each with the row itself as obj. The two-argument constructor is
 * the one that looks up the child views and attaches both listeners.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelFzKmView extends LinearLayout {
	
	private Handler handler;
	private OnClickListener thisClick = new OnClickListener() {			
		@Override
		public void onClick(View arg0) {
			// Needs setData to have run first, since handler is only set there.
			Message message1 = handler.obtainMessage();
	        message1.what = 1;
	        message1.obj = thiss;		//把自己传递给上级
	        handler.sendMessage(message1);	
		}
	};
	private OnClickListener btn1Click = new OnClickListener() {			
		@Override
		public void onClick(View arg0) {
			Message message1 = handler.obtainMessage();
	        message1.what = 2;
	        message1.obj = thiss;			//把自己传递给上级
	        handler.sendMessage(message1);
		
		}
	};
	private LinearLayout divLL;
	private ImageButton imageButton1;
	public String Child;
	public String name;
	private TextView textView1;
	private Button button1;
	/**
	 * Set to this in the constructor so the listener inner classes can send the outer row as the
	 * message obj.
	 */
	public SelFzKmView thiss;
	private ImageView imageView111;
	
	public SelFzKmView(Context context) {
		super(context);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sel_fz_km, this);
	
	}
	public SelFzKmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sel_fz_km, this);
		textView1 =(TextView)findViewById(R.id.textView1);
		button1 =(Button)findViewById(R.id.button1); 
		imageView111 = (ImageView)findViewById(R.id.imageView111);
		// Makes the whole row react to taps, apart from button1, which has its own listener.
		this.setClickable(true);
		this.setOnClickListener(thisClick);
		button1.setOnClickListener(btn1Click);
		thiss =this;
		
	}
	/**
	 * isBtn shows or removes button1 and isText shows or removes imageView111; GONE also frees
	 * their space in the layout.
	 */
	public void setData(String d,String Child,Handler handler,Boolean isBtn,Boolean isText){
		this.handler = handler;
		this.Child =Child;
		name =d;
		textView1.setText(d);		
		if(isBtn){
			button1.setVisibility(View.VISIBLE);
		}else{
			button1.setVisibility(View.GONE);
		}
		if(isText){
			imageView111.setVisibility(View.VISIBLE);
		}else{
			imageView111.setVisibility(View.GONE);
		}
	}

}
