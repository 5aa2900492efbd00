/*
 * Renders one answer option of a practice question as a radio button whose label is HTML with
 * inline images loaded from a zip, plus a right/wrong icon that starts hidden. setTitle must run
 * before the option is used, because it stores the correctness flag, the option index and the
 * Handler that the check listener reports to. Checking the button calls setSel, which colors the
 * text and shows the icon outside the three exam modes. It then posts message 0 with the option
 * index in arg1 and thisNum in arg2; unchecking posts nothing.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

import java.util.List;

public class PracticeSelView extends PracticeSelBase{
	private RadioButton radioButton1;
	private Context con;
	private String title;
	private int num;
	private Boolean isTrue;
	/**
	 * This value is copied into arg2 of every selection message, and this class never assigns it.
	 */
	public int thisNum;
	private String nColor="#000000";
	private String dColor="#469A26";
	private String xColor="#ff0000";
	private ImageView imageView1;
	private Handler handler;
	public Boolean isSel;
	private Activity thisActivity;
	/**
	 * setSel calls setChecked with the state the button already has, and CompoundButton only
	 * notifies on a change, so this listener does not run twice.
	 */
	private CompoundButton.OnCheckedChangeListener radioButton1Click =new CompoundButton.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			setSel(isChecked);
			if(isChecked){
				Message message=handler.obtainMessage();
				message.what=0;
				message.arg1=num;
				message.arg2=thisNum;
				message.obj=isChecked;
				handler.sendMessage(message);
			}
		}
	};
	
	public Drawable convertBitmap2Drawable(Bitmap bitmap) {  
	    return new BitmapDrawable(bitmap);
	}
	/**
	 * Each img source in the option HTML is read as a bitmap from the zip folder named by
	 * ConfigData.imgName(), then given bounds so that tiny images stay readable.
	 */
	final Html.ImageGetter imageGetter=new Html.ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = null;
        	Bitmap bit=ManagerZip.instance().createBitmap(ConfigData.imgName()+"/"+source);
        	drawable=convertBitmap2Drawable(bit);
            int Width=drawable.getIntrinsicWidth();
            int Height=drawable.getIntrinsicHeight();
            //过小的图片放大显示
            if(Width<10&&Width>0){
                // The scale uses integer division: a 5x40 image gives a=6 and becomes 30x240, and
                // the height check below skips it because 240 is not under 20. A zero size skips
                // both branches.
                int a=30/Width;
                Width=30;
                Height=Height*a;
            }
            if(Height<20&&Height>0){
                int a=30/Height;
                Height=30;
                Width=Width*a;
            }
            drawable.setBounds(0, 0, Width, Height);  
            return drawable;  
        }  
    };

	//通过代码创建组件时调用此构造方法  
	public PracticeSelView(Context context) {  
		super(context);  
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_sel_view, this);  
		radioButton1 = (RadioButton)findViewById(R.id.radioButton1);  
		imageView1=(ImageView)findViewById(R.id.imageView1);
		radioButton1.setTextColor(Color.parseColor(nColor));
	}
	
	/**
	 * Only this constructor stores the Activity and Context that setTitle passes to MTagHandler,
	 * and only it attaches the check listener.
	 */
	public PracticeSelView(Activity thisActivity,Context context, AttributeSet attrs) {  
		super(context, attrs);  
		con=context;
		this.thisActivity=thisActivity;
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		mInflater.inflate(R.layout.practice_sel_view, this);  
		radioButton1 = (RadioButton)findViewById(R.id.radioButton1);  
		imageView1=(ImageView)findViewById(R.id.imageView1);
		radioButton1.setTextColor(Color.parseColor(nColor));
		radioButton1.setOnCheckedChangeListener(radioButton1Click);
		imageView1.setVisibility(View.GONE);
		// Keeps the label 50 pixels narrower than TempData.width() so long text wraps.
		radioButton1.setMaxWidth(TempData.width()-50);
	}  
	
	public void setTitle(String t,Boolean isT,int _i,Handler _handler){
		title=t;
		isTrue=isT;
		num=_i;
		handler=_handler;
		radioButton1.setClickable(true);
		// LinkMovementMethod lets links inside the HTML label receive taps.
		radioButton1.setMovementMethod(LinkMovementMethod.getInstance());
		// The image list is read from the raw title before fmtTitle replaces it, and MTagHandler
		// receives that list for the custom tags.
		List arr1=Tool.getImgArr(title);
		title=Tool.fmtTitle(title);
		radioButton1.setText(Html.fromHtml(Tool.intToABC(num)+"."+title, imageGetter, new MTagHandler(thisActivity,con,arr1)));
		// The icon is chosen here but stays hidden until setSel shows it.
		if(isTrue){
			imageView1.setImageResource(R.drawable.sel_d);
		}else{
			imageView1.setImageResource(R.drawable.sel_x);
		}
	}
	
	public void setSel(Boolean b){
		isSel=b;
		radioButton1.setChecked(isSel);
		//考试类模式下不提示对错
		if(!TempData.pMoshi().equals("章节测试")&&!TempData.pMoshi().equals("模拟考试")&&!TempData.pMoshi().equals("随机考场")){
			if(isSel){
				if(isTrue){
					radioButton1.setTextColor(Color.parseColor(dColor));
				}else{
					radioButton1.setTextColor(Color.parseColor(xColor));
				}
				imageView1.setVisibility(View.VISIBLE);
			}else{
				radioButton1.setTextColor(Color.parseColor(nColor));
				imageView1.setVisibility(View.GONE);
			}
		}
	}
	
	public void setEnableds(Boolean b){
		radioButton1.setEnabled(b);
	}
	@Override
	public void changeZT() {
		radioButton1.setTextSize(TempData.textSize);
	}

}
