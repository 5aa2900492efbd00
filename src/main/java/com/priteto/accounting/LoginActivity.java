/*
 * Login screen that validates the input, checks the network, calls the login service off the main
 * thread, then stores the session and opens the next screen. A tap on OK runs login, then
 * checkLine, then handler case 0, then logins, then handler case 10 or 11. Each background step
 * runs on executorService and hands its result back through handler, which dispatches on arg1. On
 * success the decoded key, user id, name and password go to TempData and UserInfo, and the saved
 * credentials in DBHelperLogin are replaced. getBCMK then chooses the next screen from the user's
 * last module choice.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.db.DBHelpertGetAllForMe;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText login_user_edit, login_pwd_edit;
	private String name, pwd;
	private ProgressDialog progressDialog;

	/**
	 * Shared by checkLine and logins. It is shut down in onDestroy so it accepts no new tasks
	 * after the activity ends.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Created on the main thread, so handleMessage runs there and can touch dialogs and views. It
	 * switches on arg1, not what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.arg1) {
			case 10:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// A reply equal to WSUtils.result opens the network settings helper instead of
				// being parsed as JSON.
				if (msg.obj.toString().equals(WSUtils.result)) {

					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(msg.obj.toString());
						if ((jsonObj.getString("Result")).equals("SUCCESS")) {

							String rt = jsonObj.getString("getstr");
							// The key must be set before decode is called. If decoding fails, rt
							// keeps the raw getstr text and login goes on after the toast.
							Des3.secretKey = TempData.ysK;

							try {
								rt = Des3.decode(jsonObj.getString("getstr"));
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.show(thisContext, "数据错误");
							}

							TempData.dataKey(rt);

							TempData.dataKey(rt);
							UserInfo.userId(Integer.parseInt(jsonObj.getString("UserID")));
							UserInfo.userName(name);
							UserInfo.userPwd(pwd);

							// The table is cleared before the insert so it holds only the latest
							// login, with the password stored in the tel column.
							DBHelperLogin db1 = new DBHelperLogin(LoginActivity.this);
							db1.delAll();// 删除原有数据库中的记录
							// /登录通过还需要将登陆信息保存到本地
							ContentValues values = new ContentValues();
							values.put("userName", name);
							values.put("tel", pwd);
							DBHelperLogin db = new DBHelperLogin(LoginActivity.this);
							db.insert(values);

							ToastUtil.show(thisContext, "登录成功");
							
							//执行登录,判断当前是否选择了课程
							
							getBCMK();
						} else {
							// Any Result other than SUCCESS shows the server's Info text.
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 11:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// obj is split at the first '|', so "a|b" gives "a" and "b". obj must contain a
				// '|', or substring(0, -1) throws. Both halves are only logged.
				String str = msg.obj.toString();
				String newStr = str.substring(0, str.indexOf("|"));
				String newStr1 = str.substring(str.indexOf("|") + 1, str.length());
				Log.e("newStr", newStr);
				Log.e("newStr1", newStr1);
				break;
			case 0:
				// obj is the Boolean from checkLine. Only a connected network goes on to logins,
				// which uses the name and pwd captured in login.
				if (!(Boolean) msg.obj) {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Toast.makeText(LoginActivity.this, "您当前没有连接网络", Toast.LENGTH_SHORT).show();
					new AlertDialog.Builder(LoginActivity.this).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
							.setPositiveButton("设置", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = null;
									// 先判断当前系统版本
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
										intent.setComponent(component);
										intent.setAction(Intent.ACTION_VIEW);
									}
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				} else {
					logins(name, pwd);
				}
				break;
			default:
				break;

			}

		}
	};

	private void gotoSelActivity() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login_user_edit = (EditText) findViewById(R.id.etTel);
		login_pwd_edit = (EditText) findViewById(R.id.etPwd);
		
	}

	@Override
	public void inits() {
		super.inits();
		getLogin();
		closeProgressDialog();
	}

	private void getLogin() {

		// Prefills the form from the stored login row: entry 1 goes to the user field and entry 2
		// to the password field.
		DBHelperLogin helper1 = new DBHelperLogin(thisContext);
		List ltData = helper1.getData();
		if (ltData != null && ltData.size() > 0) {
			String pwd = ltData.get(2).toString();
			String tel = ltData.get(1).toString();
			login_user_edit.setText(tel);
			login_pwd_edit.setText(pwd);
		}
	}

	public void btnOkClick(View v) {
		login(v);
	}

	public void btnZCClick(View v) {
		application.getManagerActivity().managerStartActivity(thisActivity, RegisterActivity.class, false);
	}

	public void btnZHMMClick(View v) {
		application.getManagerActivity().managerStartActivity(thisActivity, FindPwdActivity.class, false);
	}

	/**
	 * 只要登录成功,就找到当前课程,然后进入主页
	 */
	private void getBCMK() {

	DBHelpertGetAllForMe helper1 = new DBHelpertGetAllForMe(thisContext);
	// Rows come newest first, so row 0 is the user's last chosen module. Its columns 1 and 2 hold
	// the module id and name.
	List l=helper1.getData("select * from selMKTB where userId='"+UserInfo.userId()+"' order by id desc");
	if(l.size()==0){
		//还未选择过模块,进入模块选择界面
		application.getManagerActivity().managerStartActivity(thisActivity, SelectMokuaiActivity.class, true);
	}else{
		//选择过模块,找到最后选择的模块,直接进入主页
			List arr=(List)l.get(0);
			ConfigData.mkid(arr.get(1).toString());
			ConfigData.mkname(arr.get(2).toString());
			//直接进入主页
			application.getManagerActivity().managerStartActivity(thisActivity, IndexActivity.class, true);
	} 
	
}
	
	
	public void login(View v) {

		name = login_user_edit.getText().toString();
		pwd = login_pwd_edit.getText().toString();

		// Checks run in order: empty name, empty password, then a password shorter than six
		// characters. For example, "abc12" has 5 characters and stops at the third check.
		if (name.equals("")) {
			Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
		} else {

			if (pwd.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				if (pwd.length() < 6) {
					Toast.makeText(this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
				} else {
					// This dialog is not cancelable. Handler case 0 closes it when there is no
					// network, and cases 10, 11 and 12 close it otherwise.
					progressDialog = ProgressDialog.show(this, "", "请稍候...", true, false);

					checkLine();
				}
			}
		}
	}

	private void checkLine() {

		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					final Boolean bs = ToolConnect.isNetworkConnected(LoginActivity.this);
					// Hops to the main thread first, then queues a message with arg1 0 and the
					// connectivity flag.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.arg1 = 0;
							message.obj = bs;
							handler.sendMessage(message);
						}
					});

				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});

	}

	private void logins(final String userName, final String pwd) {

		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends the name and pwd fields, the literal "0" and TempData.jqm(). The raw
					// reply is returned as arg1 10.
					final Object obj = ManagerDataService.Userlogin(thisContext, name, pwd, "0", TempData.jqm());
					handler.post(new Runnable() {

						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.arg1 = 10;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});

				} catch (Exception e) {
					// Any exception still reports arg1 11, so the progress dialog closes and a
					// failure toast appears.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.arg1 = 11;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		// Returning false keeps the options menu from being shown, even though it was inflated.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}
}
