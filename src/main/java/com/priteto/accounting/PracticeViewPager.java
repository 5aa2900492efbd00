/*
 * Builds one practice-question page as a LinearLayout. setData picks the option view class from
 * the question's table type, fills the header and stem, restores any earlier selection and star
 * state, and shows the answer panel when TempData.isClickPYs is set. Option views report taps
 * through handler, whose messages update pd's selection, reveal the answer via setDA and may post
 * a record to the server on the shared thread pool. The mode string from TempData.pMoshi() decides
 * which buttons show, whether answers are held back in the three exam modes, and whether answered
 * options stay enabled. Star taps go to the server through handler1, while note, feedback and
 * btnpy taps are forwarded to the owner's thishandler.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priteto.accounting.model.PracticeData;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.priteto.pupu.datas.TableNameToId;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.managers.ManagerZip;
import com.jalreza.frameworks.utils.NetworkImageGetter;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the four-argument constructor finds the answer widgets and wires the action listeners.
 * setData, setZT and the handlers use those views, so a page that receives data must be built that
 * way.
 */
public class PracticeViewPager extends LinearLayout implements Cloneable{

	private TextView textView1;
	private ImageView imageView1;
	private TextView textView2;
	/**
	 * Holds the option rows in order, so child index i is option i. Every handler path relies on
	 * this to turn an index into a letter through Tool.intToABC.
	 */
	private LinearLayout llAS;
	private TextView textView3;
	/**
	 * Answer panel holding textView3 (result line), textView4 (correct answer) and textView5
	 * (explanation). It is hidden at construction and shown by setDA or setDA1.
	 */
	private LinearLayout llDA;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private Button button1;
	/**
	 * The question shown by this page. It is set once by setData, and its mySel is rewritten by
	 * every answer path afterwards.
	 */
	private PracticeData pd;
	private Context con;
	private LinearLayout llTitle;
	private TextView textViewTiGan;
	private RadioGroup radioGroup1;
	private RelativeLayout btnbj;
	private ImageButton imageButton11;
	private RelativeLayout btnsc;
	private ImageButton imageButton1;
	private RelativeLayout btnfk;
	private ImageButton imageButton1111;
	private RelativeLayout btnpy;
	private ImageButton imageButton12;
	/**
	 * Both PostRedoWrong and PostCollection use this 5-thread pool, so network calls stay off the
	 * UI thread. Their results come back through handler and handler1. The owner shuts it down
	 * through shutdown() when its screen is destroyed.
	 */
	private ExecutorService executorService=Executors.newFixedThreadPool(5);
	private ScrollViewExtend sveTop;
	private ScrollViewExtend sveBot;
	private LinearLayout llTop;
	/**
	 * Passed to the option views, MTagHandler and NetworkImageGetter. The one-argument constructor
	 * leaves it null.
	 */
	private Activity thisActivity;

	private String nColor = "#000000";
	/**
	 * dColor colours the "answered right" result line and xColor the "answered wrong" one, in both
	 * setDA and setDA1.
	 */
	private String dColor = "#469A26";
	private String xColor = "#ff0000";
	/**
	 * The owner's handler. It receives what 10101, what 333, and what 20 with arg1 1 or 2 and obj
	 * "id|type".
	 */
	private Handler thishandler;
	/**
	 * Set when a multi-choice or fill-in answer is submitted. Outside the exam modes, the next
	 * what 1 message uses it to reset the options rather than only recheck the submit button.
	 */
	private Boolean isTijiao = false;
	private Boolean isSC=false;
	/**
	 * Set before the mode check in PostRedoWrong, so at most one record is posted for each page
	 * instance, whatever the mode was on the first call.
	 */
	private Boolean isTJFWQ=false;
	private Boolean isSel = false;

	/**
	 * Object.clone makes a shallow copy, so the copy shares every view, pd, both handlers and the
	 * thread pool with the original.
	 */
	@Override
	public PracticeViewPager clone() throws CloneNotSupportedException {
		return (PracticeViewPager) super.clone();
	}

	/**
	 * Loads the inline images named in title and answer HTML from the archive held by ManagerZip,
	 * under the ConfigData.imgName() folder, and enlarges very small ones.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = convertBitmap2Drawable(ManagerZip.instance().createBitmap(ConfigData.imgName() + "/" + source));
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			int min = 10;
			int max = 30;
			// Small images are scaled by integer factors, with a width threshold of 10 and a
			// height threshold of 20. A 5x40 image gets s = 30/5 = 6 and becomes 30x240. A 20x8
			// image skips this branch, then gets s = 30/8 = 3 and becomes 60x30.
			if (w < min && w > 0) {
				int s = max / w;
				w = max;
				h = h * s;
			}
			if (h < min * 2 && h > 0) {
				int s = max / h;
				h = max;
				w = w * s;
			}
			// The span that draws the image takes its size from these bounds, so they are set
			// before the drawable is returned.
			d.setBounds(0, 0, w, h);

			return d;
		}
	};
	public Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);//bitmap转化为drawable
	}

	/**
	 * Inflates the layout into this view and finds every widget. Each action gets the same
	 * listener on both its RelativeLayout and its ImageButton, so a tap on either spot triggers
	 * it.
	 */
	public PracticeViewPager(Activity activity,Context context, Handler thishandler, AttributeSet attrs) {
		super(context,attrs);
		con = context;
		thisActivity = activity;
		this.thishandler = thishandler;
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.practice_view_pager, this);

