/*
 * Lists the user's notes. inits submits a background request through ManagerDataService.GetNotes,
 * and the reply comes back to the main thread as a message on handler. The handler parses the JSON
 * into rows and adds one MyNotesView per row to lldata. The same handler receives every user
 * action from the row views and from the edit/delete popup as a message code: 0 opens the popup, 1
 * and 2 edit or delete, and 5 opens a practice screen. The raw reply is kept in notesReply so that
 * a tapped row can look its record up again by position.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesActivity extends BaseActivity {

	/**
	 * Holds only the most recently created row view, so it is overwritten on each pass of
	 * showData.
	 */
	private MyNotesView mnv;
	private LinearLayout lldata;
	
	
	/**
	 * Raw text of the last reply. Case 5 parses it again and indexes its data array by the tapped
	 * row's position, so it must be the same reply that built the rows on screen.
	 */
	private String notesReply="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notes);
		
		lldata=(LinearLayout) findViewById(R.id.lldata);
		
		
	}

	public void inits() {
		super.inits();
		
		
		
		// The request runs off the main thread, so the progress dialog below closes as soon as the
		// request is submitted, not when the reply arrives.
		GetNotes();
		
		
		
		
		closeProgressDialog();
	}
	
	
	
	private void GetNotes(){
		executorService.submit(new Runnable(){
			@Override
			public void run() {
				try {
					// Blocking call on a worker thread; its result is handed over as message code
					// 3.
					final Object obj = ManagerDataService.GetNotes(thisContext,UserInfo.userId()+"",ConfigData.mkid(),"0","0","0");
					// Posting first moves to the main thread, which then queues the real message.
					// The result is therefore handled one loop pass later than a direct
					// sendMessage would handle it.
					handler.post(new Runnable(){
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 3;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 4;
							handler.sendMessage(message);
						}
					});
					
					// The task was given to submit, so this exception is stored in the returned
					// Future, which is not kept. The user learns of the failure only through
					// message 4, posted above.
					throw new RuntimeException(e);
					
				}
				
			}
		});
	}
	
	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to that thread's
	 * Looper and every case below may touch views.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			
			
			switch (msg.what) {
			case 0:
				// Code 0 comes from a row's menu button: obj is that button, used to place the
				// popup, and arg1 is the row position.
				moreClick((View)msg.obj,msg.arg1);
				break;
			case 1:
				Log.e("te","修改"+msg.arg1);
				// Codes 1 and 2 come from the popup, so it is closed before acting; arg1 is the
				// row position handed to the popup in moreClick.
				if(popupWindow!=null){popupWindow.dismiss();}
				updateFunc(msg.arg1);
				break;
			case 2:
				if(popupWindow!=null){popupWindow.dismiss();}
				delFunc(msg.arg1);
				break;
			case 3:
				// A reply equal to WSUtils.result shows the network settings prompt instead of
				// being parsed.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					Log.e("返回", msg.obj.toString());
					// Stored before the Result check, so even an unsuccessful reply replaces what
					// row taps will read.
					notesReply=msg.obj.toString();
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// 判断当前接口是否连接成功
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							//得到所有数据
							getData(msg.obj.toString());
							
						} else {
							if (!jsonObj.isNull("Info")) {
								ToastUtil.show(thisContext,jsonObj.getString("Info"));
							} else {
								ToastUtil.show(thisContext,"暂时没有数据");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				break;
			case 4:
				Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT)
				.show();
				break;
			case 5:
				Log.e("点击了笔记",msg.obj.toString());
				try {
					// Example: tapping the third row sends arg1 = 2, so element 2 of the stored
					// data array supplies SubID, typeid and tid. The practice screen is then
					// launched with request code 1.
					JSONArray jl = new JSONObject(notesReply).getJSONArray("data");
					JSONObject objects = (JSONObject) jl.opt(msg.arg1);
					
					Bundle bundle = new Bundle();
					bundle.putString("Mid", ConfigData.mkid());
					bundle.putString("Sid", objects.getString("SubID"));
					bundle.putString("Ttypeid",objects.getString("typeid"));
					bundle.putString("Tid",objects.getString("tid"));
					bundle.putString("UserAnswer","");
					application.getManagerActivity()
					.managerStartActivityForResult(thisActivity,PracticeIndexNewActivity.class, bundle, 1);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
			default:
				break;
			}
		}
		
		
	
		
		
	};

	/**
	 * Turns each element of the data array into a row of [position, notes, formatted time,
	 * typeName, tid]; showData reads indexes 1 to 4.
	 */
	private void getData(String da){
		datas = new ArrayList();
		try {
			JSONArray jl = new JSONObject(da).getJSONArray("data");
			
			// An empty array shows a toast and leaves datas empty, so showData adds nothing.
			if(jl.length()==0){
				ToastUtil.show(thisContext,"暂时没有数据");
			}else{
				for (int i = 0; i < jl.length(); i++) {
					JSONObject objects = (JSONObject) jl.opt(i);
					ArrayList t=new ArrayList();
					t.add(i);
					t.add(objects.getString("notes"));
					
							
							
					t.add(Tool.fmtyueri1(objects.getString("time")));
					
					
					
					t.add(objects.getString("typeName"));
					t.add(objects.getString("tid"));
					
					datas.add(t);
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		// Called outside the try, so rows parsed before a JSONException are still shown.
		showData();
	}
	
	private void showData(){
		for (int i = 0; i < datas.size(); i++) {
			ArrayList t = datas.get(i);
			mnv = new MyNotesView(thisContext,null);
			// Passes time, position, notes, typeName and tid in the order MyNotesView.setData
			// expects. Position i equals the element's index in the reply.
			mnv.setData(t.get(2).toString(), i, t.get(1).toString(),t.get(3).toString(),t.get(4).toString(),handler);
			lldata.addView(mnv);
			
		}
	}
	
	private ArrayList <ArrayList>datas;
	
	private PopupWindow popupWindow; 
	
	/**
	 * Shows a 300 by 100 pixel popup next to the tapped menu button. The popup gets the handler
	 * and the row position, so its clicks come back as codes 1 and 2.
	 */
	public void moreClick(View v,int id) { 
		Log.i("coder", "点击了"); 
		
		// 利用layoutInflater获得View 
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		MyNotesUpdateAndDelTool pim = new MyNotesUpdateAndDelTool(thisContext,null); 
		pim.setData(handler, id);
		//popupwindow显示的View，最后菜单显示的View 
		popupWindow = new PopupWindow(pim, 
				300, 
				100); 
		//参数为1.View 2.宽度 3.高度 
		popupWindow.setFocusable(true);
		// Focus and outside touch let a tap elsewhere close the popup. On older platform versions
		// the empty BitmapDrawable background is needed for outside touches to dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		WindowManager wm = (WindowManager) getSystemService(MyNotesActivity.WINDOW_SERVICE);
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos); 
		
		int[] a=new int[2];
		v.getLocationOnScreen(a);
		// The popup's right edge meets the button's left edge, with their top edges aligned. For
		// example, a button at screen (900, 400) puts the popup at (600, 400).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, a[0]-popupWindow.getWidth(), a[1]);
	} 
	
	private void delFunc(int id){
		new AlertDialog.Builder(thisContext)   
	     .setTitle("删除提示")
	     .setMessage("是否删除?")   
	     .setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	private void updateFunc(int id){
		Bundle bundle = new Bundle();
		bundle.putString("name", "测试数据"+id);
		// Opens the edit screen with request code 0, distinct from the practice screen's code 1.
		application.getManagerActivity().managerStartActivityForResult(thisActivity, MyNotesUpdateActivity.class, bundle, 0);
		
	}

	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_notes, menu);
		// Returning false keeps the inflated menu from being displayed.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
