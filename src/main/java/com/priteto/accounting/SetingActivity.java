/*
 * Settings screen that shows the user's name, opens other screens through the activity manager and
 * checks for a newer version. GetSoftVer runs on a worker thread and turns the service reply into
 * "_NO", "_ERR" or "1.2&" plus an address, sent as what 3. The handler shows a toast for each
 * outcome, and for an update it opens the address with ACTION_VIEW. Failures arrive as what 2 and
 * show a toast.
 */
package com.priteto.accounting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SetingActivity extends BaseActivity {
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private TextView textView1;
	/**
	 * Five worker threads, shut down when the pool is discarded; GetSoftVer submits here.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
	}

	@Override
	public void inits() {
		super.inits();
		ll1 =(LinearLayout)findViewById(R.id.ll1);
		ll2 =(LinearLayout)findViewById(R.id.ll2);
		ll3 =(LinearLayout)findViewById(R.id.ll3);
		textView1 =(TextView)findViewById(R.id.textView1);
		// Fills the title with the stored user name once the views are looked up.
		textView1.setText(UserInfo.userName());
		GetPayRec();
		closeProgressDialog();	
	}
	private void GetPayRec() {
	}
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					// "_NOREC" and "_ERR" mean there is nothing to show; any other text goes to
					// make().
					if (!msg.obj.toString().equals("_NOREC") && !msg.obj.toString().equals("_ERR")) {
						make(msg.obj.toString());
					}
					
				}
				break;
			case 2:
				Toast.makeText(thisContext,"数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					// These strings are the ones GetSoftVer builds from the service's Result
					// field.
					if (msg.obj.toString().equals("_NO")) {
						Toast.makeText(thisContext, "版本是最新的", Toast.LENGTH_SHORT).show();
					} else if (msg.obj.toString().equals("_ERR")) {
						Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(thisContext, "有更新", Toast.LENGTH_SHORT).show();
						// GetSoftVer builds this text as "1.2&" plus the sadr field, so element 1
						// of the split on "&" is the address to open.
						List ls = Tool.mySplit(msg.obj.toString(), "&");
						Uri uri =  Uri.parse(ls.get(1).toString());  
						Intent it  =new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(it); 
					}
					
				}
				break;				
			default:
				break;
			}	
		}
	};
	private void make(String d){
		Tool.mySplit(d, "|");
	}
	
	public void clickXZKM(View v){
		application.getManagerActivity().managerStartActivity(thisActivity, SelectMokuaiActivity.class, false);
	}
	
	public void gotoUser(View v){	
		application.getManagerActivity().managerStartActivity(thisActivity, UserIndexActivity.class, false);
	}
	
	public void gotoGURJ(View v){
		application.getManagerActivity().managerStartActivity(thisActivity, AboutRJActivity.class, false);
	}
	
	public void gotoRJSZ(View v){
		application.getManagerActivity().managerStartActivity(thisActivity, PracticeSetingActivity.class, false);
	}
	
	public void gotoYJFK(View v){
		// Extras passed to FeedbackActivity, started with request code 6.
		Bundle bundle = new Bundle();
		bundle.putString("leibie", "意见");
		bundle.putString("tixing", "0");
		bundle.putString("timu", "0");
		bundle.putString("typeId", "0");
		application.getManagerActivity().managerStartActivityForResult(thisActivity, FeedbackActivity.class, bundle, 6);

	}
	
	public void gotoJCGX(View v){
		GetSoftVer();
		
	}
	/**
	 * Asks the service for the newest version and hands the handler (what=3) "_NO", "_ERR" or
	 * "version&address".
	 */
	private void GetSoftVer() {
		executorService.submit(new Runnable() {
			public void run() {
				// Obtained before the call so the success and failure paths send the same message;
				// only what changes on failure.
				Message message = handler.obtainMessage();
				message.what = 3;
				try {
					Object obj = ManagerDataService.GetSoftVer(thisContext, UserInfo.userId() + "", "1.2", "1.2");
					message.obj = obj;
					// A reply equal to WSUtils.result is passed on as is, so the handler takes its
					// connection branch.
					if (!obj.toString().equals(WSUtils.result)) {
						JSONObject jsonObj = new JSONObject(obj.toString());
						String result = jsonObj.getString("Result");
						// For example {"Result":"SUCCESS","sadr":"X"} becomes "1.2&X", Result "NO"
						// becomes "_NO", and anything else becomes "_ERR".
						message.obj = result.equals("NO") ? "_NO"
								: result.equals("SUCCESS") ? "1.2&" + jsonObj.getString("sadr") : "_ERR";
					}
				} catch (Exception e) {
					// A failed call or bad JSON turns the message into what 2, which shows the
					// failure toast.
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		});
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.seting, menu);
		// Returning false keeps the options menu from being shown.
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
