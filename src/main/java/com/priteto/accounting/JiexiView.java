/*
 * Shows the result panel for one practice item: a verdict line, the correct answer rendered from
 * HTML with inline images, and an optional explanation. The activity-taking constructor binds the
 * text views. After that, setTitle, setDatas, changeShow and changeZT each update part of the
 * panel. Images in the answer HTML are loaded by imageGetter, which enlarges very small ones.
 */
package com.priteto.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.Tool;

import java.util.List;

public class JiexiView extends PracticeSelBase {
	/**
	 * Each img source in the answer HTML is loaded as a bitmap from the zip manager under
	 * ConfigData.imgName(). Tiny images are then scaled up by integer factors.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			Bitmap bitmap = ManagerZip.instance().createBitmap(ConfigData.imgName() + "/" + source);

			Drawable drawable = convertBitmap2Drawable(bitmap);

			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// A width from 1 to 9 becomes 30, and the height is multiplied by the truncated 30 /
			// w. Width 5 and height 8 give v = 6, so the image becomes 30 by 48. The height check
			// below then sees the new height.
			if (w < 10 && w > 0) {
				int v = 30 / w;
				w = 30;
				h *= v;
			}
			// A height from 1 to 19 becomes 30, and the width is multiplied by 30 / h. Height 4
			// and width 50 give v = 7, so the image becomes 350 by 30. Zero sizes skip both
			// branches.
			if (h < 20 && h > 0) {
				int v = 30 / h;
				h = 30;
				w *= v;
			}
			drawable.setBounds(0, 0, w, h);

			return drawable;
		}
	};
	private Context con;
	private int num;
	private String title;
	private Boolean isTrue;
	private TextView textView3;
	private LinearLayout llDA;
	private TextView textView4;
	private TextView textView5;
	public Boolean isSel;
	private RadioButton radioButton1;
	private ImageView imageView1;
	private Handler handler;
	private String nColor = "#000000";
	private String dColor = "#469A26";
	private String xColor = "#ff0000";
	private Activity thisActivity;
	public String zqda = "";

	/**
	 * Keeps the context and activity that setTitle passes to MTagHandler. The answer block stays
	 * hidden until changeShow(true).
	 */
	public JiexiView(Activity thisActivity, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.con = context;
		this.thisActivity = thisActivity;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定布局
		inflater.inflate(R.layout.jiexi_view, this);

		textView3 = (TextView) findViewById(R.id.textView3);
		llDA = (LinearLayout) findViewById(R.id.llDA);
		llDA.setVisibility(View.GONE);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		llDA.setVisibility(View.GONE);
	}

	public JiexiView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定布局
		inflater.inflate(R.layout.jiexi_view, this);

	}

	public Drawable convertBitmap2Drawable(Bitmap bitmap) {
		// 因为BtimapDrawable是Drawable的子类，直接返回即可。
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 设置当前题的正确答案和解析
	 */
	public void setTitle(String zqda, String jx) {
		textView3.setText("");
		this.zqda = zqda;
		// LinkMovementMethod lets the clickable spans made by MTagHandler receive taps. Without it
		// they still render but ignore touches.
		textView4.setClickable(true);
		textView4.setMovementMethod(LinkMovementMethod.getInstance());
		List arr1 = Tool.getImgArr(zqda);
		String l = Tool.fmtTitle(zqda);
		// Image tags are resolved through imageGetter, and other unknown tags go to MTagHandler
		// along with the list from Tool.getImgArr.
		textView4.setText(Html.fromHtml("正确答案:" + l, imageGetter, new MTagHandler(thisActivity,con, arr1)));
		// A null or empty explanation hides the view instead of leaving a bare label.
		if (jx == null || jx.equals("")) {
			textView5.setText("");
			textView5.setVisibility(View.GONE);
		} else {
			textView5.setText("解析:" + jx);
			textView5.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置当前状态,判断对错
	 */
	public void setDatas(Boolean isOk, String mys) {

		// isOk is unboxed, so it must not be null. mys is shown only for a wrong answer.
		if (isOk) {
			textView3.setText("您答对了");
			textView3.setTextColor(Color.parseColor(dColor));
		} else {
			textView3.setText("您的选择: " + mys + " (答错了)");
			textView3.setTextColor(Color.parseColor(xColor));
		}

	}

	/**
	 * 响应点击动作,显示隐藏答案
	 */
	public void changeShow(Boolean isShow) {

		if (isShow) {
			llDA.setVisibility(View.VISIBLE);
		} else {
			llDA.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变字体大小的方法，有需要的写上相关操作，如果没有可以不写
	 */
	@Override
	public void changeZT() {
		textView3.setTextSize(TempData.textSize);
		textView4.setTextSize(TempData.textSize);
		textView5.setTextSize(TempData.textSize);
	}

}
