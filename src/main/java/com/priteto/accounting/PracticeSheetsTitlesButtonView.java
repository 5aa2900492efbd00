/*
 * Renders one numbered answer-card button for a practice question and reports taps on it. setData
 * stores the question and the handler, labels the button with the question number and derives a
 * state code: 0 when nothing is selected, 1 when the selection equals the correct answer, and 2
 * otherwise. setState then maps that code to a background drawable and a text colour. A tap sends
 * a message with what 0 and the question number in arg1 to the handler given to setData, so
 * setData must run before the first tap.
 */
package com.priteto.accounting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priteto.accounting.model.PracticeData;

public class PracticeSheetsTitlesButtonView extends LinearLayout {
	/**
	 * Public state code, where 0 is unanswered, 1 is a matching selection and 2 is a mismatch.
	 * setState changes the button only for these three values, so any other value leaves its look
	 * as it was.
	 */
	public int states = 0;
	private Button button1;
	/**
	 * Parsed with Color.parseColor on every setState call. nColor goes with state 0, dColor with
	 * state 1 and xColor with state 2.
	 */
	private String nColor = "#000000";
	private String dColor = "#ffffff";
	private String xColor = "#ffffff";
	private PracticeData pd;
	private Handler handler;
	public PracticeSheetsTitlesButtonView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_sheets_titles_button_view, this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(thisClick);
	}
	/**
	 * Both constructors bind button1 and its click listener, which setData relies on.
	 */
	public PracticeSheetsTitlesButtonView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.practice_sheets_titles_button_view, this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(thisClick);
	}
	private OnClickListener thisClick = new OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			// handler and pd are both read here and are assigned only in setData.
			Message message = handler.obtainMessage();
            message.what = 0;
            message.arg1 =  pd.getNum();
            handler.sendMessage(message);
		}
	};
	
	public void setData(PracticeData pd, Handler h){
		this.pd = pd;
		this.handler = h;
		button1.setText(pd.getNum() + "");
		// Exact, case-sensitive string comparison. For example, mySel "B" with successAns "B"
		// gives 1, "C" gives 2, and null or "" gives 0.
		if(pd.getMySel() == null || pd.getMySel().equals("")){
			states = 0;
		}else if (pd.getMySel().equals(pd.getSuccessAns())){
			states = 1;
		}else{
			states = 2;
		}
		setState();
	}
	
	private void setState(){
		if(states == 0){
			button1.setBackgroundResource(R.drawable.t_card_unanswer);
			button1.setTextColor(Color.parseColor(nColor));
		}else if(states == 1){
			button1.setBackgroundResource(R.drawable.t_card_answered);
			button1.setTextColor(Color.parseColor(dColor));
		}else if(states == 2){
			button1.setBackgroundResource(R.drawable.t_card_wrong);
			button1.setTextColor(Color.parseColor(xColor));
		}
	}

}