		textView1 = (TextView) this.findViewById(R.id.textView1);
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		llAS = (LinearLayout) this.findViewById(R.id.llAS);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		llDA = (LinearLayout) this.findViewById(R.id.llDA);
		llDA.setVisibility(View.GONE);
		textView4 = (TextView) this.findViewById(R.id.textView4);
		textView5 = (TextView) this.findViewById(R.id.textView5);
		textView6 = (TextView) this.findViewById(R.id.textView6);
		button1 = (Button) this.findViewById(R.id.button1);
		textViewTiGan=(TextView)this.findViewById(R.id.textViewTiGan);

		btnbj = (RelativeLayout) findViewById(R.id.btnbj);
		btnbj.setOnClickListener(bjClick);
		imageButton11 = (ImageButton) findViewById(R.id.imageButton11);
		imageButton11.setOnClickListener(bjClick);
		btnsc = (RelativeLayout) findViewById(R.id.btnsc);
		btnsc.setOnClickListener(scClick);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(scClick);
		btnfk = (RelativeLayout) findViewById(R.id.btnfk);
		btnfk.setOnClickListener(fkClick);
		imageButton1111 = (ImageButton) findViewById(R.id.imageButton1111);
		imageButton1111.setOnClickListener(fkClick);
		btnpy = (RelativeLayout) findViewById(R.id.btnpy);
		btnpy.setOnClickListener(pyClick);
		imageButton12 = (ImageButton) findViewById(R.id.imageButton12);
		imageButton12.setOnClickListener(pyClick);
	}

	/**
	 * Lighter constructor that inflates the same layout but finds only the header views, the two
	 * ScrollViewExtend panes and llTop. The answer widgets, buttons and thishandler stay null
	 * here.
	 */
	public PracticeViewPager(Context context) {
		super(context);
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.practice_view_pager, this);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		sveTop = (ScrollViewExtend) this.findViewById(R.id.sveTop);
		sveBot = (ScrollViewExtend) this.findViewById(R.id.sveBot);
		llTop=(LinearLayout)this.findViewById(R.id.llTop);
		// The 300 passed here is replaced by 500 on the next line. One params object is then given
		// to both llTop and sveTop's first child, so both get a height of 500 px.
		android.widget.LinearLayout.LayoutParams imagebtn_params = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 300);
		imagebtn_params.height = 500;
		llTop.setLayoutParams(imagebtn_params);
		this.sveTop.getChildAt(0).setLayoutParams(imagebtn_params);
	}

	/**
	 * Call once per page, because option rows are appended to llAS and never removed. The table
	 * type picks the builder: XType or ZType get multi-choice rows, JType gets true/false rows,
	 * the four fill-in types get one input, and the F tables get the list view. A table matching
	 * none of these gets no options.
	 */
	public void setData(PracticeData practiceData) {
		pd = practiceData;
		// setButtons leaves the visibility as inflated for any mode it does not list.
		setButtons();
		if (pd.getTables().equals(TableNameConfig.A1Type) ||
				pd.getTables().equals(TableNameConfig.A3Type) ||
				pd.getTables().equals(TableNameConfig.BType)) {
			settextView1();
			setTitle();
			setAns();
		}else if (pd.getTables().equals(TableNameConfig.XType) ||
				pd.getTables().equals(TableNameConfig.ZType)) {
			settextView1();
			setTitle();
			setAnsDuoxuan();
		}else if (pd.getTables().equals(TableNameConfig.JType)) {
			settextView1();
			setTitle();
			setAnsPanduan();
		}else if (pd.getTables().equals(TableNameConfig.CType) ||
				pd.getTables().equals(TableNameConfig.GType) ||
				pd.getTables().equals(TableNameConfig.NType) ||
				pd.getTables().equals(TableNameConfig.TType)) {
			settextView1();
			setTitle();
			setAnsTiankong();
		}else if (pd.getTables().equals(TableNameConfig.F1Type)) {	
			settextView1();
			setTitle();
			setAnsTiankongList();
		}else if (pd.getTables().equals(TableNameConfig.F2Type)) {
			settextView1();
			setTitle();
			setAnsTiankongList();
		}else if (pd.getTables().equals(TableNameConfig.F3Type)) {
			settextView1();
			setTitle();
			setAnsTiankongList();
		}else if (pd.getTables().equals(TableNameConfig.F4Type)) {
			settextView1();
			setTitle();
			setAnsTiankongList();
		}else if (pd.getTables().equals(TableNameConfig.FType)) {
			settextView1();
			setTitle();
			setAnsTiankongList();
		}else if (pd.getTables().equals(TableNameConfig.F5Type)) {
			settextView1();
			setTitle();
			setAnsTiankongList();
		}
		// setZT runs after the option rows exist, so they are resized as well.
		setZT();
		setSC();
		// When the answer is revealed on load, the four fill-in types use setDA and the rest use
		// setDA1. This test reads pd.getType(), while the branch above reads pd.getTables().
		if (TempData.isClickPYs) {
			if (pd.getType().equals(TableNameConfig.TType) ||
					pd.getType().equals(TableNameConfig.NType) ||
					pd.getType().equals(TableNameConfig.GType) ||
					pd.getType().equals(TableNameConfig.CType) ) {
				setDA();
			}else {
				setDA1();
			}
		}
	}

	/**
	 * In the three exam modes only btnpy stays visible. In 学习记录 btnpy is hidden and the other
	 * three are shown.
	 */
	private void setButtons(){
		if (TempData.pMoshi().equals("章节练习") || 
				TempData.pMoshi().equals("快速练习") ||
				TempData.pMoshi().equals("随机练习") ||
				TempData.pMoshi().equals("试题排行") ||
				TempData.pMoshi().equals("我的收藏") ||
				TempData.pMoshi().equals("错题重做") ||
				TempData.pMoshi().equals("我的笔记") ){
			btnbj.setVisibility(View.VISIBLE);
			btnsc.setVisibility(View.VISIBLE);
			btnfk.setVisibility(View.VISIBLE);
			btnpy.setVisibility(View.VISIBLE);
		}else if (TempData.pMoshi().equals("章节测试") || 
				TempData.pMoshi().equals("模拟考试") ||
				TempData.pMoshi().equals("随机考场")) {
			btnbj.setVisibility(View.GONE);
			btnsc.setVisibility(View.GONE);
			btnfk.setVisibility(View.GONE);
			btnpy.setVisibility(View.VISIBLE);
		} else if (TempData.pMoshi().equals("学习记录")) {
			btnbj.setVisibility(View.VISIBLE);
			btnsc.setVisibility(View.VISIBLE);
			btnfk.setVisibility(View.VISIBLE);
			btnpy.setVisibility(View.GONE);
		}
	}

	/**
	 * Queued posts still run, but the pool accepts no new tasks. A later PostRedoWrong or
	 * PostCollection submit throws RejectedExecutionException.
	 */
	public void shutdown() {
		executorService.shutdown();
	}

	/**
	 * Sends the answer and whether it matched successAns, but only in 章节练习 and 快速练习 modes. The
	 * reply reaches handler as what 4 (server result) or what 5 (exception), and both are only
	 * logged.
	 */
	private void PostRedoWrong(final String  selection,final Boolean isRight) {
		if(!isTJFWQ) {
			isTJFWQ = true;
			if (TempData.pMoshi().equals("章节练习") 
					|| TempData.pMoshi().equals("快速练习")) {
				executorService.submit(new Runnable() {
					public void run() {
						try { 
							final Object obj = ManagerDataService.PostRedoWrong(con,UserInfo.userId()+"", ConfigData.mkid(), pd.getZhangjie(),pd.getTables(), pd.getId(), selection,isRight,pd.getType());
							// handler.post runs this Runnable on handler's thread, which then
							// queues the real message. The result therefore passes through the
							// queue twice before handleMessage sees it.
							handler.post(new Runnable() { 
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									msg.what = 4;
									msg.obj = obj;
									handler.sendMessage(msg);
								}
							});
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									msg.what = 5;
									handler.sendMessage(msg);
								}
							});
							// Rethrown after the failure message is queued. The exception ends up
							// in the Future returned by submit, which is not kept.
							throw new RuntimeException(e);
						}
					}
				});
			}	
		}
	}

	/**
	 * Breadcrumb header. 章节练习 and 高频考题 show kemuName > zhangjieName > type name, 随机考场 shows
	 * kemuName > type name, and any other mode shows the type name alone. It is hidden when
	 * pd.getIsShowTitle() is false.
	 */
	private void settextView1(){
		if (pd.getIsShowTitle()) {
			if (TempData.pMoshi().equals("章节练习")) {
				textView1.setText(TempData.kemuName() + " > "+ TempData.zhangjieName() + " > " + pd.getTypeName());
			} else if (TempData.pMoshi().equals("随机考场")) {
				textView1.setText(TempData.kemuName() + " > " + pd.getTypeName());
			} else if (TempData.pMoshi().equals("高频考题")) {
				textView1.setText(TempData.kemuName() + " > "+ TempData.zhangjieName() + " > " + pd.getTypeName());
			} else {
				textView1.setText(pd.getTypeName());
			}
			textView1.setVisibility(View.VISIBLE);
		}else {
			textView1.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills two views. textViewTiGan gets the shared stem, prefixed by eight non-breaking spaces
	 * and "num/numZong.", so num 3 and numZong 5 give "3/5." before it. textView2 gets the
	 * question title. Stem images go through NetworkImageGetter with the server image URL and the
	 * local folder for ConfigData.mkid(), while title images come from the archive via
	 * imageGetter.
	 */
	private void setTitle() {
		if (!(pd.getTitleZhu()==null) && !pd.getTitleZhu().equals("")) {
			textViewTiGan.setClickable(true);
			// Lets links and clickable spans in the rendered HTML respond to taps.
			textViewTiGan.setMovementMethod(LinkMovementMethod.getInstance());
			String stemHtml=pd.getTitleZhu();
			// Replaced below once the prefix is added, so MTagHandler and NetworkImageGetter get
			// the image list for the final HTML.
			List arr = Tool.getImgArr(stemHtml);
			if (pd.getTables().equals(TableNameConfig.BType)) {
				stemHtml="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+pd.getNum()+"/"+pd.getNumZong()+"."+pd.getTitleZhu();
				arr = Tool.getImgArr(stemHtml);
				MTagHandler mtagHandler=new MTagHandler(thisActivity,con,arr);
				stemHtml = Tool.fmtTitle(stemHtml);
				NetworkImageGetter mImageGetter=new NetworkImageGetter(textViewTiGan,mtagHandler,stemHtml,ConfigData.serImgUrl+ConfigData.mkid()+"/",ConfigData.getDBFile()+"/"+ConfigData.mkid(), thisActivity, con, arr);
				textViewTiGan.setText(Html.fromHtml(stemHtml, mImageGetter, mtagHandler));
				textViewTiGan.setVisibility(View.VISIBLE);
			}else {
				stemHtml="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+pd.getNum()+"/"+pd.getNumZong()+"."+pd.getTitleZhu();
				arr = Tool.getImgArr(stemHtml);
				MTagHandler mtagHandler=new MTagHandler(thisActivity,con,arr);
				stemHtml = Tool.fmtTitle(stemHtml);
				NetworkImageGetter mImageGetter=new NetworkImageGetter(textViewTiGan,mtagHandler,stemHtml,ConfigData.serImgUrl+ConfigData.mkid()+"/",ConfigData.getDBFile()+"/"+ConfigData.mkid(), thisActivity, con, arr);
				textViewTiGan.setText(Html.fromHtml(stemHtml, mImageGetter, mtagHandler));
				textViewTiGan.setVisibility(View.VISIBLE);
			}
		}else {
			textViewTiGan.setVisibility(View.GONE);
		}


		textView2.setClickable(true);
		textView2.setMovementMethod(LinkMovementMethod.getInstance());
		List arr1 = Tool.getImgArr(pd.getTitle());
		// Four non-breaking spaces indent the title, and MTagHandler gets the title's own image
		// list.
		textView2.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+Tool.fmtTitle(pd.getTitle()), imageGetter, new MTagHandler(thisActivity,con,arr1)));
	}

	/**
	 * Single-choice rows. pd.getAns() is a JSON array of objects whose ansCon is the option text.
	 * Row i is marked correct when its letter is in successAns (see isTrue) and preselected when
	 * its letter equals mySel. Rows report taps to handler and are disabled in 学习记录.
	 */
	private void setAns(){
		String[] answers = null;
		try {
			JSONArray jsonArr = new JSONArray(pd.getAns());
			answers = new String[jsonArr.length()];
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject jsOA=(JSONObject)jsonArr.opt(i);
				String ansCon = jsOA.getString("ansCon");
				answers[i] = ansCon;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i=0;i<answers.length;i++) {
			PracticeSelView psv = new PracticeSelView(thisActivity,con,null);
			psv.setTitle(answers[i], isTrue(i), i,handler);
			llAS.addView(psv);				
			if (Tool.intToABC(i).equals(pd.getMySel())) {
				psv.setSel(true);
			}
			if (TempData.pMoshi().equals("学习记录")) {
				psv.setEnableds(false);
			}
		}
	}

	/**
	 * A multi-choice answer is stored as its letters in successAns's form, for example "ABD". An
	 * option is preselected when its Tool.intToABC(i) is one of those letters.
	 */
	private void setAnsDuoxuan(){
		String[] answers = null;
		try {
			JSONArray jsonArr = new JSONArray(pd.getAns());
			answers = new String[jsonArr.length()];
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject jsOA=(JSONObject)jsonArr.opt(i);
				String ansCon = jsOA.getString("ansCon");
				answers[i] = ansCon;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i=0;i<answers.length;i++) {
			PracticeSelDuoxuanView psv = new PracticeSelDuoxuanView(thisActivity,con,null);
			psv.setTitle(answers[i], isTrue(i), i,handler);
			llAS.addView(psv);				
			if (!(pd.getMySel()==null) && !pd.getMySel().equals("")) {
				// split("") breaks the stored letters into single characters, so "BD" is checked
				// as B then D against this row's letter.
				String[] ll = pd.getMySel().split("");
				for(int s=0;s<ll.length;s++) {
					String t1 = ll[s];
					if (t1.equals(Tool.intToABC(i))) {
						psv.setSel(true);
						break;
					}
				}
			}
			if (TempData.pMoshi().equals("学习记录")) {
				psv.setEnableds(false);
			}
		}

		// button1 submits the ticked set through button1pvpClick.
		button1.setOnClickListener(button1pvpClick);
	}

	/**
	 * True/false rows compare the option text itself, not a letter, with successAns for
	 * correctness and with mySel for preselection.
	 */
	private void setAnsPanduan(){
		String[] answers = null;
		try {
			JSONArray jsonArr = new JSONArray(pd.getAns());
			answers = new String[jsonArr.length()];
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject jsOA=(JSONObject)jsonArr.opt(i);
				String ansCon = jsOA.getString("ansCon");
				answers[i] = ansCon;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i=0;i<answers.length;i++) {
			PracticeSelPanduanView psv = new PracticeSelPanduanView(thisActivity,con,null);
			psv.setTitle(answers[i], answers[i].toString().equals(pd.getSuccessAns()), i,handler);
			llAS.addView(psv);				
			if (answers[i].toString().equals(pd.getMySel())) {
				psv.setSel(true);
			}
			if (TempData.pMoshi().equals("学习记录")) {
				psv.setEnableds(false);
			}
		}
	}

	/**
	 * A single input view. If an earlier answer exists it is restored and the answer is shown, and
	 * the view is locked as after a submit.
	 */
	private void setAnsTiankong(){
		String ans = pd.getAns();
		PracticeSelTiankongView psv = new PracticeSelTiankongView(thisActivity,con,null);
		psv.setTitle(ans, true, 0,handler);
		llAS.addView(psv);
		if (TempData.pMoshi().equals("学习记录")) {
			psv.setEnableds(false);
		}
		if (!(pd.getMySel()==null) && !pd.getMySel().equals("")) {
			psv.setTexts(pd.getMySel());
			setDA();
			// Outside the three exam modes getIsJY is true, so this passes false and locks the
			// restored input.
			psv.setEnableds(!getIsJY());
			button1.setVisibility(View.GONE);
		}
		button1.setOnClickListener(button1pvpClick);
	}

	/**
	 * Same flow as setAnsTiankong, but the list view also gets the table and type. A stored answer
	 * is not written back into the view: only the answer panel is shown, and the view is left
	 * enabled.
	 */
	private void setAnsTiankongList(){
		String ans = pd.getAns();
		PracticeSelTiankongListView psv = new PracticeSelTiankongListView(thisActivity,con,null);
		psv.setTitle(ans, true, 0,handler,pd.getTables(),pd.getType());
		llAS.addView(psv);
		if (TempData.pMoshi().equals("学习记录")) {
			psv.setEnableds(false);
		}
		if (!(pd.getMySel()==null) && !pd.getMySel().equals("")) {
			setDA();
			psv.setEnableds(true);
			button1.setVisibility(View.GONE);
		}
		button1.setOnClickListener(button1pvpClick);
	}

	private void setFenLuList(){
		String ans = pd.getAns();
		PracticeSelFenluZView psv = new PracticeSelFenluZView(thisActivity,con,null);
		psv.setTitle(ans, pd.getType(), pd.getSuccessAns(),handler,0);
		llAS.addView(psv);
		if (TempData.pMoshi().equals("学习记录")) {
			psv.setEnableds(false);
		}
		if (!(pd.getMySel()==null) && !pd.getMySel().equals("")) {
			setDA();
			psv.setEnableds(true);
		}
		// Unlike the fill-in builders, this one shows button1 whether or not an answer is stored.
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(button1pvpClick);
	}

	/**
	 * Runs on the thread it was created on. what 10101 is forwarded to thishandler with arg1 0.
	 * what 0 is a single-choice pick with arg1 as the row index, 1 handles multi-choice state, 2
	 * is a true/false pick with arg1 as the index and obj as the option text, 3 toggles button1,
	 * and 4 and 5 are PostRedoWrong results.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			android.util.Log.e("message.what", msg.what+"");
			switch (msg.what) {
			case 10101:
				Message msg2 = thishandler.obtainMessage();
				msg2.what=10101;
				msg2.arg1=0;
				thishandler.sendMessage(msg2);
				break;
			case 0:
				isSel = true;
				changeRD(msg.arg1);
				// changeRD has just stored the picked letter, so correctness is a plain string
				// compare: mySel "B" against successAns "B" gives true.
				PostRedoWrong(pd.getMySel(), pd.getSuccessAns().equals(pd.getMySel()) );

				break;
			case 1:
				// In the three exam modes, a what 1 message records the selected letters in
				// successAns's form ("ABD") and submits. In other modes a second what 1 after a
				// submit resets the options.
				if (TempData.pMoshi().equals("章节测试")
						|| TempData.pMoshi().equals("模拟考试") || TempData.pMoshi().equals("随机考场")) {
					if (pd.getType().equals(TableNameConfig.XType) ||
							pd.getType().equals(TableNameConfig.ZType)) {
						String xz = "";
						for (int i=0;i<llAS.getChildCount();i++) {
							// Every row is read in index order, so with rows B and D ticked xz
							// becomes "BD" before Tool.Quover formats it.
							PracticeSelDuoxuanView psv = (PracticeSelDuoxuanView)llAS.getChildAt(i);
							if (psv.isSel) {
								xz += Tool.intToABC(i);
							}
							psv.changeST();
						}
						if (xz.length()>0) {
							xz = Tool.Quover(xz,"|");
						}
						pd.setMySel(xz);
						isTijiao = true;
						setDA();
						PostRedoWrong(pd.getMySel(), pd.getSuccessAns().equals(pd.getMySel()) );

					} else if (pd.getType().equals(TableNameConfig.TType) || 
							pd.getType().equals(TableNameConfig.NType) || 
							pd.getType().equals(TableNameConfig.GType) || 
							pd.getType().equals(TableNameConfig.CType)) {
						isTijiao = true;
						setDA();
					}
				} else {
					if (isTijiao) {
						changeCB("还原");
						isTijiao = false;
					} else {
						changeCB("");
					}
				}
				break;
			case 2://changePanduan
				changePanduan(msg.arg1,msg.obj.toString());
				break;
			case 3:
				// An empty obj hides both the submit button and the answer panel, so clearing the
				// input also withdraws a shown answer.
				if (msg.obj.toString().length()>0) {
					button1.setVisibility(View.VISIBLE);
				} else {
					button1.setVisibility(View.GONE);
					llDA.setVisibility(View.GONE);
				}
				break;
			case 4:
				Log.i("提交学习记录",msg.obj.toString());
				break;
			case 5:
				Log.i("提交学习记录","失败");

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Stores the picked letter and deselects every other row, which keeps the choice single. In
	 * 随机考场 nothing is revealed and the rows are left as they are. In other modes setDA shows the
	 * result, and the rows are locked only outside the exam modes.
	 */
	private void changeRD(int num) {
		if (TempData.pMoshi().equals("随机考场")) {
			pd.setMySel(Tool.intToABC(num));
			for(int i=0;i<llAS.getChildCount();i++){
				PracticeSelView psv = (PracticeSelView)llAS.getChildAt(i);
				if (i!=num) {
					psv.setSel(false);
				}
			}
		} else {
			pd.setMySel(Tool.intToABC(num));
			setDA();
			for(int i=0;i<llAS.getChildCount();i++){
				PracticeSelView psv = (PracticeSelView)llAS.getChildAt(i);
				psv.setEnableds(!getIsJY());
				if (i!=num) {
					psv.setSel(false);
				}
			}
		}
	}

	/**
	 * True outside the three exam modes. Callers pass !getIsJY() to setEnableds, so answered rows
	 * lock in practice modes and stay changeable in exams.
	 */
	private Boolean getIsJY(){
		Boolean rt = true;
		if (TempData.pMoshi().equals("章节测试") || TempData.pMoshi().equals("模拟考试") || TempData.pMoshi().equals("随机考场")) {
			rt = false;
		}
		return rt;
	}

	/**
	 * With 还原 every multi-choice row is reset through res() and the answer panel is hidden; any
	 * other value only checks the selection. In both paths button1 shows only while at least one
	 * row is selected, and in the 还原 path each row's isSel is read before its reset.
	 */
	private void changeCB(Object obj) {
		if (obj.toString().equals("还原")) {
			Boolean bs = false;
			for(int i=0;i<llAS.getChildCount();i++){
				PracticeSelDuoxuanView psv = (PracticeSelDuoxuanView)llAS.getChildAt(i);
				if (psv.isSel) {
					bs = true;
				}
				psv.res();
			}
			if (bs) {
				button1.setVisibility(View.VISIBLE);
			} else {
				button1.setVisibility(View.GONE);
			}
			llDA.setVisibility(View.GONE);
		} else {
			Boolean bs = false;
			for(int i=0;i<llAS.getChildCount();i++){
				PracticeSelDuoxuanView psv = (PracticeSelDuoxuanView)llAS.getChildAt(i);
				if (psv.isSel) {
					bs = true;
					break;
				}
			}
			if (bs) {
				button1.setVisibility(View.VISIBLE);
			} else {
				button1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stores the chosen option text as mySel, shows the result, and deselects every other row.
	 * Rows lock only outside the exam modes.
	 */
	private void changePanduan(int num, String isSels) {
		pd.setMySel(isSels);
		setDA();
		for(int i=0;i<llAS.getChildCount();i++){
			PracticeSelPanduanView psv = (PracticeSelPanduanView)llAS.getChildAt(i);
			psv.setEnableds(!getIsJY());
			if (i!=num) {
				psv.setSel(false);
			}
		}
	}

	/**
	 * Fills the result line, correct answer and explanation, then shows llDA. In the three exam
	 * modes it does nothing unless TempData.isClickPYs is set. For the fill-in types and FType the
	 * result line stays empty unless typeName is 判断题. Other types compare mySel with successAns as
	 * strings, so mySel must not be null there.
	 */
	public void setDA() {
		String successAns = pd.getSuccessAns();
		String mys = pd.getMySel();
		if (!TempData.isClickPYs) {
			if (TempData.pMoshi().equals("章节测试")
					|| TempData.pMoshi().equals("模拟考试") || TempData.pMoshi().equals("随机考场")) {
				return;
			}
		}
		if (pd.getType().equals(TableNameConfig.TType) || 
				pd.getType().equals(TableNameConfig.NType) || 
				pd.getType().equals(TableNameConfig.GType) || 
				pd.getType().equals(TableNameConfig.CType) || 
				pd.getType().equals(TableNameConfig.FType)) {
			if (pd.getTypeName().equals("判断题")) {
				if (mys.equals(successAns)) {
					textView3.setText("您答对了");
					textView3.setTextColor(Color.parseColor(dColor));
				} else {
					textView3.setText("您的选择: "+mys+" (答错了)");
					textView3.setTextColor(Color.parseColor(xColor));
				}
			} else {
				textView3.setText("");
			}
		} else {
			if (mys.equals(successAns)) {
				textView3.setText("您答对了");
				textView3.setTextColor(Color.parseColor(dColor));
			} else {
				textView3.setText("您的选择: "+mys+" (答错了)");
				textView3.setTextColor(Color.parseColor(xColor));
			}
		}
		textView4.setClickable(true);
		textView4.setMovementMethod(LinkMovementMethod.getInstance());
		// Taken from the raw successAns before FType replaces it, so for FType MTagHandler
		// receives the original answer's image list.
		List arr1 = Tool.getImgArr(successAns);
		// For FType the shown answer comes from the first ans element's successAns1, which is
		// itself a JSON string. Its ansA, ansB and ansC are joined by two spaces, as in "x  y  z".
		// An empty array or a parse failure leaves the answer empty.
		if (pd.getType().equals(TableNameConfig.FType)) {
			successAns ="";
			try {
				JSONArray jsa = new JSONArray(pd.getAns());
				if (jsa.length()>0) {
					JSONObject jso1 = jsa.getJSONObject(0);
					JSONObject jso = new JSONObject(jso1.getString("successAns1"));
					successAns = jso.getString("ansA")+"  "+jso.getString("ansB")+"  "+jso.getString("ansC");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		successAns = Tool.fmtTitle(successAns);
		textView4.setText(Html.fromHtml("正确答案:"+successAns, imageGetter, new MTagHandler(thisActivity, con, arr1)));
		if (!(pd.getJiexi()==null) && !pd.getJiexi().equals("")) {
			textView5.setText("解析:"+pd.getJiexi());
			textView5.setVisibility(View.VISIBLE);
		} else {
			textView5.setText("");
			textView5.setVisibility(View.GONE);
		}

		llDA.setVisibility(View.VISIBLE);

	}

	/**
	 * Variant used when the answer is revealed on load. A null mySel shows 您没有答题 instead of a
	 * comparison, the four fill-in types get an empty result line, and FType gets no special case.
	 */
	public void setDA1() {
		String successAns = pd.getSuccessAns();
		String mys = pd.getMySel();
		if (!TempData.isClickPYs) {
			if (TempData.pMoshi().equals("章节测试")
					|| TempData.pMoshi().equals("模拟考试") || TempData.pMoshi().equals("随机考场")) {
				return;
			}
		}
		if (pd.getType().equals(TableNameConfig.TType) || 
				pd.getType().equals(TableNameConfig.NType) || 
				pd.getType().equals(TableNameConfig.GType) || 
				pd.getType().equals(TableNameConfig.CType)) {
			textView3.setText("");
		} else {
			if (mys==null) {
				textView3.setText("您没有答题");
			} else if (mys.equals(successAns)) {
				textView3.setText("您答对了");
				textView3.setTextColor(Color.parseColor(dColor));
			} else {
				textView3.setText("您的选择: "+mys+" (答错了)");
				textView3.setTextColor(Color.parseColor(xColor));
			}
		}
		textView4.setClickable(true);
		textView4.setMovementMethod(LinkMovementMethod.getInstance());
		List arr1 = Tool.getImgArr(successAns);
		successAns = Tool.fmtTitle(successAns);
		textView4.setText(Html.fromHtml("正确答案:"+successAns, imageGetter, new MTagHandler(thisActivity, con, arr1)));
		if (!(pd.getJiexi()==null) && !pd.getJiexi().equals("")) {
			textView5.setText("解析:"+pd.getJiexi());
			textView5.setVisibility(View.VISIBLE);
		} else {
			textView5.setText("");
			textView5.setVisibility(View.GONE);
		}

		llDA.setVisibility(View.VISIBLE);

	}

	/**
	 * Splits successAns into one-character strings and checks whether row i's letter is among
	 * them. A successAns of "AC" marks the rows whose letters are A and C.
	 */
	private Boolean isTrue(int i) {

		final String letter=Tool.intToABC(i);
		Boolean found=false;
		String s=pd.getSuccessAns();
		String[] chars= new String[s.length()];
		for (int m=0;m<s.length();m++) {
			chars[m]=s.substring(m,m+1);
		}
		for(int j=0;j<chars.length;j++)

			if(chars[j].equals(letter)) {
				found=true;
				break;
			}
		return found;
	}

	/**
	 * Applies TempData.textSize to every text view on the page.
	 */
	public void setZT() {
		textView1.setTextSize(TempData.textSize);
		textView2.setTextSize(TempData.textSize);
		textViewTiGan.setTextSize(TempData.textSize);
		textView3.setTextSize(TempData.textSize);
		textView4.setTextSize(TempData.textSize);
		textView5.setTextSize(TempData.textSize);

		// answer views of any kind are resized through their changeZT method
		for(int i=0;i<llAS.getChildCount();i++){
			try {
				invokeMethod(llAS.getChildAt(i),"changeZT",null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Finds a public method by name and by the runtime classes of args, then calls it; null args
	 * looks up a no-argument method. Because the lookup uses exact runtime classes, a method
	 * declared with a supertype or primitive parameter is not found, and getMethod throws
	 * NoSuchMethodException, which setZT catches and prints.
	 */
	public Object invokeMethod(Object owner, String methodName, Object[] args) throws Exception {
		Class ownerClass = owner.getClass();
		Class[] argsClass = null;
		if (args != null) {
			argsClass = new Class[args.length];
			int j = args.length;
			for (int i = 0; i < j; i++) {
				argsClass[i] = args[i].getClass();
			}
		}
		Method method = ownerClass.getMethod(methodName, argsClass);
		return method.invoke(owner, args);
	}

	/**
	 * Submit for multi-choice, fill-in and FType questions; only the multi-choice path posts a
	 * record. The fill-in path copies each input view's text into mySel, so with several views the
	 * last one wins. Every path sets isTijiao so that a later what 1 message can reset the page.
	 */
	private  OnClickListener button1pvpClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pd.getType().equals(TableNameConfig.XType) ||
					pd.getType().equals(TableNameConfig.ZType)) {
				String xz = "";
				for (int i=0;i<llAS.getChildCount();i++) {
					PracticeSelDuoxuanView psv = (PracticeSelDuoxuanView)llAS.getChildAt(i);
					if (psv.isSel) {
						xz += Tool.intToABC(i);
					}
					psv.setEnableds(!getIsJY());
					psv.changeST();
				}
				if (xz.length()>0) {
					xz = Tool.Quover(xz,"|");
				}
				pd.setMySel(xz);
				isTijiao = true;
				setDA();
				PostRedoWrong(pd.getMySel(), pd.getSuccessAns().equals(pd.getMySel()) );
			} else if (pd.getType().equals(TableNameConfig.TType) || 
					pd.getType().equals(TableNameConfig.NType) || 
					pd.getType().equals(TableNameConfig.GType) || 
					pd.getType().equals(TableNameConfig.CType)) {
				for (int i=0;i<llAS.getChildCount();i++) {
					PracticeSelTiankongView psv = (PracticeSelTiankongView)llAS.getChildAt(i);
					psv.setEnableds(!getIsJY());
					pd.setMySel(psv.getTexts());
				}
				isTijiao = true;
				setDA();
			} else if (pd.getType().equals(TableNameConfig.FType)) {
				isTijiao = true;
				setDA();
			}

		}
	};

	/**
	 * Sends what 333 with arg1 0 to the owner and changes no page state.
	 */
	private OnClickListener pyClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = thishandler.obtainMessage();
			msg.what = 333;
			msg.arg1 = 0;
			thishandler.sendMessage(msg);
		}
	};

	/**
	 * bjClick and fkClick send the same what 20 message with obj "id|type". Only arg1 differs, 1
	 * here and 2 in fkClick, so the owner can tell them apart.
	 */
	private OnClickListener bjClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = thishandler.obtainMessage();
			msg.what = 20;
			msg.arg1 = 1;
			msg.obj=pd.getId()+"|"+pd.getType();
			thishandler.sendMessage(msg);
		}
	};
	private OnClickListener scClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// isSC flips before the request is sent. The icon changes only when handler1 sees
			// SUCCESS; a failure flips isSC back.
			isSC = !isSC;
			PostCollection();
		}
	};
	private OnClickListener fkClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			Message msg = thishandler.obtainMessage();
			msg.what = 20;
			msg.arg1 = 2;
			msg.obj=pd.getId()+"|"+pd.getType();
			thishandler.sendMessage(msg);
		}
	};

	/**
	 * Posts the star state with the table's numeric id from TableNameToId. The reply reaches
	 * handler1 as what 1 and an exception as what 2. isSC is read on the worker thread when the
	 * task runs, so if a second tap lands first, the request carries the state after both taps.
	 */
	private void PostCollection() {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.PostCollection(con,UserInfo.userId()+"", ConfigData.mkid(), pd.getZhangjie(), TableNameToId.getId(pd.getTables()), pd.getId(), isSC,pd.getType());
					handler1.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.what = 1;
							msg.obj = obj;
							handler1.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler1.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.what = 2;
							handler1.sendMessage(msg);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Loads the saved star state for this question from TempData, keyed by table id and question
	 * id, then draws the icon.
	 */
	private void setSC() {
		isSC=TempData.getIsSC(TableNameToId.getId(pd.getTables()), pd.getId());
		changeSC();
	}

	/**
	 * Draws the icon and label from isSC alone. handler1 calls it only after a SUCCESS reply, so
	 * after a failure the icon keeps its old look while isSC is flipped back to match it.
	 */
	private void changeSC() {
		if (isSC) {
			imageView1.setImageResource(R.drawable.xingxing_s);
			textView6.setText("取消收藏");
		} else {
			imageView1.setImageResource(R.drawable.xingxing_n);
			textView6.setText("收藏");
		}
	}

	/**
	 * If obj equals WSUtils.result, the network settings call runs. Otherwise obj is JSON whose
	 * Result and Info decide between refreshing the icon and showing a toast. what 2 means the
	 * request threw. Every failure flips isSC back to the state before the tap.
	 */
	private final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj.toString().equals(WSUtils.result)) {
					isSC = !isSC;
					ToolConnect.setNetworkMethod(con);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							changeSC();
						} else {
							ToastUtil.show(con, jsonObj.getString("Info"));
							isSC = !isSC;
						}
					} catch (JSONException e) {
						isSC = !isSC;
						e.printStackTrace();
					}
				}

				break;
			case 2:
				isSC = !isSC;
				break;
			}
		}

	};

}
