/*
 * Renders one true/false option as a radio button whose HTML label may embed images, and reports
 * selection to a handler. setTitle must run before the button is checked, because it supplies the
 * correctness flag, option index and handler that the listener and setSel read. Checking calls
 * setSel, which outside the three listed exam modes colours the label with dColor or xColor by
 * correctness and shows the icon. It then posts message 2 carrying the index, 对 or 错, and thisNum.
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

public class PracticeSelPanduanView extends PracticeSelBase {
    private Context context;
    private String title;
    private String nColor="#000000";
    private String dColor="#469A26";
    private String xColor="#ff0000";
    private RadioButton radioButton1;
    private Activity thisActivity;
    /**
     * Only forwarded as arg2 of the selection message; nothing in this class assigns it.
     */
    public int thisNum;
    public Boolean isSel;
    private Boolean isTrue;
    private Handler handler;
    private int num;
    private ImageView imageView1;// 图片
    /**
     * Attaches no check listener, so checking an instance built this way sends no message.
     */
    public PracticeSelPanduanView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_panduan_view, this);
        radioButton1=(RadioButton)findViewById(R.id.radioButton1);
        imageView1=(ImageView)findViewById(R.id.imageView1);
        radioButton1.setTextColor(Color.parseColor(nColor));
    }

    public PracticeSelPanduanView(Activity thisActivity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.thisActivity=thisActivity;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.practice_sel_panduan_view, this);
        radioButton1=(RadioButton)findViewById(R.id.radioButton1);
        imageView1=(ImageView)findViewById(R.id.imageView1);
        radioButton1.setTextColor(Color.parseColor(nColor));
        radioButton1.setOnCheckedChangeListener(radioButton1Click);
        imageView1.setVisibility(View.GONE);
        
        // Caps the label width at 50 pixels less than TempData.width().
        radioButton1.setMaxWidth(TempData.width()-50);
    }

    public Drawable convertBitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
    /**
     * isTrue ends up equal to istrue, because that assignment follows the comparison with 对. The
     * image list is read from the raw title before fmtTitle rewrites it. Both then feed
     * Html.fromHtml with imageGetter and an MTagHandler.
     */
    public void setTitle(String title,Boolean istrue,int num,Handler handler) {
        this.title=title;
        if(title.equals("对")){
            isTrue=true;
        }
        else{
            isTrue=false;
        }
        isTrue=istrue;
        this.num=num;
        this.handler=handler;
        radioButton1.setClickable(true);
        radioButton1.setMovementMethod(LinkMovementMethod.getInstance());
        List arr1 = Tool.getImgArr(this.title);
        this.title = Tool.fmtTitle(this.title);
        radioButton1.setText(Html.fromHtml(this.title, imageGetter, new MTagHandler(thisActivity, context, arr1)));
        if(istrue){
            imageView1.setImageResource(R.drawable.sel_d);
        }
        else{
            imageView1.setImageResource(R.drawable.sel_x);
        }
    }
    /**
     * setSel calls setChecked with the state that just changed, which does not fire this listener
     * again. Only checking sends message 2, with arg1 = num, obj = 对 when num is 0 and 错
     * otherwise, and arg2 = thisNum. Unchecking sends nothing.
     */
    private CompoundButton.OnCheckedChangeListener radioButton1Click=new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setSel(isChecked);
            if(isChecked){
                Message message=handler.obtainMessage();
                message.what=2;
                message.arg1=num;
                if(num==0){
                    message.obj="对";
                }
                else{
                    message.obj="错";
                }
                message.arg2=thisNum;
                handler.sendMessage(message);
            }
        }
    };
    // 是否是被选中的
    public void setSel(Boolean isSel) {
        // An outside call that changes the state makes setChecked fire radioButton1Click, which
        // re-enters here and, when checking, also posts the message. In the three listed pMoshi
        // modes only the checked state changes, and the label colour and icon stay as they were.
        this.isSel=isSel;
        radioButton1.setChecked(isSel);
        if(TempData.pMoshi().equals("章节测试")||TempData.pMoshi().equals("模拟考试")||TempData.pMoshi().equals("随机考场")){
            
        }
        else{
            if(this.isSel){
                if(isTrue){
                    radioButton1.setTextColor(Color.parseColor(dColor));
                }
                else{
                    radioButton1.setTextColor(Color.parseColor(xColor));
                }
                imageView1.setVisibility(View.VISIBLE);
            }
            else{
                radioButton1.setTextColor(Color.parseColor(nColor));
                imageView1.setVisibility(View.GONE);
            }
        }
    }

  

    /**
     * Uses the same scaling as the other view. A 5×3 image first becomes 30×18, then 18 < 20 gives
     * d = 30/18 = 1, ending at 30×30.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Bitmap bitmap = ManagerZip.instance().createBitmap(
                    ConfigData.imgName() + "/" + source);

            Drawable drawable = convertBitmap2Drawable(bitmap);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int targetSize = 30;
            if (intrinsicWidth < 10 && intrinsicWidth > 0) {
                double d = targetSize / intrinsicWidth;
                intrinsicHeight = intrinsicHeight * (int) d;
                intrinsicWidth = 30;
            }
            if (intrinsicHeight < 20 && intrinsicHeight > 0) {
                double d = targetSize / intrinsicHeight;
                intrinsicWidth = intrinsicWidth * (int) d;
                intrinsicHeight = 30;
            }
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            return drawable;
        }
    };
    public void setEnableds(Boolean b) {
        radioButton1.setEnabled(b);
    }
    @Override
    public void changeZT() {
        // Applies the shared TempData.textSize to the label.
        radioButton1.setTextSize(TempData.textSize);
        
    }
}
