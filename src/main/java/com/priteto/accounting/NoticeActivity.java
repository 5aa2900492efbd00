/*
 * Shows notices. inits looks up divLL and submits ManagerDataService.GetNotice, with the user id
 * and ConfigData.mkid(), to this activity's thread pool. The result reaches handler on the main
 * thread as message 1, or as message 2 on failure. On a SUCCESS reply, make adds one NoticeView
 * per data element and hands each its whole JSON object.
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	private LinearLayout divLL;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
	}

	@Override
	protected void onDestroy() {
		// Lets a running request finish but accepts no new tasks.
		executorService.shutdown();
		super.onDestroy();
	}

	public void inits() {
		super.inits();
		// divLL is looked up here rather than in onCreate, so make depends on inits having run
		// first.
		divLL = (LinearLayout) findViewById(R.id.divLL);
		GetNotice();
		closeProgressDialog();

	}

	private void GetNotice() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {

					final Object obj = ManagerDataService.GetNotice(
							thisContext, UserInfo.userId() + "",ConfigData.mkid());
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
					// Stored in the Future returned by submit, which is not kept; message 2
					// carries the failure to the user.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", message.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(
								message.obj.toString());
						// 判断当前接口是否连接成功
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							JSONArray json = jsonObj.getJSONArray("data");
							make(json);
						} else {
							// Info is read with getString, so a failed reply without Info throws
							// JSONException, which is only logged and shows no toast.
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 2:
				Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}

		}
	};

	private void make(JSONArray m) {
		for (int i = 0; i < m.length(); i++) {
			// Each element is cast to JSONObject and passed whole to the new NoticeView.
			JSONObject obj = (JSONObject) m.opt(i);
			NoticeView nv = new NoticeView(thisContext, null);
			nv.setData(obj);
			divLL.addView(nv);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notice, menu);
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
