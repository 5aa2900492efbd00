/*
 * Registers a user by phone number with an SMS code. btnYZMClick starts a 60-second lockout on the
 * code button and requests a code, answered as message 101 or 102. btnTJClick validates the form
 * and calls CheckSMSVCode, answered as 103 or 102. A SUCCESS for 103 chains UserReg, answered as 1
 * or 2, and a SUCCESS there toasts and closes the activity through the application's activity
 * manager. Every call runs on a five-thread pool and hands its reply to the main-thread handler,
 * which switches on the message code. time is created in inits and cancelled in onDestroy, so
 * inits must run before the code button is used.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText etName;
	private EditText etpwd1;
	private EditText etpwd2;
	private EditText et3;
	private EditText et4;
	private EditText et5;
	private EditText et6;
	private EditText etyzm;
	private Button btnYZM;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		etName=(EditText)findViewById(R.id.etName);
		etpwd1=(EditText)findViewById(R.id.etpwd1);
		etpwd2=(EditText)findViewById(R.id.etpwd2);
		et3=(EditText)findViewById(R.id.et3);
		et4=(EditText)findViewById(R.id.et4);
		et5=(EditText)findViewById(R.id.et5);
		et6=(EditText)findViewById(R.id.et6);
		etyzm=(EditText)findViewById(R.id.etyzm);
		btnYZM=(Button)findViewById(R.id.btnYZM);
	}
	
	@Override
	public void inits() 
	{
		super.inits();
		
		// 60000 ms in total with 1000 ms ticks. onTick divides with integer division, so 59500 ms
		// remaining shows as 59秒.
		time=new TimeCount(60000,1000); 
		
		closeProgressDialog();
	}
	
	public void btnTJClick(View v) 
	{	
		// The checks run in order: phone, code, password, confirmation, then match. Only the first
		// failure is toasted, and no request is sent until all of them pass.
		if (et4.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
		} else if (etyzm.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (etpwd1.getText().toString().equals("")) {
			Toast.makeText(thisContext, "输入您的登录密码", Toast.LENGTH_SHORT).show();
		} else if (etpwd2.getText().toString().equals("")) {
			Toast.makeText(thisContext, "输入您的确认密码", Toast.LENGTH_SHORT).show();
		} else if (!etpwd1.getText().toString().equals(etpwd2.getText().toString())) {
			Toast.makeText(thisContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else{
			// Registration is not sent here. It is sent only after the server accepts the code, in
			// case 103.
			CheckSMSVCode();
		}
	}
	
	public void btnYZMClick(View v) 
	{	
		if (et4.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request and regardless of its outcome, so the button
			// stays locked for the full minute even if sending fails.
			time.start();
			PostSMSVCode();
		}
	}
	
	TimeCount time; 
	class TimeCount extends CountDownTimer { 
		
		public TimeCount(long millisInFuture, long countDownInterval) { 
			super(millisInFuture, countDownInterval); 
		} 
		
		@Override 
		public void onFinish() {//计时完毕时触发 
			btnYZM.setText("获取验证码"); 
			btnYZM.setClickable(true); 
		} 
		
		@Override 
		public void onTick(long millisUntilFinished){//计时过程显示 
			// Set on every tick, so the button stays unclickable until onFinish re-enables it.
			btnYZM.setClickable(false); 
			btnYZM.setText(millisUntilFinished/1000+"秒");//设置按钮上显示的文字 
		} 
	} 
		
	/* 异步处理 begin */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1: {
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());
				
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("FAIL")) {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					} else if (jsonObj.getString("Result").equals("SUCCESS")) {
						ToastUtil.show(thisContext,
								"注册成功");
						// The activity closes only on a SUCCESS reply to UserReg. FAIL and other
						// results keep the form open with the server's Info text.
						application.getManagerActivity().managerCloseActivity(
								thisActivity);
					} else {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}

			case 101: {
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());
				
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("FAIL")) {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					} else if (jsonObj.getString("Result").equals("SUCCESS")) {
						ToastUtil.show(thisContext,
								"验证码已经发送");
					} else {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 102: {
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}

			case 103: {
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());

				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("FAIL")) {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					} else if (jsonObj.getString("Result").equals("SUCCESS")) {
						// Called from the handler on the main thread. It only submits another pool
						// task, so the UI is not blocked.
						UserReg();
					} else {
						ToastUtil.show(thisContext,
								jsonObj.getString("Info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void PostSMSVCode() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The phone number from et4 is the only input sent when requesting a code.
					final Object obj = ManagerDataService.PostSMSVCode(thisContext,et4.getText().toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// UI Thread
							Message message = handler.obtainMessage();
							message.what = 101;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 102;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void CheckSMSVCode() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The server checks the code in etyzm against the same phone number from et4.
					final Object obj = ManagerDataService.CheckSMSVCode(thisContext,et4.getText().toString(),etyzm.getText().toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// UI Thread
							Message message = handler.obtainMessage();
							message.what = 103;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							// A failed check reuses code 102, so it shows the same toast as a
							// failed send.
							message.what = 102;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void UserReg() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The phone from et4 goes in three argument positions, alongside etpwd1, et5,
					// et6 and TempData.jqm(). etpwd2 only takes part in the match check in
					// btnTJClick.
					final Object obj = ManagerDataService.UserReg(thisContext,et4.getText().toString(),
							etpwd1.getText().toString(),et4.getText().toString(),et4.getText().toString(),et5.getText().toString(),et6.getText().toString(),
							TempData.jqm());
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
					// As in the other tasks, this exception ends up in an ignored Future. Message
					// 2 is what the user sees.
					throw new RuntimeException(e);
				}
			}
		});
	}

	/* 异步处理 end */

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching btnYZM after destruction. shutdown
		// accepts no new tasks but lets running ones finish.
		time.cancel();
		executorService.shutdown();
		super.onDestroy();
	}
}
