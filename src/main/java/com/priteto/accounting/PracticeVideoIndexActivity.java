/*
 * Shows practice exercises one at a time and can open a video for the current one. inits reads the
 * "kid" extra into sID and calls getData, which fetches the list on executorService. The worker
 * hands the reply to handler as what 1, or as what 2 on failure. Case 1 keeps a SUCCESS reply in
 * exercisesReply and calls makeViews, which renders the item at nowPage and records its ID in tid.
 * btn1Click and btn4Click move nowPage within the list, btn3Click reveals the explanation, and
 * btn2Click fetches a video key for tid, whose what 5 reply starts VideoHtml5Activity.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.NetworkImageGetter;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeVideoIndexActivity extends BaseActivity {
	
	/**
	 * Zero-based index into the reply's "data" array. zong holds that array's length and is
	 * refreshed by every makeViews.
	 */
	private int nowPage = 0;
	private TextView textViewTiGan;
	
	private String exercisesReply = "";
	private int zong = 0;
	/**
	 * Filled from the "kid" extra and sent as an argument of GetExerList.
	 */
	private String sID = "";
	private TextView textView1;
	private TextView textViewda;
	/**
	 * ID of the item currently shown, set by makeViews. getVideoKey sends whatever value it holds,
	 * which is null before the first page is rendered.
	 */
	private String tid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_video_index);
		textView1 = (TextView) findViewById(R.id.textView1);
		textViewTiGan = (TextView) findViewById(R.id.textViewTiGan);
		textViewda = (TextView) findViewById(R.id.textViewda);
	}

	@Override
	public void inits() {
		super.inits();
		
		// The launching intent must carry extras; getString yields null when "kid" is absent.
		sID = getIntent().getExtras().getString("kid");
		
		getData();
		
		closeProgressDialog();
	}
	/**
	 * 获取练习列表
	 */
	private void getData(){
		executorService.submit(new Runnable() {
		    public  Object obj = null;
		    
			@Override
			public void run() {
	    		try {
					// Blocking network call on an executor thread; the reply reaches the views
					// only through handler.
					obj = ManagerDataService.GetExerList(thisContext, 
							UserInfo.userId() + "",
							ConfigData.mkid(),
							sID, TempData.jqm(),
							ConfigData.zjId(), "0");
					// obj is a field of the outer runnable, so the posted runnable reads the reply
					// after this assignment. The message is queued from inside the posted
					// runnable, so it is delivered after that runnable has run.
					handler.post(new Runnable() {

						@Override
						public void run() {
				      		Message message = handler.obtainMessage();
				            message.what = 1;
				            message.obj = obj;
				            handler.sendMessage(message);
						}
					});

				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
				      		Message message = handler.obtainMessage();
				            message.what = 2;
				            handler.sendMessage(message);
						}
					});
					// submit wraps the task in a Future that is not kept, so this rethrow is held
					// there and does not surface elsewhere. The failure has already been reported
					// as what 2.
					throw new RuntimeException(e);
				}
			}
		});
	}
	/**
	 * 获取视频key
	 */
	private void getVideoKey(){
		executorService.submit(new Runnable() {
		    
		    public  Object obj = null;
		    
			@Override
			public void run() {
	    		try {
					obj = ManagerDataService.getVideoKey(thisContext, tid, UserInfo.userId() + "", "android");
					handler.post(new Runnable() {

						@Override
						public void run() {
				      		Message message = handler.obtainMessage();
				            message.what = 5;
				            message.obj = obj;
				            handler.sendMessage(message);
						}
					});

				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
				      		Message message = handler.obtainMessage();
				            message.what = 2;
				            handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
		        case 1://获取
		        	// A reply equal to WSUtils.result is not parsed; ToolConnect.setNetworkMethod
		        	// is called instead.
		        	if (msg.obj.toString().equals(WSUtils.result)) {
						ToolConnect.setNetworkMethod(thisContext);
					} else {
						Log.e("返回", msg.obj.toString());
						try {
							JSONObject jsonObj = null;
							jsonObj = new JSONObject(msg.obj.toString());
							// A missing "Result" key makes getString throw, which lands in the
							// catch below and closes the progress dialog.
							if(jsonObj.getString("Result").equals("SUCCESS")){
								// Only a "SUCCESS" result replaces exercisesReply. On any other
								// result, the server's Info text is shown and the old data stays.
								exercisesReply = msg.obj.toString();
								makeViews();
							}else{
								ToastUtil.show(thisContext, jsonObj.getString("Info"));
								closeProgressDialog();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							closeProgressDialog();
						}
					}
		        	break;
		        // Both workers send this code from their failure paths.
		        case 2://获取失败
		        	ToastUtil.show(thisContext, "数据获取失败");
		        	break;
		        case 5://获取key
		        	if (msg.obj.toString().equals(WSUtils.result)) {
						ToolConnect.setNetworkMethod(thisContext);
					} else {
						try {
							JSONObject jsonObj = null;
							jsonObj = new JSONObject(msg.obj.toString());
							if(jsonObj.getString("Result").equals("SUCCESS")){
								String key = jsonObj.getString("key");
								String videoPlayerUrl = jsonObj.getString("videoPlayerUrl");
								
								Bundle bundle = new Bundle();
								bundle.putString("tid", tid);
								bundle.putString("key", key);
								bundle.putString("videoPlayerUrl", videoPlayerUrl);
								// Request code 1. The bundle carries the current tid with the key
								// and player URL from the reply.
								application.getManagerActivity().managerStartActivityForResult(thisActivity,VideoHtml5Activity.class,bundle,1);
							}else{
								ToastUtil.show(thisContext, jsonObj.getString("Info"));
								closeProgressDialog();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							closeProgressDialog();
						}
					}
		        	break;
            } 
        }
    };
    /**
     * The whole exercisesReply is parsed again on every page change, and nowPage indexes the "data"
     * array. An empty array shows a toast and leaves the views as they were.
     */
    private void makeViews(){
		try {
			if(!exercisesReply.equals("")){
				JSONObject jsonObj = null;
				jsonObj = new JSONObject(exercisesReply);
				
				JSONArray jsonArr = new JSONArray(jsonObj
						.get("data").toString());
				// Also bounds btn4Click, which stops at zong-1.
				zong = jsonArr.length();
				if(zong == 0){
					ToastUtil.show(thisContext, "没有获取到数据");
				}else{
					// nowPage is moved only by btn1Click and btn4Click, which keep it within 0 to
					// zong-1.
					JSONObject jsonObj1 = (JSONObject) jsonArr
							.opt(nowPage);
					
					// The title and jiexi fields pass through strFMTDt to be decoded, while
					// typeName and ID are read as they are.
					String title = strFMTDt(jsonObj1
							.getString("title")) ;
					textViewTiGan.setClickable(true);
					textViewTiGan.setMovementMethod(LinkMovementMethod
							.getInstance());
					
					Tool.getImgArr(title);
					// Prefixes eight non-breaking spaces and a position. For example, nowPage 0
					// with zong 12 puts "1/12." in front of the title.
					title = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + (nowPage+1) + "/" + zong + "." + title;
					// The image list comes from the prefixed title before fmtTitle rewrites it.
					// The same list is given to both MTagHandler and NetworkImageGetter.
					List arr = Tool.getImgArr(title);
					MTagHandler mtagHandler  = new MTagHandler(thisActivity, thisContext,arr); 
					title = Tool.fmtTitle(title);
					// Images resolve against the server base serImgUrl plus mkid and "/", with
					// getDBFile()/mkid as the local directory.
					NetworkImageGetter mImageGetter = new NetworkImageGetter(textViewTiGan, mtagHandler, title,
							ConfigData.serImgUrl + ConfigData.mkid() + "/",
							ConfigData.getDBFile()+ "/" + ConfigData.mkid(),thisActivity ,thisContext ,arr);
					
					textViewTiGan.setText(Html.fromHtml(title, mImageGetter,mtagHandler));


					String type = jsonObj1.getString("typeName");					
					tid = jsonObj1.getString("ID");	
					String ans = strFMTDt(jsonObj1.getString("jiexi")) ;
					ans = "解析:" + ans;
					textView1.setText(type);
					textViewda.setText(ans);
					// The explanation is hidden again on every render; btn3Click shows it.
					textViewda.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Assigns TempData.dataKey() to the static Des3.secretKey before each decode. If decoding
     * throws, the input is returned unchanged.
     */
    private String strFMTDt(String t){
		String rt = t;
		Des3.secretKey = TempData.dataKey();
		try {
			rt = Des3.decode(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_video_index, menu);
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
	
	public void btn1Click(View v){
		// Steps back one page; it does nothing on the first page.
		if(nowPage > 0){
			nowPage--;
			makeViews();
		}	
	}
	public void btn2Click(View v){
		// Requests the key for tid, the ID of the page currently shown.
		getVideoKey();
	}
	public void btn3Click(View v){
		textViewda.setVisibility(View.VISIBLE);
	}
	public void btn4Click(View v){
		// With zong 0 the test is 0 < -1, so nothing happens; on the last page it also does
		// nothing.
		if(nowPage < zong-1){
			nowPage++;
			makeViews();
		}		
	}
}
