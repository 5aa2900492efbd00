/*
 * Shows the signed-in user's profile and lets the user change the nickname, QQ, sex and region, or
 * open a password screen. inits binds the text views and starts GetUserInfo. Each network call
 * runs on the shared executorService, and its outcome reaches the main-thread handler as a message
 * code: 1 carries the profile result, 2 is a load failure, 10 follows a finished edit and triggers
 * a reload, and 100 is an edit failure. Edits never update views directly; only the reload after
 * code 10 refreshes them.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	/**
	 * One pool of five threads is shared by the profile load and every edit task, so several edits
	 * can run at once and finish in any order.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);	
	/**
	 * These stay null until inits binds them, and the handler's code 1 branch writes into them, so
	 * the profile load must not start before binding.
	 */
	private TextView imageView3,tv1,tv2,tv3,tv4,tv5,tv6;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
 
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void onDestroy() {
		// shutdown rejects new submits but lets running tasks finish; a task that ends after this
		// still posts its message to handler.
		executorService.shutdown();
		super.onDestroy();
	}
	
	 /**
	  * Created with the no-argument constructor during activity construction, so it runs on the
	  * main thread's looper and may touch views. Message codes are 1, 2, 10 and 100; any other
	  * code is ignored.
	  */
	 private final Handler handler=new Handler()  {  
	    	 
	        public void handleMessage(android.os.Message msg)  
	        {  
	            super.handleMessage(msg);
	            
	            switch (msg.what)
                {
                    case 1:
        				// A result string equal to WSUtils.result is not parsed;
        				// ToolConnect.setNetworkMethod is called instead.
        				if(msg.obj.toString().equals(WSUtils.result)==true){
        					ToolConnect.setNetworkMethod(thisContext);
        				}else{
        					Log.e("返回",msg.obj.toString());
        					JSONObject jsonObj;
							// A missing key makes getString throw. Fields set before it keep their
							// new text, and 数据获取失败 is shown.
							try {
								jsonObj = new JSONObject(msg.obj.toString());
								// Only an exact "SUCCESS" fills the views; any other Result value
								// shows the server's Info text as a toast.
								if(jsonObj.getString("Result").equals("SUCCESS")==true)
	        					{
	        						// imageView3 is a TextView and gets the bare tel value,
	        						// without the 电话: prefix used on tv2.
	        						imageView3.setText(jsonObj.getString("tel"));
	        						tv1.setText("昵称:"+jsonObj.getString("signature"));
	        						tv2.setText("电话:"+jsonObj.getString("tel"));
	        						tv3.setText("QQ:"+jsonObj.getString("qq"));
									tv4.setText("邮箱:"+jsonObj.getString("email"));
									// The match is case-sensitive: "True" shows 性别:男, while
									// "False", "true" or any other text shows 性别:女.
									if(jsonObj.getString("sex").equals("True")==true){
										tv5.setText("性别:男");
									}else{
										tv5.setText("性别:女");
									}
	        						tv6.setText("地区:"+jsonObj.getString("address"));
	        					}
	        					else
	        					{
	        						ToastUtil.show(thisContext, jsonObj.getString("Info"));
	        					}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
							}
        				}
                        break;
                    case 2:
                    {
                    	Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                    	break;
                    // The edit's returned object is not read; the profile is simply fetched again
                    // so the views show what the server now holds.
                    case 10:
        					GetUserInfo();
                    	break;
                    case 100:
                    	Toast.makeText(thisContext, "数据修改失败", Toast.LENGTH_SHORT).show();
                    	break;  
                    default:  
                        break;  
                }  
	        }  
	    }; 

	@Override
	public void inits() {
		super.inits();

		imageView3=(TextView) findViewById(R.id.imageView3);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
		tv5=(TextView) findViewById(R.id.tv5);
		tv6=(TextView) findViewById(R.id.tv6);
		
		GetUserInfo();
		
		closeProgressDialog();		
	}
	
	/**
	 * The user id is turned into a string with +"" and sent on a worker thread. Success posts code
	 * 1 with the raw result; any exception posts code 2 and is then rethrown. Because the task
	 * went through submit, that rethrow is stored in the returned Future, which nothing here
	 * reads.
	 */
	private void GetUserInfo(){
		 executorService.submit(new Runnable(){
			  public void run(){			  
			    try {
				 		final Object result = ManagerDataService.GetUserInfo(thisContext,UserInfo.userId()+"");
				 		// The message is built on the main thread through post and then queued
				 		// again with sendMessage, so it is handled in a later looper pass.
				 		handler.post(new Runnable(){
				 		      public void run(){
					 			Message msg = handler.obtainMessage();
					 			msg.what=1;
					 			msg.obj=result;
					 			handler.sendMessage(msg);		
				 		     }
				 	    }); 
			    } catch (Exception e) {
			    	handler.post(new Runnable(){
				 		      public void run(){
				 		    	Message msg = handler.obtainMessage();
					 			msg.what=2;
					 			handler.sendMessage(msg);
				 		     }
				 	    });
			      throw new RuntimeException(e);
			    }   
		}});		
	}
		
	/**
	 * Opens a text dialog for the nickname. An empty entry sends nothing, but the text is not
	 * trimmed, so a single space is still sent.
	 */
	public void clicks1(View v){
		final EditText et = new EditText(thisContext);
		new AlertDialog.Builder(thisContext).setTitle("昵称").setIcon(
		android.R.drawable.ic_dialog_info).setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(!et.getText().toString().equals("")){
					ModifyNickname(et.getText().toString());
				}
				}
		}).setNegativeButton("取消",null).show();
	}
	
	/**
	 * Same worker pattern as GetUserInfo. Success posts code 10, which reloads the profile; an
	 * exception posts code 100 and is rethrown into the discarded Future.
	 */
	private void ModifyNickname(final String v){
		 executorService.submit(new Runnable(){
			  public void run(){			  
			    try {
				 		final Object result = ManagerDataService.ModifyNickname(thisContext,UserInfo.userId()+"",v);
				 		handler.post(new Runnable(){
				 		      public void run(){
					 			Message msg = handler.obtainMessage();
					 			msg.what=10;
					 			msg.obj=result;
					 			handler.sendMessage(msg);		
				 		     }
				 	    }); 
			    } catch (Exception e) {
			    	handler.post(new Runnable(){
				 		      public void run(){
				 		    	Message msg = handler.obtainMessage();
					 			msg.what=100;
					 			handler.sendMessage(msg);
				 		     }
				 	    });
			      throw new RuntimeException(e);
			    }   
		}});		
	}
	
	/**
	 * Phone changes are refused here with a toast; no request is made.
	 */
	public void clicks2(View v){
		Toast.makeText(thisContext, "电话不可修改", Toast.LENGTH_SHORT).show();
	}
	
	
	public void clicks3(View v){
		final EditText et = new EditText(thisContext);
		// The phone keypad is used for the QQ number; the entry is sent as text through ModifyAll
		// with label "QQ".
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(thisContext).setTitle("QQ").setIcon(
		android.R.drawable.ic_dialog_info).setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(!et.getText().toString().equals("")){
					ModifyAll(et.getText().toString(),"QQ");
				}
				}
		}).setNegativeButton("取消",null).show();
	}
	
	public void clicks4(View v){
		Toast.makeText(thisContext, "邮箱不可修改", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Item 0 (男) is pre-checked, but nothing is sent until an item is tapped. A tap sends "true"
	 * for index 0 or "false" for index 1 and closes the dialog, so tapping the pre-checked item
	 * still sends a request.
	 */
	public void clicks5(View v){
		new AlertDialog.Builder(thisContext).setTitle("性别").setIcon(
				android.R.drawable.ic_dialog_info).setSingleChoiceItems(
						new String[]{"男","女"}, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0){
									ModifyAll("true","性别");
								}else{
									ModifyAll("false","性别");
								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消",null).show();
	}

	public void clicks6(View v){
		final EditText et = new EditText(thisContext);
		new AlertDialog.Builder(thisContext).setTitle("地区").setIcon(
		android.R.drawable.ic_dialog_info).setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				if(!et.getText().toString().equals("")){
					ModifyAll(et.getText().toString(),"地区");
				}
				}
		}).setNegativeButton("取消",null).show();
	}
		
	/**
	 * Starts UpdatePwdActivity with an empty bundle and request code 1 through the application's
	 * activity manager.
	 */
	public void clicks7(View v){
		Bundle bundle=new Bundle();
		application.getManagerActivity().managerStartActivityForResult(thisActivity, UpdatePwdActivity.class, bundle,1);
	}
	
	
	/**
	 * lb picks the service call by exact string match against 电话, QQ, 邮箱, 性别 and 地区. A label
	 * matching none makes no call, and code 10 is still posted with an empty string, so the
	 * profile reloads anyway. Failures post code 100.
	 */
	private void ModifyAll(final String v,final String lb){
		 executorService.submit(new Runnable(){
			  public void run(){			  
			    try {
				 		Object result2="";
				 		if(lb.equals("电话")==true){
				 			result2 = ManagerDataService.ModifyPhone(thisContext, UserInfo.userId()+"", v);
				 		}else if(lb.equals("QQ")==true){
				 			result2 = ManagerDataService.ModifyQQ(thisContext, UserInfo.userId()+"", v);
				 		}else if(lb.equals("邮箱")==true){
				 			result2 = ManagerDataService.ModifyMail(thisContext, UserInfo.userId()+"", v);
				 		}else if(lb.equals("性别")==true){
				 			result2 = ManagerDataService.ModifySex(thisContext, UserInfo.userId()+"", v);
				 		}else if(lb.equals("地区")==true){
				 			result2 = ManagerDataService.ModifyDistrict(thisContext, UserInfo.userId()+"", v);
				 		}
				 		
				 		// result2 is reassigned in the branches, so it is copied into a final
				 		// variable for the inner Runnable to capture.
				 		final Object result = result2;
				 		handler.post(new Runnable(){
				 		      public void run(){
					 			Message msg = handler.obtainMessage();
					 			msg.what=10;
					 			msg.obj=result;
					 			handler.sendMessage(msg);		
				 		     }
				 	    }); 
			    } catch (Exception e) {
			    	handler.post(new Runnable(){
				 		      public void run(){
				 		    	Message msg = handler.obtainMessage();
					 			msg.what=100;
					 			handler.sendMessage(msg);
				 		     }
				 	    });
			      throw new RuntimeException(e);
			    }   
		}});		
	}
	
	
	
@Override public boolean onCreateOptionsMenu(Menu menu) { // Inflate the menu; this adds items to the action bar if it is present.
	// Returning false keeps the inflated menu from being shown.
	getMenuInflater().inflate(R.menu.user_info, menu);
       return false; }

 @Override public boolean onOptionsItemSelected(MenuItem item) { 
	   final int id = item.getItemId();
	 // The settings item is consumed with no action; other items go to the superclass.
	 if (id == R.id.action_settings) {
	  return true; } 
	 return super.onOptionsItemSelected(item);
 }
}
