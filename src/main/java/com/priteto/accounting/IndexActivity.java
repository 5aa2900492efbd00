/*
 * Home screen of the practice app. On setup it titles the screen from ConfigData.mkname(), closes
 * other tracked activities and offers an update prompt when TempData.upLoad() is non-empty. Most
 * buttons set a mode string through TempData.pMoshi and open a screen through the application's
 * activity manager, with several gated on ConfigData.isErr() being 0. The chapter-practice button
 * first checks a local FinalDb table for an unfinished DoRecord of the current mkid and offers to
 * resume it. Background login and wrong-answer clearing report back through the shared handler by
 * message code.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.accounting.model.DoRecord;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.managers.ManagerActivity;
import com.jalreza.frameworks.utils.Tool;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 首页代码
 */

public class IndexActivity extends BaseActivity {

	/**顶部文字*/
	private TextView topTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		application.getManagerActivity();
		// Static reference shared through ManagerActivity, pointing at this instance from creation
		// on.
		ManagerActivity.mainActivity = this;
		topTitle = (TextView)findViewById(R.id.topTitle);		
	}
	
	@Override
	public void inits() {
		super.inits();
		
		topTitle.setText(ConfigData.mkname());
		// Closes the other tracked activities while keeping this one and the main one, which per
		// onCreate is also this instance.
		application.getManagerActivity().managerCloseAllForThisAndMain(thisActivity);
		closeProgressDialog();
		// An empty upload string means no update prompt; any other value is later opened as a URI
		// by isGX.
		if(!TempData.upLoad().equals(""))
			isGX();
		}
	
	/**跳转到记录*/
	private void gotoJL(int type)
	{
		// For type 1, the chapter-practice button, the method continues to MenuSelectActivity when
		// no unfinished record exists or the user picks 取消; other type values only offer the
		// resume.
		FinalDb db = FinalDb.create(thisContext, "tempDoRecord.db",true);
		// Matches rows whose isDoOver is the string 0 and whose Mid equals the current mkid, which
		// is concatenated into the where clause inside double quotes.
		List<DoRecord> resultList = db.findAllByWhere(DoRecord.class," isDoOver=\"0\" and Mid=\""+ConfigData.mkid()+"\"");//先判断本地是否有未完成的记录
		 if(resultList.size()>0)
		  {  
			 resultList.get(0).getId();
			 resultList.get(0).getMid();
			 // Only the first matching row is resumed; its values are copied into final locals so
			 // the dialog callbacks can read them.
			 final String Sid = resultList.get(0).getSid();
			 final String ChapterID = resultList.get(0).getChapterID();
			 final int Nums = resultList.get(0).getNums();
			 final String kemuName = resultList.get(0).getKemuName();
			 final String zhangjieName = resultList.get(0).getZhangjieName();
			  // setCancelable(false) is applied to the shown dialog, so back presses and outside
			  // taps don't dismiss it and one of the three buttons must be chosen.
			  new AlertDialog.Builder(thisContext).setTitle("提示").setMessage("您有未完成的'习题练习',继续吗？")
				.setPositiveButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// deleteAll removes every DoRecord in the file, not only the rows for the
						// current mkid.
						FinalDb db = FinalDb.create(thisContext, "tempDoRecord.db",true);
						db.deleteAll(DoRecord.class);
					}
				})
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Resuming passes Sid as kid and Nums as gotoInt, and restores subject,
						// chapter and mode into TempData and ConfigData before
						// PracticeIndexNewActivity starts with request code 0.
						Bundle bundle = new Bundle();
						bundle.putString("kid", Sid);
						bundle.putInt("gotoInt", Nums);
						TempData.kemuName(kemuName);
						TempData.zhangjieName(zhangjieName);
						ConfigData.zjId(ChapterID);
						TempData.pMoshi("章节练习"); 
						application.getManagerActivity().managerStartActivityForResult(thisActivity,PracticeIndexNewActivity.class, bundle, 0);
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type==1)
						{
							TempData.pMoshi("章节练习"); 
							application.getManagerActivity().managerStartActivity(thisActivity,MenuSelectActivity.class,false);
						}
					}
				}).show().setCancelable(false);
		  }
		  else
		  {
			  if(type==1)
			  {
				  TempData.pMoshi("章节练习"); 
				  application.getManagerActivity().managerStartActivity(thisActivity,MenuSelectActivity.class,false);
			  }
		  }
	}
	
	@Override
	public void onBackPressed() {
		// Confirming runs the three manager close calls in sequence on this activity; 取消 has a
		// null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(thisContext).setTitle("退出软件").setMessage("确定退出软件吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						application.getManagerActivity().managerCloseAllForThis(thisActivity);
						application.getManagerActivity().managerCloseAll(thisActivity);
						application.getManagerActivity().managerCloseActivity(thisActivity);
					}
				})
				.setNegativeButton("取消", null).show();
	}
	
	/**首页章节练习按钮*/
	public void goto1(View v)
	{
		gotoJL(1);
	}
	/**首页随机考场按钮*/
	public void goto2(View v)
	{
		TempData.pMoshi("随机考场"); 
		application.getManagerActivity().managerStartActivity(thisActivity,ExaminationListActivity.class,false);
	}
	/**首页高频考题按钮*/
	public void goto3(View v)
	{
		TempData.pMoshi("高频考题"); 
		application.getManagerActivity().managerStartActivity(thisActivity,MenuSelectActivity.class,false);
	}
	/**首页错题重做按钮*/
	public void goto4(View v)
	{
		// When ConfigData.isErr() is non-zero the tap does nothing and shows no message; the same
		// gate guards notes, statistics, notices, product, buy and about.
		if(ConfigData.isErr()==0)
		{
			TempData.pMoshi("错题重做"); 
			application.getManagerActivity().managerStartActivity(thisActivity,ErrorRedoActivity.class,false);
		}
	}
	/**首页我的收藏按钮*/
	public void goto5(View v)
	{
		TempData.pMoshi("我的收藏"); 
		application.getManagerActivity().managerStartActivity(thisActivity,MyCollectionActivity.class,false);
	}
	
	public void gotoSet(View v)
	{
		application.getManagerActivity().managerStartActivity(thisActivity,SetingActivity.class,false);
	}
	/**首页我的笔记按钮*/
	public void goto6(View v)
	{
		if(ConfigData.isErr()==0)
		{
			TempData.pMoshi("我的笔记"); 
			application.getManagerActivity().managerStartActivity(thisActivity,MyNotesActivity.class,false);
		}
	}
	/**首页数据统计按钮*/
	public void goto7(View v)
	{
		if(ConfigData.isErr()==0)
			application.getManagerActivity().managerStartActivity(thisActivity,StatisticalActivity.class,false);
	}
	/**首页消息通知按钮*/
	public void goto8(View v)
	{
		if(ConfigData.isErr()==0)
			application.getManagerActivity().managerStartActivity(thisActivity,NoticeActivity.class,false);
	}
	/**首页产品介绍按钮*/
	public void goto9(View v)
	{
		if(ConfigData.isErr()==0)
			application.getManagerActivity().managerStartActivity(thisActivity,ProductActivity.class,false);
	}
	/**首页拨打电话按钮*/
	public void goto10(View v)
	{
		String phoneNumber = "4000000000";
		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed;
		// FLAG_ACTIVITY_NEW_TASK lets the dialer start in its own task.
		Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(myIntentDial); 
	}
	/**首页我要购买按钮*/
	@SuppressWarnings("deprecation")
	public void goto11(View v)
	{
		if(ConfigData.isErr()==0)
			application.getManagerActivity().managerStartActivity(thisActivity,ChooseToBuyActivity.class,false);
	}
	/**首页关于软件按钮*/
	public void goto12(View v)
	{
		if(ConfigData.isErr()==0)
			application.getManagerActivity().managerStartActivity(thisActivity,AboutRJActivity.class,false);
	}
	
	/**清空错题*/
	private void RemoveWrong()
	{
		executorService.submit(new Runnable() 
		{
			public void run() 
			{
				try{
					// Sends the user id as a string plus the current mkid; the reply arrives as
					// 1011 and an exception as 11.
					final Object obj = ManagerDataService.RemoveWrong(thisContext, UserInfo.userId()+"",ConfigData.mkid());
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 1011;
					           msg.obj = obj;
					           handler.sendMessage(msg);
					           }
							});
				}
				catch(Exception e)
				{
					
					// The failure message is posted before the rethrow, so the toast still
					// appears.
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 11;
					           handler.sendMessage(msg);
					           }
							});
					throw new RuntimeException(e);

				}
			}	
		});
	}
	/**登录*/
	private void logins(final String userName, final String pwd)
	{
		executorService.submit(new Runnable() 
		{
			public void run() 
			{
				try{
					// Logs in with the given credentials, the literal "0" and TempData.jqm(); the
					// reply is delivered as 10 and an exception as 11.
					final Object obj = ManagerDataService.Userlogin(thisContext, userName, pwd, "0",TempData.jqm());
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					           Message msg = handler.obtainMessage();
					           msg.what = 10;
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
					           msg.what = 11;
					           handler.sendMessage(msg);
					           }
							});
					throw new RuntimeException(e);

				}
			}	
		});
	}
	/**提醒更新*/
	private void isGX()
	{
		// The positive slot carries 取消 with an empty listener, so it only dismisses; the negative
		// slot carries 立即下载.
		AlertDialog alertDialog=new AlertDialog.Builder(thisContext).setTitle("下载提示").setMessage("有新版本啦.")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		}).setNegativeButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Uri uri = Uri.parse(TempData.upLoad());
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		startActivity(it);
        		// After the URL is handed to whichever app handles ACTION_VIEW, every tracked
        		// activity is closed.
        		application.getManagerActivity().managerCloseAll();
			}
		    }).show();
		 // Returning false for every key, back included, leaves default handling in place, so the
		 // back key still dismisses the prompt.
		 alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
           
	           @Override
	          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	           if (keyCode == KeyEvent.KEYCODE_BACK) {
	                 if (event.getRepeatCount() == 0) {
	                 	
	                }
	                return false;
	            }
	            return false;
	           }
	       });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.index, menu);
		// Returning false keeps the options menu hidden.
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
	 * Handles replies from logins and RemoveWrong on the activity's thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
        	switch (msg.what) 
        	{
           		case 10:
           		{
           			// The progress dialog may never have been created, hence the null check before
           			// cancelling it.
           			if(progressDialog!=null)
           				progressDialog.cancel();
           			String res = msg.obj.toString();
           			// A reply of exactly _USER_N_EXIST means bad credentials; any other reply is
           			// split on "&" by Tool.mySplit.
           			if(res.equals("_USER_N_EXIST"))
           				Toast.makeText(thisContext, "用户名或者密码错误", Toast.LENGTH_SHORT).show();
           			else
           			{
           				Tool.mySplit(res, "&");
           			}
           		}
                break;
           		  case 11:
           			  // Code 11 comes from an exception in either logins or RemoveWrong; both
           			  // cancel any progress dialog and show the login-failure toast.
           			  if(progressDialog!=null)
      					progressDialog.cancel();
               		  	Toast.makeText(thisContext, "登录失败", Toast.LENGTH_SHORT).show();
                     break;
           		  case 1011:
           		    		// Shown for any reply to RemoveWrong, whatever msg.obj holds.
           		    		Toast.makeText(thisContext, "错题清空", Toast.LENGTH_SHORT).show();
           		    	break;
        			default:
        				break;
            }
        }
    };

}
