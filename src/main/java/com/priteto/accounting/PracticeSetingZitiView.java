/*
 * Popup content for choosing the practice font size from five radio buttons mapped to 16, 18, 20,
 * 22 and 24. The two-argument constructor preselects the button that matches TempData.textSize.
 * The confirm button sends message 0 with the mapped size in arg1, and the cancel button sends
 * message 1, both to the Handler given by setData. The view never writes TempData itself; the
 * receiver of the messages does.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priteto.pupu.datas.TempData;

public class PracticeSetingZitiView extends LinearLayout {
	private RadioGroup radioGroup1;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private Button button1;
	private Button button2;
	private Context context;
	private Handler handler;
	
	private View.OnClickListener button1Click=new View.OnClickListener(){
		public void onClick(View v) {
			Message message=handler.obtainMessage();
			message.what=0;
			// getCheckedRadioButtonId returns -1 when nothing is checked, and getSel maps that to
			// 16.
			message.arg1=getSel(radioGroup1.getCheckedRadioButtonId());
			handler.sendMessage(message);
		}
	};
	private View.OnClickListener button2Click=new View.OnClickListener(){
		public void onClick(View v) {
			Log.i("radioGroup1.getChildCount()", radioGroup1.getChildCount()+"");
			Message message=handler.obtainMessage();
			message.what=1;
			handler.sendMessage(message);
		}
	};
	private RadioGroup.OnCheckedChangeListener radioGroup1Click=new RadioGroup.OnCheckedChangeListener(){
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.i("RadioGroup", checkedId+"");
		}
	};
	//通过代码创建组件时调用此构造方法  
	public PracticeSetingZitiView(Context context) {  
		// This constructor only inflates the layout and leaves every field and listener unset.
		super(context);  
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_seting_ziti_view, this);  
	}
	
	//通过布局文件创建组件调用此构造方法  
	public PracticeSetingZitiView(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		this.context=context;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_seting_ziti_view, this);  
		radioGroup1=(RadioGroup)findViewById(R.id.radioGroup1);
		radio0=(RadioButton)findViewById(R.id.radio0);
		radio1=(RadioButton)findViewById(R.id.radio1);
		radio2=(RadioButton)findViewById(R.id.radio2);
		radio3=(RadioButton)findViewById(R.id.radio3);
		radio4=(RadioButton)findViewById(R.id.radio4);
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		
		radioGroup1.setOnCheckedChangeListener(radioGroup1Click);
		button1.setOnClickListener(button1Click);
		button2.setOnClickListener(button2Click);
		// A stored size outside the five values leaves no button checked.
		if(TempData.textSize==16){
			radioGroup1.check(radio0.getId());
		}else if(TempData.textSize==18){
			radioGroup1.check(radio1.getId());
		}else if(TempData.textSize==20){
			radioGroup1.check(radio2.getId());
		}else if(TempData.textSize==22){
			radioGroup1.check(radio3.getId());
		}else if(TempData.textSize==24){
			radioGroup1.check(radio4.getId());
		}
	}
	/**
	 * Maps a radio button id back to its size. Any unmatched id, including -1, yields the default
	 * 16.
	 */
	private int getSel(int n){
		int rt=16;
		if(n==radio0.getId()){
			 rt=16;
		}else if(n==radio1.getId()){
			rt=18;
		}else if(n==radio2.getId()){
			rt=20;
		}else if(n==radio3.getId()){
			rt=22;
		}else if(n==radio4.getId()){
			rt=24;
		}
		return rt;
	}
	
	/**
	 * Must be called before either button is clicked, since both listeners post to this handler.
	 */
	public void setData(Handler _handler){
		handler=_handler;
	}
}
