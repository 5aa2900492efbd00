/*
 * Notes screen for one question: it lists the notes stored for the question and lets the user post
 * a new one. The question's type, category and id come from the intent extras in onCreate and are
 * passed, with the user and module ids, to every ManagerDataService call. Both calls run on a
 * thread pool and report back through the main-thread handler: what 1 or 3 carries the JSON reply,
 * and 2 or 4 marks an exception. A successful post clears the input and reloads the list, so the
 * new note appears without leaving the screen.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 笔记
public class PracticeNotesActivity extends BaseActivity {
	private RelativeLayout ll1;
	private LinearLayout ll2;
	private LinearLayout lldata;
	private PopupWindow popupWindow;

	/**
	 * A pool lets a list load and a post run at the same time; onDestroy shuts it down.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private ArrayList<ArrayList> datas;
	private EditText editText1;
	private String tixing = ""; // 试题类型
	private String timu = ""; // 试题类目
	private String Sid = ""; // 试题ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_notes);

		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		editText1 = (EditText) findViewById(R.id.editText1);
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the caller must send these
		// three keys.
		tixing = bundle.getString("tixing");
		timu = bundle.getString("timu");
		Sid = bundle.getString("Sid");
	}

	public void inits() {
		super.inits();
		// Loading starts here rather than in onCreate; GetNotes returns at once, so
		// closeProgressDialog does not wait for the notes.
		GetNotes();
		closeProgressDialog();
	}

	// 获取笔记
	private void GetNotes() {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.GetNotes(thisContext,
							UserInfo.userId() + "", ConfigData.mkid(), Sid,
							timu, tixing);
					// 通知主线程更新界面
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							handler.sendMessage(message);
						}

					});

				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);
						}

					});
					// Rethrowing ends the task; because the task was given to submit, the
					// exception is held in the returned Future rather than reaching the thread.
					throw new RuntimeException(e);
				}
			}

		});

	}

	// 发送
	public void sendClick(View view) {
		// Only the empty string is refused; text made only of spaces is posted.
		if (editText1.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请先输入点内容吧...", Toast.LENGTH_SHORT)
					.show();
		} else {
			PostNotes(editText1.getText().toString());
		}
	}

	// 发表笔记
	private void PostNotes(final String notes) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Object obj = ManagerDataService.PostNotes(thisContext, UserInfo.userId()
							+ "", ConfigData.mkid(), Sid, timu, notes, tixing);
					// 通知主线程更新界面
					handler.post(new Runnable() {
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 3;
							message.obj = obj;
							handler.sendMessage(message);
						}

					});

				} catch (Exception e) {
					handler.post(new Runnable() {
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

	// 回调数据
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 返回异常
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// A reply whose Result is SUCCESS must also hold a data array, which
						// rebuilds the list; any other Result shows the server's Info text; a body
						// that is not JSON, or that lacks one of these keys, is only logged.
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
				Toast.makeText(thisContext,"数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 返回异常
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						if (jsonObj.getString("Result").equals("SUCCESS")) {
							
							Toast.makeText(thisContext,"提交成功", Toast.LENGTH_SHORT).show();
							editText1.setText("");
							// Reloading after a successful post shows the new note together with
							// the earlier ones.
							GetNotes();
						} else {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				Toast.makeText(thisContext,"数据提交失败", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	private void make(JSONArray jsonArr) {
		// Clearing first keeps a reload from adding the same notes twice.
		ll2.removeAllViews();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObj1 = (JSONObject) jsonArr.opt(i);
			// The two-argument constructor is the one that finds the text views, so it is used
			// even with null attributes; with the one-argument form, setData would have no views
			// to fill.
			PracticeNoticeView rrv = new PracticeNoticeView(thisContext, null);
			rrv.setData(jsonObj1, "");
			ll2.addView(rrv);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_notes, menu);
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

	@Override
	protected void onDestroy() {
		// shutdown refuses new tasks but does not interrupt a call that is already running.
		executorService.shutdown();
		super.onDestroy();
	}
}
