/*
 * Lists the subjects for the current module by requesting the price list with subid "-1", showing
 * one name-only ChooseToBuyView row per entry. The request runs as an executor task and reports
 * through the handler as code 3 (response) or 4 (exception). A SUCCESS response is kept as raw
 * text in datasss. A row tap (code 10) re-reads that text at the row's index and opens
 * ChooseToBuy2Activity with the entry's subid.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseToBuyActivity extends BaseActivity {
	private LinearLayout datas;
	/**
	 * Raw JSON of the last SUCCESS response; the row index in message 10 refers to positions in
	 * its "data" array.
	 */
	private String datasss = "";
	private TextView tva1;
	private TextView tva2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_to_buy);

		datas = (LinearLayout) findViewById(R.id.datas);
		tva1 = (TextView) findViewById(R.id.tva1);
		tva2 = (TextView) findViewById(R.id.tva2);

	}

	@Override
	public void inits() {
		super.inits();
		// Module "02" shows tva2 and hides tva1; any other module id does the opposite.
		if (ConfigData.mkid().equals("02")) {
			tva1.setVisibility(View.GONE);
			tva2.setVisibility(View.VISIBLE);
		} else {
			tva1.setVisibility(View.VISIBLE);
			tva2.setVisibility(View.GONE);
		}
		this.GetPriceList();
	}

	private void GetPriceList() {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// The "-1" subid is sent in place of a real one; the rows it returns each
					// carry the subid used on the next screen.
					final Object obj = ManagerDataService.GetPriceList(
							thisContext, ConfigData.mkid(), "-1");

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

	private void init() {
		datas.removeAllViews();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(datasss);
			JSONArray jsonArr = new JSONArray(jsonObj.getString("data"));
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonArr.get(i);
				ChooseToBuyView ct = new ChooseToBuyView(thisContext, null);
				// Only the name is shown: price and days are passed empty and false hides their
				// block.
				ct.setData(handler, i, jsonObj1.getString("mname"), "", "",
						false);
				datas.addView(ct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_to_buy, menu);
		// Returning false keeps the inflated menu from being shown.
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// A response equal to WSUtils.result skips parsing and calls
				// ToolConnect.setNetworkMethod instead.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					break;
				}
				Log.e("返回", msg.obj.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					// Any Result other than SUCCESS leaves existing rows and shows Info, or the
					// fallback text.
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						datasss = msg.obj.toString();
						init();
					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "暂时没有数据");
						}
					}
					closeProgressDialog();
				} catch (JSONException e1) {
					e1.printStackTrace();
					closeProgressDialog();
				}
				break;
			case 4:
				closeProgressDialog();
				Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
				break;
			case 10://subid
				// arg1 is the index given to the row in init, e.g. 0 for the first row.
				int ins = msg.arg1;
				try {
					JSONObject jsonObj1 = new JSONObject(datasss);
					JSONArray jsonArr = new JSONArray(jsonObj1.getString("data"));
					JSONObject jsonObj2 = (JSONObject) jsonArr.get(ins);
					Bundle bundle=new Bundle();
					// ChooseToBuy2Activity reads this "subid" extra in its inits and fails without
					// it; request code 1.
					bundle.putString("subid", jsonObj2.getString("subid"));

					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									ChooseToBuy2Activity.class, bundle, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
}
