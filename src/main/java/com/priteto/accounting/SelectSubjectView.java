/*
 * A tappable row that shows a title and sends its identity to a handler when tapped. The tap sends
 * what 0 with arg1 itemId, arg2 position and obj a list of ids and name. One setData form stores
 * ids for SelectMokuaiActivity; the other stores subjectId and stateFlag and shows or hides
 * button2. A setData call must come before any tap, since the handler is stored there.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 选择科目用的显示
 */
public class SelectSubjectView extends LinearLayout {
	private TextView topTitle;
	private ImageView imageView1;
	private Button button2;
	/**
	 * Sent as arg1 of the tap message; SelectMokuaiActivity fills it with the parsed mID.
	 */
	private int itemId = 0;
	private String subjectId = "0";
	private String stateFlag = "0";
	private int position = 0;
	public String name="";
	private Handler handler;
	/**
	 * Sent as the first element of the tap message list, ahead of name.
	 */
	private String ids="";	
	private OnClickListener thisClick = new OnClickListener() {			
		@Override
		public void onClick(View arg0) {
			// Order matters: the receiver reads index 0 as the id and index 1 as the name.
			ArrayList<String> arr = new ArrayList<String>(); 
			arr.add(ids);
			arr.add(name);
			Message message = handler.obtainMessage();
			message.what = 0;
			message.arg1 = itemId;
			message.arg2 = position;
			message.obj = arr;
			handler.sendMessage(message);
		}
	};
	public SelectSubjectView(Context context) {
		super(context);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.select_subject_view, this);
	}
	public SelectSubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater =  (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.select_subject_view, this);
		// Only this constructor looks up the child views and attaches the tap listener.
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		topTitle = (TextView)findViewById(R.id.topTitle);
		button2 = (Button)findViewById(R.id.button2);
		
		setOnClickListener(thisClick);
	}
	
	
	public void setData(String name,int itemId,int position,Handler handler,String ids){
		this.itemId = itemId;
		this.position = position;
		this.name = name;
		this.handler = handler;
		this.ids = ids;
		topTitle.setText(name);
	}

	/**
	 * stateFlag "-1" shows button2; any other value removes it and sets the title's right margin
	 * to 5 pixels, which needs the title's layout params to be RelativeLayout.LayoutParams.
	 */
	public void setData(String name,String subjectId, String stateFlag,
			int position,Handler handler) {
		this.subjectId = subjectId;
		this.position = position;
		this.stateFlag = stateFlag;
		this.name = name;
		this.handler = handler;
		topTitle.setText(name);
		if (stateFlag.equals("-1")) {
			button2.setVisibility(View.VISIBLE);
		} else {
			button2.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topTitle.getLayoutParams();
			param.rightMargin = 5;
			topTitle.setLayoutParams(param);
		}
	}
	
	
	
}
