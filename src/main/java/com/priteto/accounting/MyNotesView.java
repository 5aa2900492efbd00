/*
 * Displays one note row. setData fills in the time and note text and stores the row position, tid
 * and handler, and taps become messages for the owning activity. Tapping the row sends code 5 with
 * the tid. The menu button sends code 0 with itself as obj, so the activity can anchor a popup to
 * it.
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
import android.widget.TextView;

public class MyNotesView extends LinearLayout {

	private TextView textView1, textView2;
	private ImageView imageView1;
	private ImageButton imageButton1;

	private int id, num;
	private String tixing, name,timu;
	private Handler handler;

	public MyNotesView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_notes_view, this);
	}

	/**
	 * This constructor looks up the text views and wires both listeners, and setData depends on
	 * those lookups.
	 */
	public MyNotesView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_notes_view, this);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		
		imageButton1.setOnClickListener(imageButton1Click);
		setOnClickListener(thisClick);
		
	}
	
	private OnClickListener thisClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.arg1 = id;
			msg.obj=timu;
			handler.sendMessage(msg);
			
			
		}
	};

	private OnClickListener imageButton1Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = id;
			msg.obj = v;
			handler.sendMessage(msg);
		}
	};

	/**
	 * rq goes to textView1 and nr to textView2, while tx and tm are only stored. The position id
	 * is what the activity later uses to index its stored reply.
	 */
	public void setData(String rq, int id, String nr,String tx,String tm,Handler handler) {
		this.handler = handler;
		this.id = id;
		tixing = tx;
		timu=tm;
		textView1.setText(rq);
		textView2.setText(nr);

	}
}
