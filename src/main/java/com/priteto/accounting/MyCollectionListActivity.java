/*
 * Lists the collected questions of one chapter. Tapping a question opens it in
 * PracticeIndexNewActivity, and a confirmed long press removes it from the collection. inits reads
 * "id" and "sid" from the intent extras. GetCollection then fetches that chapter's questions on a
 * pool thread and reports back to handler as message 1 or 2. A "SUCCESS" reply is kept in
 * questionsReply, and init builds one row per entry, decrypting each question text with strFMTDt.
 * A delete goes through PostCollection, whose reply arrives as message 3 or 4; after a successful
 * delete the list is fetched again.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 我的收藏
 */
public class MyCollectionListActivity extends BaseActivity {

	private ListView list;
	/**
	 * Chapter id from the extras, sent with both the fetch and the delete request.
	 */
	private String id = "";
	private String questionsReply = "";
	/**
	 * Passed on unchanged as "Sid" when a question is opened.
	 */
	private String sid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_list);

	}

	@Override
	public void inits() {
		super.inits();
		list = (ListView) this.findViewById(R.id.ListView01);
		// The starting intent must carry extras with "id" and "sid"; MyCollectionActivity puts
		// both in its bundle.
		Bundle b = MyCollectionListActivity.this.getIntent().getExtras();
		id = b.getString("id");
		sid = b.getString("sid");
		GetCollection();
		closeProgressDialog();
	}

	private void GetCollection() {

		executorService.submit(new Runnable() {
			public void run() {

				try {
					// The chapter id takes the place of the "0" that MyCollectionActivity passes
					// in this position.
					final Object obj = ManagerDataService.GetCollection(
							thisContext, UserInfo.userId() + "",
							ConfigData.mkid(), id, "0", "0");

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

					throw new RuntimeException(e);
				}
			}

		});
	}

	/**
	 * Sets the static Des3.secretKey to TempData.dataKey() before each decode, since decode reads
	 * that shared key. On any exception the input is returned unchanged, so text that cannot be
	 * decoded is shown as received.
	 */
	private String strFMTDt(String str) {
		String st = str;
		Des3.secretKey = TempData.dataKey();
		try {
			st = Des3.decode(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}

	private void init() {

		// 生成动态数组，并且转载数据
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject jsnobj = new JSONObject(questionsReply);
			JSONArray jsonArr = jsnobj.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Numbering starts at 1: with i = 0 and typeName "单选", the title becomes "1. 单选".
				map.put("ItemTitle", (i+1)+". "+jsonObj1.getString("typeName"));
				map.put("ItemText", strFMTDt(jsonObj1.getString("Question")));

				listItem.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.test_charts_view,

				// ListItem的XML实现
				new String[] { "ItemTitle", "ItemText" },
				// 动态数组与ListItem对应的子项
				new int[] { R.id.topTitle, R.id.topTitle1 }

		);

		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String ids = "";
				String Ttypeid = "";
				// Never filled, so every question opens with an empty "UserAnswer".
				String UserAnswer = "";
				try {
					JSONObject jsnobj = new JSONObject(questionsReply);
					JSONArray jsonArr = jsnobj.getJSONArray("data");
					// Position equals the array index, as long as questionsReply has not changed
					// since the rows were built.
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(arg2);
					ids = jsonObj1.getString("questionId");
					Ttypeid = jsonObj1.getString("typeid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putString("Mid", ConfigData.mkid());
				bundle.putString("Sid", sid);
				bundle.putString("Ttypeid", Ttypeid);
				bundle.putString("Tid", ids);
				bundle.putString("UserAnswer", UserAnswer);
				// Request code 1. The ids stay empty strings if parsing failed.
				application.getManagerActivity().managerStartActivityForResult(
						thisActivity, PracticeIndexNewActivity.class, bundle,
						1);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String ids = "";
				String tx = "";
				String typeId = "";
				try {
					JSONObject jsnobj = new JSONObject(questionsReply);
					JSONArray jsonArr = jsnobj.getJSONArray("data");
					JSONObject jsonObj1 = (JSONObject) jsonArr.opt(position);
					ids = jsonObj1.getString("questionId");
					tx = jsonObj1.getString("typeName");
					typeId = jsonObj1.getString("typeid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Final copies, because the dialog's anonymous listener can only capture final
				// locals.
				final String rowTx = tx;
				final String rowTmid = ids;
				final String rowTypeId = typeId;

				// The delete starts only when "是" is pressed; "否" just closes the dialog.
				new AlertDialog.Builder(thisContext)
						.setTitle("确认")
						.setMessage("确定删除吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										PostCollection(rowTx, rowTmid, rowTypeId);
									}
								}).setNegativeButton("否", null).show();

				// Returning true consumes the long press, so it does not also open the question.
				return true;
			}
		});
	}

	private void PostCollection(final String tx, final String tmid,
			final String typeId) {

		executorService.submit(new Runnable() {
			public void run() {

				try {
					// Sends the chapter id with the row's typeName, questionId and typeid; every
					// delete from this screen passes false here.
					final Object obj = ManagerDataService.PostCollection(
							thisContext, UserInfo.userId() + "",
							ConfigData.mkid(), id, tx, tmid, false, typeId);

					handler.post(new Runnable() {
						public void run() {
							Message mss = handler.obtainMessage();
							mss.what = 3;
							mss.obj = obj;
							handler.sendMessage(mss);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Message mss = handler.obtainMessage();
							mss.what = 4;
							handler.sendMessage(mss);
						}
					});

					throw new RuntimeException(e);
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_collection_list, menu);
		// Returning false keeps the inflated menu from being shown.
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
	 * Bound to the thread that constructs the activity, so list updates and toasts all run there.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 1:
				// A reply equal to WSUtils.result goes to ToolConnect.setNetworkMethod and is not
				// parsed.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jn = new JSONObject(msg.obj.toString());

						if (jn.getString("Result").equals("SUCCESS")) {
							// questionsReply must be assigned before init(), since both init() and the
							// row listeners read it.
							questionsReply = msg.obj.toString();
							init();

						} else {
							// A non-"SUCCESS" reply shows "Info" when it is present and not null,
							// otherwise "暂时没有数据".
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
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Same check as for message 1, applied to the delete reply.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					try {
						JSONObject jn = new JSONObject(msg.obj.toString());

						if (jn.getString("Result").equals("SUCCESS")) {
							// After a successful delete the whole list is reloaded. This keeps row
							// positions and questionsReply in step again.
							GetCollection();
						} else {
							if (!jn.isNull("Info")) {
								ToastUtil.show(thisContext,
										jn.getString("Info"));
							} else {

								// Shown when a failed delete reply has no usable "Info".
								ToastUtil.show(thisContext, "操作失败");
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				// Cancels a progress dialog, if one exists, before the error toast.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;

			// Only cancels the progress dialog; no toast is shown.
			case 9000: // 转圈圈
				if (progressDialog != null) {
					progressDialog.cancel();
				}

				break;
			}
		}
	};

}
