/*
 * Lists the user's wrong-answer chapters, lets the user clear every wrong answer, and opens a
 * per-chapter question list when a row is tapped. inits looks up the views, queues GetRedoWrong on
 * a pool of five threads, attaches the row listeners and closes the progress dialog. Each
 * background task calls ManagerDataService and posts a runnable to handler that sends message 1 or
 * 2 for a fetch, or 11 or 12 for a clear. handleMessage then runs on the main thread, stores the
 * raw reply in lastReply and rebuilds the rows through getData. The three tab methods restyle the
 * tabs and fetch again.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题重做
 */
public class ErrorRedoActivity extends BaseActivity {

	private ListView list;//定义一个ListVIew对象
	private ArrayList<String> datas;//定义一个数据集合

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	/**
	 * nowSel holds the selected tab label, and changeState compares it against the same three
	 * literals that goto1, goto2 and goto3 assign, so a literal edited in one place must be edited
	 * in both.
	 */
	private String nowSel = "按科目显示";
	/**
	 * lastReply holds the latest raw reply from a fetch or clear that was not equal to
	 * WSUtils.result. The tap listener reparses it to turn a row position into chapterId and
	 * subid.
	 */
	private String lastReply = "";
	/**
	 * Shared by fetch and clear tasks. onDestroy calls shutdown, which stops new submissions, but
	 * tasks already queued still run and post to handler.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_redo);
	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void inits() {
		super.inits();
		list = (ListView) findViewById(R.id.ListView01);//获取ListView组件
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		// GetRedoWrong only queues the request, so init attaches the listeners and the dialog
		// closes before any reply arrives. The rows appear later, when handler receives message 1.
		GetRedoWrong();
		init();
		closeProgressDialog();
	}
	
	/**
	 * Runs the chapter fetch off the main thread with the last three arguments fixed at "0". A
	 * failure still sends message 2 before the exception is rethrown, so the user sees 数据异常.
	 */
	private void GetRedoWrong(){
		//任务
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				// obj is final so that the posted anonymous runnables can capture it.
				final Object obj;
				try {
					obj = ManagerDataService.GetRedoWrong(thisContext,UserInfo.userId()+"",ConfigData.mkid(),"0","0","0");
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
	
	/**
	 * Asks for confirmation first. Only the positive button calls qingkong, and the negative
	 * button has no listener, so it only dismisses the dialog.
	 */
	public void gotoQingkongClicks(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
		builder.setTitle("提示");
		builder.setMessage("是否清空所有错题？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				qingkong();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * Removes the wrong answers for the current user and ConfigData.mkid() on the pool. It reports
	 * back through message 11 with the reply or 12 on failure, the same way GetRedoWrong uses 1
	 * and 2.
	 */
	private void qingkong(){
		//任务
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				final Object obj;
				try {
					obj = ManagerDataService.RemoveWrong(thisContext,UserInfo.userId()+"",ConfigData.mkid());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 11;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 12;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * Turns each array element into one row, with chaptername as the title and "共" + WrontCount +
	 * "题 " as the text, so WrontCount 7 gives "共7题 ". Row order equals array order, which the tap
	 * listener relies on when it reparses lastReply by position. A JSONException stops the loop,
	 * but the rows built so far are still bound, and an empty array clears the list.
	 */
	private void getData(JSONArray jsonArr){
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();//创建一个List集合
		try {		
			for (int i = 0; i < jsonArr.length(); i++) {
				//chapterId,chaptername,subid,WrontCount
				JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();//创建一个Map集合
				map.put("ItemTitle", jsonObj1.getString("chaptername"));
				map.put("ItemText", "共"+jsonObj1.getString("WrontCount")+"题 ");
				listItem.add(map);//把Map依次添加到list集合
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//创建一个SimpleAdapter对象
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem,// listItem资源
				R.layout.my_collection_item,//ListItem的XML布局
				new String[]{"ItemTitle","ItemText"},
				new int[]{R.id.ItemTitle, R.id.ItemText}
				);
		list.setAdapter(listItemAdapter);//相当于listView绑定listItemAdapter
	}
	
	/**
	 * Attaches the listeners once. They read lastReply at event time, so later fetches need no
	 * rebinding.
	 */
	private void init(){
		AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener(){
			// lastReply is reparsed on every click. position matches a row only while lastReply holds
			// the same response that getData rendered. If parsing fails, 数据异常 is shown and the
			// list screen does not open.
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				String ids = "";
				String subid = "";
				try {		
					JSONArray jsonArr = new JSONObject(lastReply).getJSONArray("data");
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(position);
					ids = jsonObj1.getString("chapterId");
					subid = jsonObj1.getString("subid");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle=new Bundle();
				bundle.putString("id", ids);
				bundle.putString("sid", subid);
		        // chapterId goes under "id" and subid under "sid". ErrorRedoListActivity reads
		        // exactly these keys in inits, so renaming a key on one side breaks the other. The
		        // request code is 0.
		        application.getManagerActivity().managerStartActivityForResult(thisActivity,ErrorRedoListActivity.class, bundle, 0);
			}
		};
		list.setOnItemClickListener(itemClick);
		AdapterView.OnItemLongClickListener itemLongClick=new AdapterView.OnItemLongClickListener(){
			// Returning true consumes the long press, so it does nothing and no tap follows it.
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id){
				return true;
				}
		    };
		list.setOnItemLongClickListener(itemLongClick);
	}

	/**
	 * Each tab handler sets nowSel before changeState because changeState reads it to pick the
	 * highlighted tab. It then fetches the list again.
	 */
	public void goto1(View v) {
		nowSel = "按科目显示";
		changeState();
		GetRedoWrong();
	}

	public void goto2(View v) {
		nowSel = "遗忘曲线";
		changeState();
		GetRedoWrong();
	}

	public void goto3(View v) {
		nowSel = "出错频率";
		changeState();
		GetRedoWrong();
	}

	/**
	 * The selected tab gets #2F76AE text on white, and the other two get white text on #2F76AE. A
	 * nowSel matching none of the three labels leaves every color as it was.
	 */
	private void changeState() {
		if (nowSel.equals("按科目显示")) {
			textView1.setTextColor(Color.parseColor("#2F76AE"));
			textView1.setBackgroundColor(Color.parseColor("#ffffff"));

			textView2.setTextColor(Color.parseColor("#ffffff"));
			textView2.setBackgroundColor(Color.parseColor("#2F76AE"));

			textView3.setTextColor(Color.parseColor("#ffffff"));
			textView3.setBackgroundColor(Color.parseColor("#2F76AE"));

		} else if (nowSel.equals("遗忘曲线")) {
			textView1.setTextColor(Color.parseColor("#ffffff"));
			textView1.setBackgroundColor(Color.parseColor("#2F76AE"));

			textView2.setTextColor(Color.parseColor("#2F76AE"));
			textView2.setBackgroundColor(Color.parseColor("#ffffff"));

			textView3.setTextColor(Color.parseColor("#ffffff"));
			textView3.setBackgroundColor(Color.parseColor("#2F76AE"));

		} else if (nowSel.equals("出错频率")) {
			textView1.setTextColor(Color.parseColor("#ffffff"));
			textView1.setBackgroundColor(Color.parseColor("#2F76AE"));

			textView2.setTextColor(Color.parseColor("#ffffff"));
			textView2.setBackgroundColor(Color.parseColor("#2F76AE"));

			textView3.setTextColor(Color.parseColor("#2F76AE"));
			textView3.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
	
	/**
	 * Built on the activity's thread, so handleMessage runs there and may update views. A reply
	 * equal to WSUtils.result goes to ToolConnect.setNetworkMethod and returns early, leaving
	 * lastReply and the rows untouched.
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
				// Set before parsing, so a non-SUCCESS or unparsable reply also replaces the
				// previous text.
				lastReply = message.obj.toString();
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						//显示界面
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						getData(jsonArr);//加载数据
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "暂时没有数据");
						}
						// A non-SUCCESS reply clears the rows so that they never outlive the
						// lastReply they were built from.
						getData(new JSONArray());//加载数据
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 11://呼叫成功
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());
				lastReply = message.obj.toString();
				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						//显示界面
						ToastUtil.show(thisContext, "错题已经清空");
						// After a successful clear, the list is emptied at once, since lastReply now
						// holds the clear response, and fetched again.
						getData(new JSONArray());
						GetRedoWrong();//加载数据
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "清除失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 12:
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 9000:
				init();
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.error_redo, menu);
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
