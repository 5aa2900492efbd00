/*
 * Answer-sheet screen that shows TempData.examinationData fifty questions per page, grouped by
 * type name. setData slices the current page into a list of [typeName, list of PracticeData]
 * pairs, and makeData turns each pair into a PracticeSheetsTitleView wired to this activity's
 * handler. The three tool buttons apply one filter to every group on the page. A message 0 from a
 * question button opens PracticeIndexNewActivity.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priteto.accounting.model.PracticeData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PracticeSheetsActivity extends BaseActivity {
	private int pages=0;
	/**
	 * Page size; pages is the zero-based page index.
	 */
	private int counts=50;
	private List arrTable;
	private List<PracticeSheetsTitleView> arrpstv;
	private LinearLayout divLL;
	private Button btntool1;
	private Button btntool2;
	private Button btntool3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_sheets);
	}
	@Override
	public void inits() {
		super.inits();
		divLL=(LinearLayout)findViewById(R.id.divLL);
		btntool1=(Button)findViewById(R.id.btntool1);
		btntool2=(Button)findViewById(R.id.btntool2);
		btntool3=(Button)findViewById(R.id.btntool3);
		btntool1.setOnClickListener(btntool1Click);
		btntool2.setOnClickListener(btntool2Click);
		btntool3.setOnClickListener(btntool3Click);
		setData();
		closeProgressDialog();
	}
	private View.OnClickListener btntool1Click=new View.OnClickListener(){
		public void onClick(View v) {
			changeTb(0);
		}
	};
	private View.OnClickListener btntool2Click=new View.OnClickListener(){
		public void onClick(View v) {
			changeTb(1);
		}
	};
	private View.OnClickListener btntool3Click=new View.OnClickListener(){
		public void onClick(View v) {
			changeTb(2);
		}
	};
	
	/**
	 * Filter code 0 shows all buttons, and codes 1 and 2 select buttons by their states value in
	 * PracticeSheetsTitleView.changeData.
	 */
	private void changeTb(int n){
		for(int i=0;i<arrpstv.size();i++){
			PracticeSheetsTitleView pt=arrpstv.get(i);
			pt.changeData(n);
		}
	}
	
	public void syy(View view){
		// Moving back a page rebuilds fresh group views, which show every button, so any active
		// filter is dropped.
		if(pages>0){
			pages--;
			setData();
		}
	}
	
	public void xyy(View view){
		// The last page index is (size-1)/counts. With 120 questions the pages are 0 to 2, with 100
		// they are 0 and 1.
		if(pages<((TempData.examinationData.size()-1)/counts)){
			pages++;
			setData();
		}
	}
	
	private void setData(){
		arrTable=new ArrayList();
		List t1=new ArrayList();
		// With 120 questions, page 2 gives s1=100 and s2=150, clamped to 120, so the page holds 20
		// questions.
		int s1=pages*counts;
		int s2=s1+counts;
		if(s2>TempData.examinationData.size()){
			s2=TempData.examinationData.size();
		}
		for(int i=s1;i<s2;i++){
			PracticeData pd=TempData.examinationData.get(i);
			// t1 always points to the most recently created group, so a repeated type name is
			// appended there. Grouping therefore matches types only when the questions of one type
			// are contiguous.
			if(!isINArrTb(pd.getTypeName())){
				List t=new ArrayList();
				t.add(pd.getTypeName());
				t1=new ArrayList();
				t1.add(pd);
				t.add(t1);
				arrTable.add(t);
			}else{
				t1.add(pd);
			}
		}
		makeData();
	}
	
	private void makeData(){
		divLL.removeAllViews();
		// The list is rebuilt together with the views, so changeTb only reaches the groups
		// currently shown.
		arrpstv=new ArrayList<PracticeSheetsTitleView>();
		for(int i=0;i<arrTable.size();i++){
			List t=(List)arrTable.get(i);
			PracticeSheetsTitleView pt=new PracticeSheetsTitleView(thisContext,null);
			pt.setData(t, handler);
			arrpstv.add(pt);
			divLL.addView(pt);
		}
	}
	
	/**
	 * Linear search by type name over the groups built so far for this page.
	 */
	private Boolean isINArrTb(String n){
		Boolean rt=false;
		for(int i=0;i<arrTable.size();i++){
			List t=(List)arrTable.get(i);
			if(t.get(0).toString().equals(n)){
				rt=true;
				break;
			}
		}
		return rt;
	}
	
	private final Handler handler=new Handler(){
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			switch(message.what){
				case 0://提卡里面的按钮点击
					Log.i("提卡里面的按钮点击", message.arg1+"");
					Bundle bundle=new Bundle();
					// arg1 from the question button is passed under "id", with request code 1.
					bundle.putInt("id", message.arg1);
					application.getManagerActivity().managerCloseActivityForResult(
							thisActivity,PracticeIndexNewActivity.class, bundle,1);
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.practice_sheets, menu);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
