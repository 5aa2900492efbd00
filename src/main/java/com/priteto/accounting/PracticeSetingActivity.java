/*
 * Settings screen for the practice pages. A checkbox toggles the shared TempData.isNight flag, and
 * tapping the font row opens a popup size picker. The picker's choice comes back through the
 * handler and is written to TempData.textSize. Both labels are refreshed from TempData when these
 * values change, and hfmr restores night mode off and size 18.
 */
package com.priteto.accounting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.bases.BaseActivity;

public class PracticeSetingActivity extends BaseActivity {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private CheckBox checkBox1;
	private LinearLayout llziti;
	private PopupWindow popupWindow;
	private PracticeSetingZitiView pszv;
	private CompoundButton.OnCheckedChangeListener checkBox1Click=new CompoundButton.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			TempData.isNight=isChecked;
			if(TempData.isNight){
				textView2.setText("当前模式: 夜间");
			}else{
				textView2.setText("当前模式: 白天");
			}
		}
	};
	/**
	 * The picker must be built with the two-argument constructor, because only that one binds its
	 * buttons. setData must give it this handler before any button is clicked.
	 */
	private View.OnClickListener textView1Click=new View.OnClickListener(){
		public void onClick(View v) {
			pszv=new PracticeSetingZitiView(thisContext,null);
			pszv.setData(handler);
			Log.i("pszv", pszv.getWidth()+"|"+pszv.getHeight());
			popupWindow = new PopupWindow(pszv,TempData.width()/2, TempData.height()/2);
			//设置PopupWindow的获得焦点   
			popupWindow.setFocusable(true);  
			// Focus plus outside touch, together with a background, lets a tap elsewhere or the
			// back key close the popup.
			popupWindow.setOutsideTouchable(true); 
			//设置PopupWindow的背景 
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
			
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The offset is half the display width minus half the popup width. On a 1080-pixel
			// display with TempData.width() of 1080, the popup is 540 wide and the offset is 270,
			// applied relative to the tapped row.
			int xPos = manager.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth()/2;
			//以下拉的方式显示，并且可以设置显示的位置   
			popupWindow.showAsDropDown(v , xPos, 0); 
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_seting);
	}
	@Override
	public void inits() {
		super.inits();
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		textView4=(TextView)findViewById(R.id.textView4);
		checkBox1=(CheckBox)findViewById(R.id.checkBox1);
		llziti=(LinearLayout)findViewById(R.id.llziti);
		
		llziti.setOnClickListener(textView1Click);
		checkBox1.setOnCheckedChangeListener(checkBox1Click);
		// The label is still set explicitly below, because setChecked with an unchanged state does
		// not call the listener.
		checkBox1.setChecked(TempData.isNight);
		if(TempData.isNight){
			textView2.setText("当前模式: 夜间");
		}else{
			textView2.setText("当前模式: 白天");
		}
		setTexts();
		closeProgressDialog();
	}
	private void setTexts(){
		// Only the five sizes the picker offers get a label; any other value leaves the previous
		// text.
		if(TempData.textSize==16){
			textView1.setText("当前字体大小为:小");
		}else if(TempData.textSize==18){
			textView1.setText("当前字体大小为:中(默认)");
		}else if(TempData.textSize==20){
			textView1.setText("当前字体大小为:大");
		}else if(TempData.textSize==22){
			textView1.setText("当前字体大小为:特大");
		}else if(TempData.textSize==24){
			textView1.setText("当前字体大小为:超大");
		}
	}
	
	private final Handler handler=new Handler(){
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			Log.e("message.what", message.what+"");
			switch(message.what){
				case 0:
					// arg1 carries the size mapped from the picker's radio button, one of 16, 18,
					// 20, 22 or 24.
					TempData.textSize=message.arg1;
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
					setTexts();
				break;
				// Cancel from the picker stores nothing.
				case 1://关闭
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
					break;
			}
		}
	};
	
	public void hfmr(View view){
		TempData.isNight=false;
		// As in inits, the label is set directly because the listener only runs when the checked
		// state actually changes.
		checkBox1.setChecked(TempData.isNight);
		if(TempData.isNight){
			textView2.setText("当前模式: 夜间");
		}else{
			textView2.setText("当前模式: 白天");
		}
		TempData.textSize=18;
		setTexts();
	}
	
	public void cxxztk(View view){
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.practice_seting, menu);
		// Returning false keeps the inflated menu from being shown.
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
