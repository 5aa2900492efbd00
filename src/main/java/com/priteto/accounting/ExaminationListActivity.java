/*
 * Shows the current user's subjects as a list and sends a tapped subject either to practice or to
 * a purchase prompt. inits starts a background request for the list. Its reply reaches the handler
 * as message 1, which keeps the raw JSON in subjectsReply and calls init to fill the ListView. The
 * click listener parses subjectsReply again to read the tapped element, so the rows and the array
 * must stay in the same order. PostCollection uses the same worker-to-handler pattern with
 * messages 3 and 4.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExaminationListActivity extends BaseActivity {
	private ListView list;
	private String id = "";
	/**
	 * Raw subject-list reply, stored only after a SUCCESS result; both init and the click listener
	 * parse it.
	 */
	private String subjectsReply = "";
	/**
	 * ID of the last tapped subject, written by the click listener before the launch bundle is
	 * built.
	 */
	private String sid = "";

	/**
	 * 用于UI 线程
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 2 are the subject-list reply and its failure, 3 and 4 the PostCollection
			// reply and its failure; 9000 only cancels the progress dialog.
			switch (msg.what) {
			case 1:
				if (msg.obj.toString().equals(WSUtils.result)) {
					// 当网络连接不正常时候 执行网路连接类
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());

						// A missing Result makes getString throw, and the catch below only logs
						// it, so no toast appears.
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							subjectsReply = msg.obj.toString();
							init();
						} else {
							// isNull is true for a missing Info key and for an explicit JSON null,
							// so either case shows the generic no-data toast.
							if (jsonObj.isNull("Info")) {
								ToastUtil.show(thisContext, "暂时没有数据");
							} else {
								ToastUtil.show(thisContext, jsonObj.getString("Info"));
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			case 2:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (msg.obj.toString().equals(WSUtils.result)) {
					// 当网络连接不正常时候 执行网路连接类
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());

						if (jsonObj.getString("Result").equals("SUCCESS")) {

						} else {
							if (jsonObj.isNull("Info")) {
								ToastUtil.show(thisContext, "操作失败");
							} else {
								ToastUtil.show(thisContext, jsonObj.getString("Info"));
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 9000:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_list);
	}

	@Override
	public void inits() {
		super.inits();
		list = (ListView) findViewById(R.id.ListView01);

		GetSubject1List();
		// Closes the dialog right after submitting, without waiting for the list to arrive.
		closeProgressDialog();
	}

	/**
	 * 获得科目列表
	 */
	private void GetSubject1List() {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.GetSubject1List(thisContext, UserInfo.userId() + "", ConfigData.mkid(), TempData.jqm());

					// Posting first and then sending from the handler's thread delivers the reply
					// as message 1 on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = obj;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					});
					// With submit, the rethrown exception is held in the returned Future, which is
					// not kept, so the UI learns of the failure only through message 2.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private String strFMTDt(String t) {
		String rt = t;
		// Des3.secretKey is static shared state, so it is set just before each decode; if decoding
		// fails, the input is returned unchanged.
		Des3.secretKey = TempData.dataKey();

		try {
			rt = Des3.decode(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	private void init() {
		SimpleAdapter listItemAdapter;
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// 生成动态数组，加入数据

		try {
			// Builds one row per element of data, with name as the title and an empty second text.
			// If an element lacks name, the JSONException stops the loop, and the rows gathered so
			// far are still shown.
			JSONObject jsonObj = new JSONObject(subjectsReply);
			JSONArray jsonArr = jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (jsonObj1.getString("name").equals("")) {

				} else {

				}
				map.put("ItemTitle", jsonObj1.getString("name"));
				map.put("ItemText", "");
				listItem.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.test_charts_view,// ListItem的XML实现
				// 动态数组中对应的子项
				new String[] { "ItemTitle", "ItemText" },
				// 两个TextView ID
				new int[] { R.id.topTitle, R.id.topTitle1 });
		// 添加并且显示
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, // 点击的部分
					int arg2, // 在ListView的位置
					long arg3) {// 在ListView中的id

				String Recharge = "";
				String name ="";
				try {
					JSONObject jsonObj = new JSONObject(subjectsReply);
					JSONArray jsonArr = jsonObj.getJSONArray("data");
					// arg2 matches the index in subjectsReply because init adds exactly one row per
					// array element, in the same order.
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(arg2);
					HashMap<String, Object> map = new HashMap<String, Object>();

					// Any missing key is only logged. Because ID is read first, sid may already be
					// updated when a later read fails.
					sid = jsonObj1.getString("ID");
					Recharge = jsonObj1.getString("Recharge");
					name =  jsonObj1.getString("name");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Only a Recharge of exactly "1" opens practice. Any other value, including an
				// empty one left by a failed read, leads to the recharge prompt.
				if (Recharge.equals("1")) {
					final Bundle bundle = new Bundle();
					bundle.putString("Mid", ConfigData.mkid());
					bundle.putString("Sid", sid);
					TempData.kemuName(name);
					// For subject ID "3", a notice must be confirmed first; bundle is final so the
					// dialog's listener can launch with the same extras.
					if (sid.equals("3")) {
						AlertDialog alertDialog1 = new AlertDialog.Builder(thisContext).setTitle("提示").setMessage("电算化的实务题在手机上不能操作，所以随机考场中没有实务题").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
								application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeIndexNewActivity.class, bundle, 1);

							}
						}).show();
						// A non-cancelable dialog cannot be dismissed with back or an outside
						// touch, so confirming is the only way on.
						alertDialog1.setCancelable(false);
						
					} else {
						application.getManagerActivity().managerStartActivityForResult(thisActivity, PracticeIndexNewActivity.class, bundle, 1);
					}
				} else {
					new AlertDialog.Builder(thisContext).setTitle("提示信息").setMessage("该科目您没有充值,暂时无法使用.").setPositiveButton("马上充值", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
							application.getManagerActivity().managerStartActivity(thisActivity, ChooseToBuyActivity.class, true);
						}
					}).setNegativeButton("取消", null).show();
				}

			}

		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
				// Returning true consumes the long press, so it does nothing and no item click
				// follows it.
				return true;
			}
		});
	}

	/**
	 * Sends the current module, the id field, the question type and the question id. The reply
	 * arrives as message 3, or as message 4 on any exception, which also cancels the progress
	 * dialog.
	 */
	private void PostCollection(final String tx, final String tmid) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.PostCollection(thisContext, UserInfo.userId() + "", ConfigData.mkid(), id, tx, tmid, false, "");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = obj;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.examination_list, menu);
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
}
