/*
 * Collects free-text feedback and posts it to the server on the activity's own five-thread pool.
 * inits reads the launch extras and picks the title and module: error-question feedback sends the
 * current module id, and any other kind sends "0". sendClick submits non-empty text. The reply
 * reaches the handler as message 3, where success clears the field and closes the screen, or as
 * message 4 when the call throws.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private RelativeLayout ll1;
	private LinearLayout ll2;
	private LinearLayout lldata;
	private PopupWindow popupWindow;
	/**
	 * Shut down in onDestroy, so tasks already submitted still run but no new ones are accepted.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);// 定义一个固定大小的线程池
	private String tixing = "";// 类型
	private String timu = "";// 题目id
	private String mokuai = "";// 模块
	private EditText editText1;
	private String typeId = "";
	private String leibie = "";
	private TextView tvtt;
	/**
	 * 用于UI 线程
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (msg.obj.toString().equals(WSUtils.result)) {
					// 当网络连接不正常时候 执行网路连接类
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());

						if (jsonObj.getString("Result").equals("SUCCESS")) {
							Toast.makeText(thisContext, "数据提交成功", Toast.LENGTH_SHORT).show();
							editText1.setText("");
							application.getManagerActivity().managerCloseActivity(thisActivity);
						} else {
							// A missing Info makes getString throw, and the catch only logs it, so
							// no message appears.
							ToastUtil.show(thisContext, jsonObj.getString("Info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				Toast.makeText(thisContext, "数据提交失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void inits() {
		super.inits();
		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		editText1 = (EditText) findViewById(R.id.editText1);
		tvtt = (TextView) findViewById(R.id.tvtt);
		// Expects the starting Intent to carry extras with a non-null leibie; tixing, timu and
		// typeId are sent to the server as given.
		Bundle bundle = getIntent ()
				.getExtras();
		leibie = bundle.getString("leibie");
		tixing = bundle.getString("tixing");
		timu = bundle.getString("timu");
		typeId = bundle.getString("typeId");
		if (leibie.equals("错题")) {
			tvtt.setText("错题反馈");
			mokuai = ConfigData.mkid();
		} else {
			tvtt.setText("意见反馈");
			mokuai = "0";
		}

		closeProgressDialog();
	}

	public void sendClick(View v) {
		// Only an exactly empty field is rejected; text made only of spaces is still sent.
		if (editText1.getText().toString().equals("")) {
			Toast.makeText(thisContext, "输入点内容吧", Toast.LENGTH_SHORT).show();
		} else {
			PostProposal(editText1.getText().toString());
		}

	}

	/*** 
	 * 上传意见
	 * @param t
	 */
	private void PostProposal(final String t) {
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// mokuai is read when the task runs, so inits must have set it before any
					// send.
					final Object obj = ManagerDataService.PostProposal(thisContext, UserInfo.userId() + "", mokuai, tixing, timu, t, typeId);

					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = obj;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					});
					// The rethrown exception stays in the Future returned by submit, which is not
					// kept; the failure toast comes only from message 4.
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback, menu);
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
}
