/*
 * Lists choices fetched by ManagerDataService.GetSubject0List on a worker thread and saves the one
 * the user taps. All results go through handler: what 1 carries the response, what 2 a failure,
 * and what 0 a tap from a SelectSubjectView with its id and name. The response becomes one
 * SelectSubjectView per entry in lldata, each given this handler. On a tap the user's rows in
 * selMKTB are replaced, the id and name go to ConfigData and IndexActivity is started.
 */
package com.priteto.accounting;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelpertGetAllForMe;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMokuaiActivity extends BaseActivity {
	private SelectSubjectView ssv;
	private LinearLayout lldata;
	private EditText etTel;
	private ProgressDialog progressDialog;
	private int selectedIndex = -1;
	private String examId = "";
	/**
	 * Five worker threads for the fetches, shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mokuai);		
		lldata = (LinearLayout)findViewById(R.id.lldata);
		etTel = (EditText)findViewById(R.id.etTel);
		Bundle bundle = this.getIntent().getExtras();
		// The "id" extra is optional; when absent examId stays "" and inits passes "0".
		if (bundle != null && bundle.containsKey("id")) {
			examId = bundle.getString("id");
		}	
	}
	@Override
	public void inits() {
		super.inits();
		if (examId.equals("")) {
			GetExamList("0");
		} else {
			GetExamList(examId);
		}	
	}
	private void GetExamList(final String id) {
		// The fetch runs off the main thread; the result is posted back to the main thread and
		// then sent to handler as a message.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.GetSubject0List(thisContext);
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler.sendMessage(message);
						}
					}); 
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);
						}
					});
					// submit keeps this exception in the returned Future, so the pool thread is
					// not ended by it.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DBHelpertGetAllForMe helper0 = new DBHelpertGetAllForMe(thisContext);
				// Deleting this user's rows first makes the insert below replace their earlier
				// choice.
				helper0.delAll("selMKTB", "userId=?", UserInfo.userId()+"");
				// Built by SelectSubjectView: element 0 is the ids value, element 1 the name.
				ArrayList<String> arr0 = (ArrayList<String>) msg.obj;
				clickMkid = arr0.get(0).toString();
				clickMkname = arr0.get(1).toString();
				DBHelpertGetAllForMe helper1 = new DBHelpertGetAllForMe(thisContext);
				ContentValues values = new ContentValues();
				values.put("mkID", clickMkid);
				values.put("mkName", clickMkname);
				values.put("userId", UserInfo.userId());
				helper1.insert("selMKTB", values);
				ConfigData.mkid(clickMkid);
				ConfigData.mkname(clickMkname);
				application.getManagerActivity().managerStartActivity(thisActivity, IndexActivity.class, true);
				break;
			case 1:
				closeProgressDialog();
				// A response equal to WSUtils.result goes to ToolConnect.setNetworkMethod instead
				// of being parsed.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// For example {"Result":"SUCCESS","data":[{"name":"A","mID":"7"}]} gives
						// one row with title A, itemId 7, position 0 and ids "7"; any other Result
						// shows the Info text.
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							
							for (int i = 0;i<jsonArr.length();i++) {								
								JSONObject js = (JSONObject) jsonArr.get(i);
								// Uses the two-argument constructor, which is the one that looks
								// up the row's views and attaches its tap listener.
								ssv = new SelectSubjectView(thisContext, null);
								ssv.setData(js.getString("name"),Integer.parseInt(js.getString("mID")), i, handler,js.getString("mID"));
								lldata.addView(ssv);
							}							
						}else{
							ToastUtil.show(thisContext,jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(thisContext,"数据获取失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				Toast.makeText(thisContext,"数据获取失败", Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				break;
			default:
				break;
			}	
			
		}
	};
	
	private String clickS = "";
	private String clickMkname = "";
	private String clickMkid ="";
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_mokuai, menu);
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
	
	/**
	 * Same fetch as GetExamList, but success is sent as what 3.
	 */
	private void GetExamList1(final String id) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.GetSubject0List(thisContext);
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 3;
							message.obj = obj;
							handler.sendMessage(message);
						}
					}); 
				} catch (Exception e) {
					handler.post(new Runnable() {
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

	@Override
	protected void onDestroy() {
		// shutdown lets running tasks finish but accepts no new ones.
		executorService.shutdown();
		super.onDestroy();
	}
}
