/*
 * Loads the current user's recharge records and lists each one as a RechargeRecordView inside
 * divLL. inits submits GetPayRec to a five-thread pool. There, ManagerDataService.GetPayRec is
 * called with UserInfo.userId() and ConfigData.mkid(), and the reply is handed to handler as
 * message 1, or message 2 if the call throws. On the main thread, the handler first checks for the
 * WSUtils.result network marker, then parses the JSON. A SUCCESS reply goes to make; otherwise the
 * handler toasts Info or a no-data text. onDestroy shuts the pool down.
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

public class RechargeRecordActivity extends BaseActivity {

	private LinearLayout divLL;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_recharge_record); 
        
        divLL=(LinearLayout)findViewById(R.id.divLL);
    }

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}
	
	@Override
	public void inits() 
	{
		super.inits();
		
		GetPayRec();
		
		// GetPayRec only submits a task and returns, so the progress dialog closes before the
		// records arrive.
		closeProgressDialog();
	}

	/* 异步处理 begin */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. That is why handleMessage may touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1: {
				// A reply equal to WSUtils.result goes to ToolConnect.setNetworkMethod, and
				// parsing is skipped.
				if (message.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					return;
				}
				Log.e("返回", message.obj.toString());

				try {
					JSONObject jsonObj = new JSONObject(message.obj.toString());
					// If the Result key is missing, getString throws JSONException. That exception
					// is only printed below, so the user sees nothing.
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						make(message.obj.toString());
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "暂时没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 2: {
				Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			}

			default:
				break;
			}
		}
	};

	private void GetPayRec() {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Object obj = ManagerDataService.GetPayRec(
							thisContext, UserInfo.userId()+"",
							ConfigData.mkid());
					// The worker never touches views. It captures the reply in a final local and
					// hands it to the main thread through the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// UI Thread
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
					// Because the task went through submit, this exception is stored in the
					// returned Future, which is ignored. The user-facing signal is message 2.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void make(String jsonStr) {
		try {
			JSONObject jsonObject = null;
			JSONObject jsonObj = null;

			jsonObj=new JSONObject(jsonStr);
			// Each element of the "data" array must carry name, addTime and validDate. The first
			// element missing one of them ends the loop, but rows already added stay in divLL.
			JSONArray jsonArr = jsonObj.getJSONArray("data");
			
			RechargeRecordView rrv;
			for (int i = 0; i < jsonArr.length(); i++) {
				jsonObject = (JSONObject) jsonArr.opt(i);
				
				rrv=new RechargeRecordView(thisContext,null);
				rrv.setData(jsonObject.getString("name"), jsonObject.getString("addTime"), jsonObject.getString("validDate"));
				// Rows are only ever appended, so a second call of make would list every record
				// again.
				divLL.addView(rrv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 异步处理 end */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recharge_record, menu);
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
