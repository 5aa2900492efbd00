/*
 * Shows the wrong-answer questions of one chapter and opens a practice screen for the tapped
 * question. inits reads the "id" and "sid" extras, then GetRedoWrong fetches the questions on the
 * executor, and the reply returns to handler as message 1 or 2. On a SUCCESS reply the handler
 * saves the text in questionsReply, and init rebuilds the rows, decoding question text through
 * strFMTDt, and rebinds the listeners. PostCollection reports back as message 3 or 4, and a
 * SUCCESS reply there refetches the list.
 */
package com.priteto.accounting;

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

public class ErrorRedoListActivity extends BaseActivity {
	private ListView list;//定义一个ListVIew对象
	/**
	 * The chapterId passed in as "id". It becomes the fourth GetRedoWrong argument and is also
	 * sent by PostCollection.
	 */
	private String id = "";
	/**
	 * Changes only on a SUCCESS fetch, right before init runs, so the rows and the tap listener's
	 * reparse always read the same response.
	 */
	private String questionsReply = "";
	/**
	 * The subid passed in as "sid", forwarded unchanged to the practice screen as "Sid".
	 */
	private String sid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_redo_list);
	}
	
	@Override
	public void inits() {
		super.inits();
		list = (ListView) findViewById(R.id.ListView01);//获取ListView组件
		// The extras come from ErrorRedoActivity's tap listener, which sets both keys. id has to
		// be assigned before GetRedoWrong because the queued task reads the field.
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		sid = bundle.getString("sid");
		GetRedoWrong();
		closeProgressDialog();
	}
	
	/**
	 * Follows the chapter screen's fetch, but passes id in place of the first "0". Results arrive
	 * as message 1 with the reply or message 2 on failure.
	 */
	private void GetRedoWrong(){
		//任务
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				final Object obj;
				try {
					obj = ManagerDataService.GetRedoWrong(thisContext,
							UserInfo.userId()+"", ConfigData.mkid(), id, "0", "0");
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
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	// 解密题目文本，失败时返回原文
	private String strFMTDt(String t){
		String rt = t;
		// Des3.secretKey is a static field, so it is set from TempData.dataKey() before every
		// decode rather than once.
		Des3.secretKey = TempData.dataKey();
		try {
			rt = Des3.decode(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * Rebuilds the rows from questionsReply and rebinds the listeners each time a fetch succeeds. Titles
	 * are numbered from 1. With an empty M_Question, row 1 reads "1. \n" plus the decoded
	 * Question. Otherwise it reads "1. ", then M_Question, a newline and Question. On a
	 * JSONException, the rows parsed before it stay.
	 */
	private void init(){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//创建一个List集合
		try {		
			JSONArray jsonArr = new JSONObject(questionsReply).getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				//questionId,typeid,M_Question,Question,UserAnswer
				JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();//创建一个Map集合
				if(jsonObj1.getString("M_Question").equals("")){
					map.put("ItemTitle", (i+1)+". \n"+strFMTDt(jsonObj1.getString("Question")));
				} else {
					map.put("ItemTitle", (i+1)+". "+strFMTDt(jsonObj1.getString("M_Question"))+"\n"+strFMTDt(jsonObj1.getString("Question")));
				}
				// UserAnswer is shown as received, without going through strFMTDt.
				map.put("ItemText", jsonObj1.getString("UserAnswer"));
				listItem.add(map);//把Map依次添加到list集合
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//创建一个SimpleAdapter对象
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem,// listItem资源
				R.layout.test_charts_view,//ListItem的XML布局
				new String[]{"ItemTitle","ItemText"},
				new int[]{R.id.topTitle, R.id.topTitle1}
				);
		// Each call replaces the adapter and both listeners, so a refetch never leaves stale
		// listeners behind.
		list.setAdapter(listItemAdapter);//相当于listView绑定listItemAdapter
		AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener(){
			// position indexes the "data" array of questionsReply, which matches the rows because both
			// come from the same successful response. If parsing fails, the ids stay "" and the
			// practice screen still opens.
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				String ids = "";
				String Ttypeid = "";
				String UserAnswer = "";
				try {		
					JSONArray jsonArr = new JSONObject(questionsReply).getJSONArray("data");
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(position);
					ids = jsonObj1.getString("questionId");
					Ttypeid = jsonObj1.getString("typeid");
					UserAnswer = jsonObj1.getString("UserAnswer");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bundle=new Bundle();
				// Mid is read from ConfigData.mkid() at tap time, and Tid is the row's questionId.
				// The practice screen is started with request code 1.
				bundle.putString("Mid", ConfigData.mkid());
				bundle.putString("Sid", sid);
				bundle.putString("Ttypeid", Ttypeid);
				bundle.putString("Tid", ids);
				bundle.putString("UserAnswer", UserAnswer);
		        application.getManagerActivity().managerStartActivityForResult(thisActivity,PracticeIndexNewActivity.class, bundle, 1);
			}
		};
		list.setOnItemClickListener(itemClick);//绑定监听器
		AdapterView.OnItemLongClickListener itemLongClick=new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id){
				return true;
			}
		    };
		list.setOnItemLongClickListener(itemLongClick);
	}
		/**
		 * Sends a collection request for id with the given tx and tmid, plus false and "" as fixed
		 * trailing arguments. It reports back as message 3 with the reply or 4 on failure.
		 */
		private void PostCollection(String tx,String tmid){
		//任务
			executorService.submit(new Runnable() {			
				@Override
				public void run() {
					final Object obj;
					try {
						obj = ManagerDataService.PostCollection(thisContext,UserInfo.userId()+"",
								ConfigData.mkid(),id,tx,tmid,false,"");
						handler.post(new Runnable() {						
							@Override
							public void run() {
								Message message = handler.obtainMessage();
								message.what = 3;
								message.obj = obj;
								handler.sendMessage(message);
							}
						});
					} catch (Exception e) {
						handler.post(new Runnable() {					
							@Override
							public void run() {
								Message message = handler.obtainMessage();
								message.what = 4;
								handler.sendMessage(message);
							}
						});
						throw new RuntimeException(e);
					}
				}
			});
	}
	
	/**
	 * Message 1 handles fetch replies, 3 collection replies, and 2 and 4 failures. Unlike the
	 * chapter screen, a non-SUCCESS fetch leaves both questionsReply and the current rows
	 * untouched, so the list keeps its previous contents.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1://呼叫成功
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						//显示界面
						questionsReply = message.obj.toString();
						init();
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "暂时没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 3://呼叫成功
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					// A SUCCESS collection reply starts a new fetch, so the list is refreshed
					// through message 1.
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						//显示界面
						GetRedoWrong();
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "操作失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// progressDialog is cancelled only when one exists, before the failure toast is
				// shown.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.error_redo_list, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
