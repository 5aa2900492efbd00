/*
 * Resets a forgotten password in three server round trips, driven by a verification code sent to
 * the phone number in et4. Tapping btnYZM starts a 60-second countdown on that button and requests
 * the code. Tapping confirm validates the inputs and checks the code, and only a SUCCESS reply to
 * that check sends the new password. Each request runs on executorService and reports through the
 * shared handler by message code: 101, 103 or 1 on a reply, and 102 or 2 on an exception. The
 * handler reads the JSON reply there and either starts the next step or shows a toast.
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

import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindPwdActivity extends BaseActivity {

	private EditText etName;
	private EditText et3;
	private EditText et4;
	private EditText et5;
	private EditText et6;
	
	private EditText etpwd1;
	private EditText etpwd2;
	private EditText etyzm;
	
	/**
	 * Countdown that locks btnYZM; it is created in inits rather than onCreate, so btnYZMClick
	 * relies on inits having already run.
	 */
	private TimeCount time;  
	
	private Button btnYZM;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		etpwd1 = (EditText)findViewById(R.id.etpwd1);
		etpwd2 = (EditText)findViewById(R.id.etpwd2);
		et4 = (EditText)findViewById(R.id.et4);
		etyzm = (EditText)findViewById(R.id.etyzm);
		
		btnYZM = (Button)findViewById(R.id.btnYZM) ;
	}
	
	@Override
	public void inits() {
		super.inits();
		// 60000 ms total with 1000 ms ticks gives about sixty onTick calls before onFinish
		// restores the button.
		time = new TimeCount(60000, 1000);
		closeProgressDialog();
	}
	
	/**
	 * Checks fields in order and stops at the first problem: phone, code, password, confirmation,
	 * then whether the two passwords match. For example, "abc" and "abd" show the mismatch toast
	 * and send no request. Only when every check passes does the code check start, and the reset
	 * itself waits for that check's SUCCESS reply.
	 */
	public void btnQDClick(View v)
	{
		if(et4.getText().toString().equals(""))
			Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
		else if(etyzm.getText().toString().equals(""))
			Toast.makeText(thisContext, "请输入验证码", Toast.LENGTH_SHORT).show();
		else if(etpwd1.getText().toString().equals(""))
			Toast.makeText(thisContext, "输入您的登录密码", Toast.LENGTH_SHORT).show();
		else if(etpwd2.getText().toString().equals(""))
			Toast.makeText(thisContext, "输入您的确认密码", Toast.LENGTH_SHORT).show();
		else if(!etpwd1.getText().toString().equals(etpwd2.getText().toString()))
			Toast.makeText(thisContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
		else
		{
			CheckSMSVCode();
		}
	}

	public void btnYZMClick(View v)
	{
		if(et4.getText().toString().equals(""))
			Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
		else
			{
				// The countdown starts before the request is sent, so the button stays locked even
				// if the request then fails.
				time.start();
				PostSMSVCode();
			}
	}
	/**
	 * 获取验证码
	 * **/
	private void PostSMSVCode(){
		executorService.submit(new Runnable() 
		{
			public void run() 
			{
				try{
					// Blocking call on the worker thread; the phone text is read from this
					// background thread at the moment the task runs.
					final Object obj = ManagerDataService.PostSMSVCode(thisContext, et4.getText().toString());
					// The reply is posted to the handler's thread and sent from there as message
					// 101, carrying the raw response object.
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 101;
					           msg.obj = obj;
					           handler.sendMessage(msg);
					           }
							});
				}
				catch(Exception e)
				{
					
					// The failure message is posted before the exception is rethrown, so the
					// screen still shows the 102 toast while the rethrow ends this task inside
					// executorService.
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 102;
					           handler.sendMessage(msg);
					           }
							});
					throw new RuntimeException(e);

				}
			}	
		});
	}
	/**
	 * 检查验证码是否有效
	 * **/
	private void CheckSMSVCode(){
		executorService.submit(new Runnable() 
		{
			public void run() 
			{
				try{
					// Sends the phone number and the typed code; the reply arrives as 103, whose
					// SUCCESS branch starts ReSetPW.
					final Object obj = ManagerDataService.CheckSMSVCode(thisContext, et4.getText().toString(),etyzm.getText().toString());
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 103;
					           msg.obj = obj;
					           handler.sendMessage(msg);
					           }
							});
				}
				catch(Exception e)
				{
					
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 102;
					           handler.sendMessage(msg);
					           }
							});
					throw new RuntimeException(e);

				}
			}	
		});
	}
	
	
	/**
	 * Sends the phone number and the new password from etpwd1; it runs only after a successful
	 * code check and reports as 1 on a reply or 2 on an exception.
	 */
	private void ReSetPW(){
		executorService.submit(new Runnable() 
		{
			public void run() 
			{
				try{
					final Object obj = ManagerDataService.ReSetPW(thisContext, et4.getText().toString(), etpwd1.getText().toString());
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 1;
					           msg.obj = obj;
					           handler.sendMessage(msg);
					           }
							});
				}
				catch(Exception e)
				{
					
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 2;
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
		getMenuInflater().inflate(R.menu.find_pwd, menu);
		// Returning false keeps the inflated menu from being displayed.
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
	 * Dispatches by message code on the thread that created the activity; codes 1, 101 and 103
	 * expect msg.obj to be set, while 2 and 102 carry no object.
	 */
	private final Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
				{
					String res = msg.obj.toString();
					// A response equal to WSUtils.result skips JSON parsing and calls
					// ToolConnect.setNetworkMethod instead.
					if(res.equals(WSUtils.result)){
						ToolConnect.setNetworkMethod(thisContext);
						
					}
					else{
						Log.e("返回", msg.obj.toString());
						try{
							JSONObject jObj = new JSONObject(msg.obj.toString());
							// The reply is read as JSON with a Result field: FAIL or any unknown
							// value shows the server's Info text, and SUCCESS closes this screen
							// through the activity manager. A missing key or invalid JSON throws
							// JSONException, which is only printed, so nothing is shown.
							if(jObj.getString("Result").equals("FAIL"))
								ToastUtil.show(thisContext, jObj.getString("Info"));
							else if(jObj.getString("Result").equals("SUCCESS")){
								ToastUtil.show(thisContext, "密码设置成功");
								application.getManagerActivity().managerCloseActivity(thisActivity);
							}
							else
								ToastUtil.show(thisContext, jObj.getString("Info"));
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
				 case 2:
					 	Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
	                    break;
			case 101:
			{
				String res = msg.obj.toString();
				if(res.equals(WSUtils.result)){
					ToolConnect.setNetworkMethod(thisContext);
					
				}
				else{
					Log.e("返回", msg.obj.toString());
					try{
						JSONObject jObj = new JSONObject(msg.obj.toString());
						if(jObj.getString("Result").equals("FAIL"))
							ToastUtil.show(thisContext, jObj.getString("Info"));
						else if(jObj.getString("Result").equals("SUCCESS")){
							ToastUtil.show(thisContext, "验证码已经发送");
						}
						else
							ToastUtil.show(thisContext, jObj.getString("Info"));
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			break;
			case 102:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			 case 103:
		 		{
				 	String res = msg.obj.toString();
				 	if(res.equals(WSUtils.result)){
						ToolConnect.setNetworkMethod(thisContext);
						
					}
				 	else
					{
						Log.e("返回", msg.obj.toString());
						JSONObject jObj;
						try {
							jObj = new JSONObject(msg.obj.toString());
							if(jObj.getString("Result").equals("FAIL"))
								ToastUtil.show(thisContext, jObj.getString("Info"));
							else if(jObj.getString("Result").equals("SUCCESS")){
								// Only a SUCCESS code check moves on to the password reset; this
								// branch is the single link between the check and the reset
								// requests.
								ReSetPW();
							}
							else 
								ToastUtil.show(thisContext, jObj.getString("Info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		 		}
	         break;
			default:
				break;
			}
		}
	};
	
	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer {         
        /**
         * Both intervals are in milliseconds, as with any CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }    
        /**
         * Restores the label and re-enables the button once the full duration has passed.
         */
        @Override  
        public void onFinish() {//计时完毕时触发  
        	btnYZM.setText("获取验证码");  
        	btnYZM.setClickable(true);  
        }    
        /**
         * Integer division drops the fraction, so 59500 ms left shows 59秒; the button is made
         * unclickable again on every tick.
         */
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	btnYZM.setClickable(false);  
        	btnYZM.setText(millisUntilFinished /1000+"秒");  
        }  
    }
}
