/*
 * Starts the app: it records device and screen data, checks the software version in the
 * background, then logs in with the credentials saved in the local login table and opens the
 * login, module-selection or index screen. Background tasks run on executorService and report back
 * through the handler by message code: 3 for the version reply, 2 when the version check throws, 0
 * for a login reply and 1 for a login failure. Login starts only after the version step ends,
 * since codes 3 and 2 both lead to getLogin. uName and uPwd carry the credentials from getLogin to
 * the handler's success branch.
 */
package com.priteto.accounting;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempContext;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.db.DBHelperTest;
import com.priteto.pupu.db.DBHelpertGetAllForMe;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingActivity extends BaseActivity {
	// 得到消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 登录返回的数据
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							// 赋值
							UserInfo.userId(Integer.parseInt(jsonObj
									.getString("UserID")));
							UserInfo.userName(uName);
							UserInfo.userPwd(uPwd);
							String rt = jsonObj.getString("getstr");
							// The key must be set before decode; if decoding throws, rt keeps the
							// raw getstr text and that raw value is still saved as the data key.
							Des3.secretKey = TempData.ysK;
							try {
								rt = Des3.decode(jsonObj.getString("getstr"));
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(thisContext, "数据错误");
							}
							TempData.dataKey(rt);
							ToastUtil.show(thisContext, "登录成功");
							getBCMK();
						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Malformed JSON or a missing Result, UserID or getstr field goes to case
						// 1, so the user ends on the login screen.
						handler.sendEmptyMessage(1);// as a failed login
					}
				}
				break;
			case 1:// 登录失败
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
				application.getManagerActivity().managerStartActivity(
						thisActivity, LoginActivity.class, true);

				break;
			// Sent when the version check throws, so login still runs without a version reply.
			case 2:
				getLogin();
				break;
			case 3:
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							// SUCCESS stores the sadr value and NO clears it; both go on to login,
							// while any other Result only shows Info and the chain stops here.
							TempData.upLoad(jsonObj.getString("sadr"));
							getLogin();
						} else if (jsonObj.getString("Result").equals("NO")) {
							TempData.upLoad("");
							getLogin();
						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounting);

		ConfigData.inits();
		TempContext.thisContext = this;
		ConfigData.thisContext = this;
		ConfigData.thisActivity = this.thisActivity;
		ConfigData.isErr(0);// 是否有错
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();// null where there is no telephony
		Log.e("test", deviceId);
		@SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		TempData.width(width);
		TempData.height(height);
		// The upload value starts empty so that only a SUCCESS version reply sets it.
		TempData.upLoad("");
		// The id is empty when getDeviceId returns null, so jqm is then just "Android_4.1.0_";
		// this value is sent with every login.
		TempData.jqm("Android_4.1.0_" + deviceId);
		// 是否发送错误记录
		TempData.isSendErr("false");

	}

	@Override
	public void inits() {
		super.inits();
		makeTB();
		this.closeProgressDialog();
		// The version check runs last because its reply starts the whole login chain.
		this.GetSoftVer();
	}

	/**
	 * 建表
	 */
	private void makeTB() {
		// Inserts one row with test set to "1" on each call.
		DBHelperTest bd = new DBHelperTest(thisContext);
		ContentValues values = new ContentValues();
		values.put("test", "1");
		bd.insert(values);
	}

	/**
	 * 版本号
	 */
	private void GetSoftVer() {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// UserInfo.userId() holds whatever was stored before this screen's login,
					// which has not run yet.
					final Object obj = ManagerDataService.GetSoftVer(
							thisContext, UserInfo.userId() + "", "1.2", "1.2");
					// The task posts to the handler, which then sends message 3 with the reply; on
					// an exception it sends message 2 and rethrows inside the task.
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

	private String uName = "";
	private String uPwd = "";

	/**
	 * 得到登录名以及密码
	 */
	private void getLogin() {
		DBHelperLogin helper1 = new DBHelperLogin(thisContext);
		List ltData = helper1.getData();
		// A stored row needs at least three entries: index 1 is read as the user name and index 2
		// as the password.
		if (ltData != null && ltData.size() > 0) {
			String name = ltData.get(1).toString();
			String pwd = ltData.get(2).toString();
			uName = name;
			uPwd = pwd;
			UserInfo.userName(uName);
			UserInfo.userPwd(pwd);
			logins(uName, uPwd);
		} else {
			application.getManagerActivity().managerStartActivity(thisActivity,
					LoginActivity.class, true);
		}
	}

	/**
	 * 进行登录
	 */
	private void logins(final String tel, final String pwd) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// The reply goes back as message 0 carrying the raw result; a thrown exception
					// sends message 1 with no object.
					final Object obj = ManagerDataService.Userlogin(thisContext,
							tel, pwd, "0", TempData.jqm());
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});

	}

	// 得到被选择的模块
	private void getBCMK() {
		DBHelpertGetAllForMe helper1 = new DBHelpertGetAllForMe(thisContext);
		// Rows are ordered by id descending, so the first row is the newest saved module for this
		// user; each row is itself a List whose entries 1 and 2 hold the module id and name.
		List ltData = helper1.getData("select * from selMKTB where userId='"
				+ UserInfo.userId() + "' order by id desc");
		// With no saved module the user must pick one; otherwise the index screen opens with the
		// newest module.
		if (ltData.size() == 0) {
			application.getManagerActivity().managerStartActivity(thisActivity,
					SelectMokuaiActivity.class, true);
		} else {
			List l = (List) ltData.get(0);
			ConfigData.mkid(l.get(1).toString());
			ConfigData.mkname(l.get(2).toString());
			application.getManagerActivity().managerStartActivity(thisActivity,
					IndexActivity.class, true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.court_proceedings, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
