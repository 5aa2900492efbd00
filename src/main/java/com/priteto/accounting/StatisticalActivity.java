/*
 * Loads per-user statistics from a data service and shows each returned record as a
 * StatisticalView row in a vertical container. inits starts the fetch on the shared executor. The
 * worker thread passes the raw result, or a failure signal, to a main-thread Handler as message 1
 * or 2, and only that handler touches views. When the JSON reply has Result SUCCESS, make turns
 * its data array into rows.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计
 */
public class StatisticalActivity extends BaseActivity {

	/**
	 * Assigned in onCreate and read only by make, which runs on the main thread.
	 */
	private LinearLayout divLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistical);
		divLL = (LinearLayout) findViewById(R.id.lldata);
	}

	@Override
	public void inits() {
		super.inits();
		// The progress dialog closes as soon as the request is queued, not when the reply arrives.
		UserStat();
		closeProgressDialog();
	}

	private void UserStat() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// This is a blocking call, so it runs on the executor thread. Concatenating
					// with an empty string turns the user id into a String.
					final Object obj = ManagerDataService.UserStat(thisContext,
							UserInfo.userId() + "", ConfigData.mkid());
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
					// On failure the handler gets what 2 with no obj. The exception is then
					// rethrown on the worker thread, after the post is queued.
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
	 * The handler is created when the activity is constructed, so the no-argument Handler binds to
	 * that thread's Looper and handleMessage runs on the UI thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A reply equal to WSUtils.result goes to ToolConnect.setNetworkMethod instead of
				// being parsed as JSON.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					// 返回
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// getString throws JSONException when Result or Info is missing. That
						// lands in the catch below and no rows are added.
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							make(jsonArr);
						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adds rows in array order and keeps existing ones, so a second call appends rather than
	 * replaces. An empty array adds nothing.
	 */
	private void make(JSONArray jsonArr) {
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArr.opt(i);
			StatisticalView rrv = new StatisticalView(thisContext, null);
			rrv.setData(jsonObj);
			divLL.addView(rrv);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.statistical, menu);
		// Returning false keeps the inflated menu from being shown.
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
}
