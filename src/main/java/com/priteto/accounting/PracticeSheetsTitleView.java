/*
 * Shows one question-type group on the answer sheet: a heading derived from the type name and one
 * button per question, placed in five columns inside an AbsoluteLayout through Tool.addImageV.
 * setData expects the [typeName, list of PracticeData] pair built by PracticeSheetsActivity and
 * creates all the buttons. changeData then hides buttons by their states value and repacks the
 * visible ones.
 */
package com.priteto.accounting;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.accounting.model.PracticeData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class PracticeSheetsTitleView extends LinearLayout {
	private Context context;
	private AbsoluteLayout divButton;
	private TextView textView1;
	private List<PracticeData> arrP;
	private List liData;
	private List<PracticeSheetsTitlesButtonView> arrAll;
	private List<PracticeSheetsTitlesButtonView> arrT;
	private PracticeSheetsTitlesButtonView pb;
	private Handler handler;
	
	//通过代码创建组件时调用此构造方法  
	public PracticeSheetsTitleView(Context context) {  
		super(context);  
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_sheets_title_view, this);  
	}
	
	//通过布局文件创建组件调用此构造方法  
	public PracticeSheetsTitleView(Context context, AttributeSet attrs) {  
		// Only this constructor keeps the Context that makeButton passes to each button, so the
		// activity creates groups with this one.
		super(context, attrs);  
		this.context=context;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_sheets_title_view, this);  
		divButton=(AbsoluteLayout)findViewById(R.id.divButton);
		textView1=(TextView)findViewById(R.id.textView1);
	}
	
	public void setData(List li,Handler _handler){
		handler=_handler;
		liData=li;
		arrP=(List)liData.get(1);
		textView1.setText(Tool.getTypeForTbName(liData.get(0).toString()));
		makeButton();
	}
	
	/**
	 * n=0 shows all buttons, 1 keeps those with states 2, and 2 keeps those with states 0. Any
	 * other value changes nothing and leaves arrT empty. setData must run first, because arrAll is
	 * built in makeButton.
	 */
	public void changeData(int n){
		arrT=new ArrayList<PracticeSheetsTitlesButtonView>();
		if(n==0){
			for(int i=0;i<arrAll.size();i++){
				pb=arrAll.get(i);
				arrT.add(pb);
				pb.setVisibility(View.VISIBLE);
			}
		}else if(n==1){
			for(int i=0;i<arrAll.size();i++){
				pb=arrAll.get(i);
				if(pb.states==2){
					arrT.add(pb);
					pb.setVisibility(View.VISIBLE);
				}else{
					pb.setVisibility(View.GONE);
				}
			}
		}else if(n==2){
			for(int i=0;i<arrAll.size();i++){
				pb=arrAll.get(i);
				if(pb.states==0){
					arrT.add(pb);
					pb.setVisibility(View.VISIBLE);
				}else{
					pb.setVisibility(View.GONE);
				}
			}
		}
		changebuju();
	}
	
	
	private void changebuju(){
		int num=5;
		// With TempData.width() of 1080, each square cell is (1080-60)/5 = 204 pixels.
		int w=(TempData.width()-60)/num;
		int h=w;
		// Visible buttons get consecutive indices, so the cells of filtered-out buttons are closed
		// up.
		for(int i=0;i<arrT.size();i++){
			pb=arrT.get(i);
			pb.setLayoutParams(Tool.addImageV(w,h,i,num));
		}
	}
	
	private void makeButton(){
		int num=5;
		int w=(TempData.width()-60)/num;
		int h=w;
		arrAll=new ArrayList<PracticeSheetsTitlesButtonView>();
		for(int i=0;i<arrP.size();i++){
			pb=new PracticeSheetsTitlesButtonView(context,null);
			pb.setData(arrP.get(i),handler);
			pb.setLayoutParams(new AbsListView.LayoutParams(w, h));
			// Button i is placed by its index within this group, five per row.
			divButton.addView(pb, Tool.addImageV(w,h,i,num));
			arrAll.add(pb);
		}
	}
	
}
