/*
 * Shows the user's collected chapters as a list and opens a chapter's collected questions when a
 * row is tapped. inits finds the list view and calls GetCollection. GetCollection calls
 * ManagerDataService.GetCollection on a pool thread and hands the reply to handler as message 1,
 * or sends message 2 if the call throws. The handler runs on the thread that created it. When the
 * reply's "Result" is "SUCCESS", it passes the reply to init, which stores it in chaptersReply and
 * builds the adapter. The tap listener parses chaptersReply again, so each row position must match
 * the order of its "data" array.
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
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

	private ListView list;

	/**
	 * onDestroy shuts this pool down: tasks already queued still run, but no new ones are
	 * accepted.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Raw JSON of the last successful reply, set by init and read by the tap listener; row i
	 * always comes from data[i].
	 */
	private String chaptersReply;
	private ArrayList<String> datas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void inits() {
		super.inits();

		list = (ListView) this.findViewById(R.id.ListView01);
		// GetCollection only submits the request and returns, so the progress dialog is closed
		// before the reply arrives.
		GetCollection();
		closeProgressDialog();
	}

	private void GetCollection() {

		executorService.submit(new Runnable() {
			public void run() {

				try {
					// Runs on a pool thread, so no views are touched here; the result reaches the
					// UI only through handler.
					final Object obj = ManagerDataService.GetCollection(
							thisContext, UserInfo.userId() + "",
							ConfigData.mkid(), "0", "0", "0");

					// post queues a runnable on the handler's thread, and that runnable then sends
					// message 1, so the reply passes through the queue twice before handleMessage
					// sees it.
					handler.post(new Runnable() {
						public void run() {
							Message mss = handler.obtainMessage();
							mss.what = 1;
							mss.obj = obj;
							handler.sendMessage(mss);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Message mss = handler.obtainMessage();
							mss.what = 2;
							handler.sendMessage(mss);
						}
					});

					// Message 2 is already queued before the rethrow, so the error toast still
					// appears.
					throw new RuntimeException(e);
				}
			}

		});
	}

	private void init(String d) {

		// Stored before parsing so the tap listener later reads the same text the rows were built
		// from.
		chaptersReply = d;
		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsnobj = new JSONObject(d);
			JSONArray jsonArr = jsnobj.getJSONArray("data");
			// Example: a "data" array of two entries, one with collCount "5", yields two rows, one
			// showing "共5题 ". A JSONException ends the loop, and the rows built so far are still
			// shown.
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", jsonObj1.getString("chaptername"));
				// Setting the three extra keys to "" makes the adapter write empty text into those
				// views in every row.
				map.put("textView1", "");
				map.put("textView2", "");
				map.put("textView3", "");
				map.put("ItemTitle", jsonObj1.getString("chaptername"));
				map.put("ItemText",
						"共" + jsonObj1.getString("collCount") + "题 ");
				listItem.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.my_collection_item,
				// ListItem的XML实现

				new String[] { "ItemTitle", "ItemText", "textView1",
						"textView2", "textView3" },
				// 动态数组与ListItem对应的子项
				new int[] { R.id.ItemTitle, R.id.ItemText, R.id.textView1,
						R.id.textView2, R.id.textView3 }

		);

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				String ids = "";
				String subid = "";
				try {
					JSONObject jsnobj = new JSONObject(chaptersReply);
					JSONArray jsonArr = jsnobj.getJSONArray("data");
					// arg2 is the row position, which equals the array index because rows are
					// added in array order.
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(arg2);
					ids = jsonObj1.getString("chapterId");
					subid = jsonObj1.getString("subid");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Bundle bundle = new Bundle();
				bundle.putString("id", ids);
				bundle.putString("sid", subid);
				Log.d("点击", ids);
				// Request code 0. If parsing failed, "id" and "sid" are sent as empty strings.
				application.getManagerActivity().managerStartActivityForResult(
						thisActivity, MyCollectionListActivity.class, bundle, 0);

			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true consumes the long press, so it does nothing and does not fall
				// through to a tap.
				return true;
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_collection, menu);
		// Returning false keeps the menu from being shown even though it was inflated.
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
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and all reply handling runs there.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				// A reply equal to WSUtils.result is passed to ToolConnect.setNetworkMethod
				// instead of being parsed.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jn = new JSONObject(msg.obj.toString());

						// Any other Result shows "Info" when present and not null, otherwise
						// "暂时没有数据". A reply without "Result" throws a JSONException, which is only
						// logged.
						if (jn.getString("Result").equals("SUCCESS")) {
							init(msg.obj.toString());

						} else {
							if (!jn.isNull("Info")) {
								ToastUtil.show(thisContext,
										jn.getString("Info"));
							} else {
								ToastUtil.show(thisContext, "暂时没有数据");
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			case 2:
				// Message 2 carries no obj, only the failure signal.
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
