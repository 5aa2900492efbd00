/*
 * Manages a variable-length list of PracticeSelFenluZView rows inside datas. setTitle adds two
 * starting rows, button1 appends another and button2 removes the last one only while more than two
 * remain, so the list never drops below the first two. Every row is built with the correct-answer
 * string passed as both its title and its answer. mysels returns an empty string, so the container
 * gets no answer letters from this view.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

public class PracticeSelFenluView extends PracticeSelBase {
	private LinearLayout datas;
    private RadioButton radioButton1;  
    private ImageView imageView1;
    private String type;
    public Boolean isSel;
    private int num;
    private Handler handler;
	private String title;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private String nColor ="#000000";
	private String dColor ="#469A26";
	private String xColor ="#ff0000";
	private String successAns1;
	private Boolean isTrue;
	private Context con;
	private Activity thisActivity;
	public String zqda = "";
	private PracticeSelFenluZView psdv;
	private Button button1;
	private Button button2;
	
	/**
	 * Only this constructor finds datas and wires both buttons; the one-argument constructor just
	 * inflates the layout.
	 */
	public PracticeSelFenluView(Activity _thisActivity,Context context, AttributeSet attr) {
		super(context, attr);
		con = context;
		thisActivity = _thisActivity;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        mInflater.inflate(R.layout.practice_sel_fenlu_view, this);
        datas = (LinearLayout) findViewById(R.id.datas);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button1.setOnClickListener(btn1Click);
        button2.setOnClickListener(btn2Click);
	}

	public PracticeSelFenluView(Context context) {
		super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_fenlu_view, this);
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
	 * Appends two rows on each call without clearing datas, so calling it twice leaves four rows.
	 */
	public void setTitle(Handler _handler,int _num,String _successAns1,String _type){
		type = _type;
		successAns1 = _successAns1;
		psdv = new PracticeSelFenluZView(thisActivity, con, null);
		psdv.setTitle(_successAns1, _type, _successAns1, _handler, _num);
		datas.addView(psdv);
		
		psdv = new PracticeSelFenluZView(thisActivity, con, null);
		psdv.setTitle(_successAns1, _type, _successAns1, _handler, _num);
		datas.addView(psdv);
	}
	
	/**
	 * Always empty regardless of what the rows contain.
	 */
	public String mysels(){
		return "";
	}
	/**
	 * Returns true if any single character of successAns1 equals the letter for index i; an empty
	 * answer string matches nothing.
	 */
	private Boolean isTrue(int i){
		String _t = Tool.intToABC(i);
		String s = successAns1;
		String[] l = new String[s.length()];
		Boolean b = false;
		for(int m = 0 ;m<s.length();m++){
			l[m] = s.substring(m,m+1);
		}
		for(int j= 0;j<l.length;j++){
			if(l[j].equals(_t)){
				b = true;
				break;
			}
		}
		
		return b;
	}
	
	
	/**
	 * Like isTrue, but looks for 对 when index i's letter is "A" and for 错 otherwise.
	 */
	private Boolean isTruePD(int i){
		String _t = Tool.intToABC(i);
		String s = successAns1;
		String dc = (Tool.intToABC(i).equals("A"))?"对":"错";
		String[] l = new String[s.length()];
		Boolean b = false;
		for(int m = 0 ;m<s.length();m++){
			l[m] = s.substring(m,m+1);
		}
		for(int j= 0;j<l.length;j++){
			if(l[j].equals(dc)){
				b = true;
				break;
			}
		}
		return b;
	}
	/**
	 * Adds one more row built from the stored type and successAns1, using the handler and num
	 * fields.
	 */
	private View.OnClickListener btn1Click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			psdv = new PracticeSelFenluZView(thisActivity, con, null);
			psdv.setTitle(successAns1, type, successAns1, handler,num);			
			datas.addView(psdv);
		}

		
	};
	
	
	private View.OnClickListener btn2Click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Keeps the two rows from setTitle: with three rows it removes index 2, with two it
			// does nothing.
			if(datas.getChildCount()>2){
				datas.removeViewAt(datas.getChildCount()-1);
			}
		}

		
	};
    /**
     * Scales tiny images the same way as the other option views: a 9x9 image gets bi = 30/9 = 3,
     * becoming 30x27.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Bitmap bitmap = ManagerZip.instance().createBitmap(ConfigData.imgName() +"/"+ source);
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

	/**
	 * No text size handling for this view.
	 */
	@Override	
	public void changeZT(){		
		
	}
}
