/*
 * Builds the option list for one practice question inside the inflated layout's datas container
 * and reads the learner's choice back out. setTitle parses the answer JSON and adds one child per
 * option: check box rows (PracticeSelDuoxuanView) for F2Type and for F3Type with ztype "5",
 * single-choice rows (PracticeSelView) for other F3Type, or one PracticeSelFenluView for "分录".
 * Each child is told whether it is correct by comparing its index letter with the characters of
 * successAns1. mysels and changeRD cast the children back by type, so they must follow setTitle
 * with the same type and ztype.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeRongqiView extends PracticeSelBase {
	private LinearLayout datas;
    private RadioButton radioButton1;  
    private ImageView imageView1;
    private String type;
    private String ztype;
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
	private PracticeSelView psv;
	private PracticeSelFenluView psfv;
	private PracticeSelDuoxuanView psdv;
	private PracticeSelPanduanView pspv;
	
	/**
	 * Only this constructor assigns datas, con and thisActivity, which setTitle needs to create
	 * and attach children.
	 */
	public PracticeRongqiView(Activity _thisActivity,Context context, AttributeSet attr) {
		super(context, attr);
		con = context;
		thisActivity = _thisActivity;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        mInflater.inflate(R.layout.practice_rongqi_view, this);
        datas = (LinearLayout) findViewById(R.id.datas);
	}

	public PracticeRongqiView(Context context) {
		super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_rongqi_view, this);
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
	 * Disables all single-choice options.
	 */
	public void changeRD(int num1){
		// Acts only for F3Type built with PracticeSelView children (ztype other than "5"); the
		// check boxes of ztype "5" stay enabled, as for F2Type.
		if(type.equals(TableNameConfig.F3Type) && !ztype.equals("5")){
			for(int i =0;i<datas.getChildCount();i++){
				psv = (PracticeSelView) datas.getChildAt(i);				
				psv.setEnableds(false);
				
			}
		}
	}
	
	/**
	 * Loads an HTML image by name from the zip folder given by ConfigData.imgName() and enlarges
	 * tiny images by an integer factor.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Bitmap bitmap = ManagerZip.instance().createBitmap(ConfigData.imgName() +"/"+ source);
			Drawable drawable = convertBitmap2Drawable(bitmap);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			
			// Example: a 7x12 image gives bi = 30/7 = 4, so it becomes 30x48; the height test
			// below then sees 48 and does nothing.
			if(width < 10 && width > 0){
				int bi = 30/width;
				height = height*bi;
				width = 30;
			}
			// Runs on the possibly already scaled height. Example: 40x15 gives bi = 30/15 = 2, so
			// 80x30; zero sizes skip both branches and avoid division by zero.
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
	 * Appends option views to datas without clearing it first. type, ztype and successAns1 must be
	 * set before mysels or isTrue run, which is why they are assigned first.
	 */
	public void setTitle(String ans, String _type,String _successAns1,Handler _handler,int _num,String ztype){
		type = _type;
		this.ztype = ztype;
		successAns1 = _successAns1;
		try {
			if(_type.equals(TableNameConfig.F2Type)){
				// Each array element is an object whose "ansCon" text becomes the option, and its
				// position j becomes the option letter.
				JSONArray jsonArr1 = new JSONArray(ans);
				for(int j=0;j<jsonArr1.length();j++){
					JSONObject jsonObj2 = (JSONObject) jsonArr1.opt(j);
					psdv = new PracticeSelDuoxuanView(thisActivity, con, null);
					psdv.setTitle(jsonObj2.getString("ansCon"), isTrue(j), j, _handler);
					datas.addView(psdv);
				}
			}else if(_type.equals(TableNameConfig.F3Type)){
				JSONArray jsonArr1 = new JSONArray(ans);
				if(ztype.equals("5")){
					for(int j=0;j<jsonArr1.length();j++){
						JSONObject jsonObj2 = (JSONObject) jsonArr1.opt(j);
						psdv = new PracticeSelDuoxuanView(thisActivity, con, null);
						psdv.setTitle(jsonObj2.getString("ansCon"), isTrue(j), j, _handler);
						datas.addView(psdv);
					}
				}else{
					for(int j=0;j<jsonArr1.length();j++){
						JSONObject jsonObj2 = (JSONObject) jsonArr1.opt(j);
						psv = new PracticeSelView(thisActivity, con, null);
						// Only single-choice rows get the question number through thisNum.
						psv.thisNum = _num;
						psv.setTitle(jsonObj2.getString("ansCon"), isTrue(j), j, _handler);
						datas.addView(psv);
					}
				}
				
				
			}else if(_type.equals("分录")){
				psfv = new PracticeSelFenluView(thisActivity, con, null);
				psfv.setTitle(_handler, 0,_successAns1,_type);
				datas.addView(psfv);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the answer string from the index letters (Tool.intToABC) of selected children in
	 * display order, then passes it through Tool.Quover with "|". Returns "" when nothing is
	 * selected or the type matches no branch.
	 */
	public String mysels(){
		String xz = "";
		// F3Type with ztype "5" holds check boxes, built as for F2Type.
		if(type.equals(TableNameConfig.F2Type) || (type.equals(TableNameConfig.F3Type) && ztype.equals("5"))){
			for(int i =0;i<datas.getChildCount();i++){
				PracticeSelDuoxuanView psdv = (PracticeSelDuoxuanView) datas.getChildAt(i);
				if(psdv.isSel)xz += Tool.intToABC(i);
				// Called on every check box row, selected or not, so reading the answer also
				// recolors each row to reveal correctness.
				psdv.changeST();
			}
			if(xz.length()>0)xz = Tool.Quover(xz,"|");
		}else if(type.equals(TableNameConfig.F3Type)){
			for(int i =0;i<datas.getChildCount();i++){
				PracticeSelView psv1 = (PracticeSelView) datas.getChildAt(i);				
				// isSel on a single-choice row may still be null if it was never touched, so null
				// counts as unselected.
				if((psv1.isSel!=null)&&psv1.isSel)xz += Tool.intToABC(i);
				
			}
			if(xz.length()>0)xz = Tool.Quover(xz,"|");
		}else if(type.equals(TableNameConfig.F4Type)){
			for(int i =0;i<datas.getChildCount();i++){
				psfv = (PracticeSelFenluView) datas.getChildAt(i);
				// The child at index 0 (whose letter is "A") maps to 对 and any other child to 错.
				if((psfv.isSel!=null)&&psfv.isSel)xz += (Tool.intToABC(i).equals("A"))?"对":"错";
				
			}
			if(xz.length()>0)xz = Tool.Quover(xz,"|");
		}
		return xz;
	}
	
	
	/**
	 * Splits successAns1 into single characters and returns true if any equals the letter for
	 * index i. With successAns1 "AC", the option lettered "C" is correct and the one lettered "B"
	 * is not; an empty string marks every option wrong.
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
	 * Same character scan as isTrue, but matches 对 for the option lettered "A" and 错 for any
	 * other, as used for true/false answers.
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
	 * Intentionally does nothing for the container; text size changes are applied by the check box
	 * rows.
	 */
	@Override
	public void changeZT(){
		
	}
}
