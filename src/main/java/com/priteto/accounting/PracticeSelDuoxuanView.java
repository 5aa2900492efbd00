/*
 * One check box option row for multi-answer questions. setTitle renders the option as HTML
 * prefixed with its letter and records whether it is correct; the checked listener stores the
 * choice in isSel and reports it to the question's Handler. Later, setSel or changeST recolors the
 * text and shows a tick or cross icon to reveal the answer, except in the three exam modes.
 * setTitle must run before the box can be toggled, because the listener reads the handler and num
 * it stores.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

import java.util.List;

public class PracticeSelDuoxuanView extends PracticeSelBase {
   
    private CheckBox radioButton1;  
    public Boolean isSel = false;
    private int num;
    private Handler handler;
	private String title;
	private String nColor ="#000000";
	private String dColor ="#469A26";
	private String xColor ="#ff0000";
	private Boolean isTrue;
	private Context con;
	private Activity thisActivity;
	private ImageView imageView1;
	
	/**
	 * Only this constructor attaches the listener; the correctness icon starts hidden and the text
	 * is capped at the screen width minus 50.
	 */
	public PracticeSelDuoxuanView(Activity _thisActivity,Context context, AttributeSet attr) {
		super(context, attr);
		con = context;
		thisActivity = _thisActivity;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        mInflater.inflate(R.layout.practice_sel_duoxuan_view, this);
        
        radioButton1 = (CheckBox) findViewById(R.id.radioButton1); 
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        radioButton1.setTextColor(Color.parseColor(nColor));
        radioButton1.setOnCheckedChangeListener(radioButton1Click);
        imageView1.setVisibility(View.GONE);
        radioButton1.setMaxWidth(TempData.width()-50);
        
	}

	/**
	 * This shorter constructor adds no listener and leaves con and thisActivity unset.
	 */
	public PracticeSelDuoxuanView(Context context) {
		super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_duoxuan_view, this);
        radioButton1 = (CheckBox) findViewById(R.id.radioButton1); 
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        radioButton1.setTextColor(Color.parseColor(nColor));
	}
	
	public void setTitle(String _title,Boolean _isTrue,int _num,Handler _handler){
		
		title = _title;
		isTrue = _isTrue;
		num = _num;
		handler = _handler;
		radioButton1.setClickable(true);
		radioButton1.setMovementMethod(LinkMovementMethod.getInstance());
    	// Image names are taken from the raw title before Tool.fmtTitle rewrites it, and are
    	// handed to MTagHandler for the tags it handles.
    	List<String> arr1 = Tool.getImgArr(title);	
    	title = Tool.fmtTitle(title);
    	radioButton1.setText(Html.fromHtml(Tool.intToABC(num)+"."+title, imageGetter, new MTagHandler(thisActivity,con,arr1)));
		
		// The tick or cross is chosen here but stays hidden until setSel makes the icon visible.
		if(isTrue){
			imageView1.setImageResource(R.drawable.sel_d);
			
		}else{
			imageView1.setImageResource(R.drawable.sel_x);
		}
	}
	
	/**
	 * 将Bitmap转换成Drawable
	 * @param bitmap
	 * @return
	 */
	public Drawable convertBitmap2Drawable(Bitmap bitmap) {
	    return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Checking the box also fires the listener when the state actually changes, so the Handler can
	 * receive a message from this call too.
	 */
	public void setSel(Boolean _bl){
		isSel = _bl;
		radioButton1.setChecked(isSel);
		// In 章节测试, 模拟考试 and 随机考场 modes the selection is only stored and checked; no colors or
		// icons reveal correctness.
		if((TempData.pMoshi().equals("章节测试"))||TempData.pMoshi().equals("模拟考试")||TempData.pMoshi().equals("随机考场"))return;
		// A selected option is shown green with a tick if correct, red with a cross if not.
		if(isSel){
			if(isTrue){
				radioButton1.setTextColor(Color.parseColor(dColor));
			}else{
				radioButton1.setTextColor(Color.parseColor(xColor));
			}
			imageView1.setVisibility(View.VISIBLE);
		}else{
			// An unselected correct option is still shown green with its tick, so missed answers
			// are revealed; other unselected options return to black with no icon.
			if(isTrue){
				radioButton1.setTextColor(Color.parseColor(dColor));
				imageView1.setVisibility(View.VISIBLE);
			}else{
				radioButton1.setTextColor(Color.parseColor(nColor));
				imageView1.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Reapplies the stored selection so that the reveal logic in setSel runs; the container calls
	 * this while collecting answers.
	 */
	public void changeST(){
		setSel(isSel);
	}
	
	/**
	 * Clears the reveal styling but leaves the check box state and isSel unchanged.
	 */
	public void res(){
		radioButton1.setTextColor(Color.parseColor(nColor));
		imageView1.setVisibility(View.GONE);
		
	}
	
	public void setEnableds(Boolean _bl){
		radioButton1.setEnabled(_bl);
	}
	
	/**
	 * Sends message what = 1 with arg1 = this option's index and obj = the new checked state as a
	 * Boolean.
	 */
	private CompoundButton.OnCheckedChangeListener radioButton1Click = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			isSel = isChecked;
	    	Message msg = handler.obtainMessage();
	    	msg.what = 1;
	    	msg.arg1 = num;
	    	msg.obj = isChecked;
	    	handler.sendMessage(msg);
			
		}
		
	};
	
	/**
	 * Same image loading and scaling as the container's getter: for example a 5x40 image gets bi =
	 * 30/5 = 6 and becomes 30x240.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Bitmap bitmap = ManagerZip.instance().createBitmap(ConfigData.imgName() + "/" +source);
			Drawable drawable = convertBitmap2Drawable(bitmap);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			
			if(width < 10 && width > 0){
				int bi = 30/width;
				height = height*bi;
				width = 30;
			}
			if(height < 20 && height > 0){
				int bi = 30/height;
				width = width*bi;
				height = 30;
			}
			
			drawable.setBounds(0, 0, width, height);
			return drawable;
		}
	};
	
	@Override	
	public void changeZT(){		
			// Applies the shared TempData.textSize to the option text.
			radioButton1.setTextSize(TempData.textSize);
					
		
	}
}
