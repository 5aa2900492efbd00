/*
 * A LinearLayout that inflates recharge_record_view into itself and fills three text views.
 * setData shows a record name, its recharge time and its valid time. setData1 shows a code and a
 * purchase time, and blanks the third line. Both constructors do the same inflate and lookup, so
 * the text views exist before either setter runs. Both times pass through Tool.fmtTime before
 * display.
 */
package com.priteto.accounting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.frameworks.utils.Tool;

public class RechargeRecordView extends LinearLayout{

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	
	public RechargeRecordView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recharge_record_view, this);
		
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
	}
	
	public RechargeRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recharge_record_view, this);
		
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
	}
	
	public void setData(String v1, String v2, String v3) {
		textView1.setText(v1);
		textView2.setText("充值时间:"+Tool.fmtTime(v2));
		textView3.setText("有效时间:"+Tool.fmtTime(v3));
	}
	
	public void setData1(String v1, String v2, String v3) {
		textView1.setText("充值码:"+v1);
		textView2.setText("购买时间:"+Tool.fmtTime(v2));
		// Cleared so that a view previously filled by setData does not keep showing its validity
		// line.
		textView3.setText("");
	}
}
