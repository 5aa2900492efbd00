/*
 * Loads the price list for the subid passed in by the launching intent, shows one ChooseToBuyView
 * row per entry, and redeems a typed pay code. Network calls run as executor tasks and hand their
 * results to the handler as message codes 3/4 (price list) and 1001/1002 (pay). The handler parses
 * the response on the main thread. A SUCCESS price list is kept as raw text in datasss. Tapping a
 * row sends code 10 with the row index, which is looked up again in datasss to open
 * ChooseToBuy1Activity with that entry's fields.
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
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseToBuy2Activity extends BaseActivity {
	private EditText etTel;
	private LinearLayout datas;
	/**
	 * Raw JSON text of the last price list whose Result was SUCCESS; init and the row-tap case
	 * both re-parse it, so a row index is only meaningful while this text is unchanged.
	 */
	private String datasss = "";
	/**
	 * Sent with both the price-list request and the pay request.
	 */
	private String subid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_to_buy2);

		etTel = (EditText) findViewById(R.id.etTel);
		datas = (LinearLayout) findViewById(R.id.datas);

	}

	@Override
	public void inits() {
		super.inits();
		// Requires a "subid" string extra; getExtras() returns null when the intent carries no
		// extras, so this line would throw. ChooseToBuyActivity supplies it when one of its rows
		// is tapped.
		subid = this.getIntent().getExtras().getString("subid");
		this.GetPriceList();
	}

	private void GetPriceList() {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on the executor thread; the response object is passed along unparsed
					// and is only read in the handler.
					final Object obj = ManagerDataService.GetPriceList(
							thisContext, ConfigData.mkid(), subid);

					// The response reaches handleMessage as code 3; any exception becomes code 4
					// with no object.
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

	public void btnOkClick(View v) {
		// Only an empty field is rejected; a code of spaces is still submitted.
		if (etTel.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请输入您的充值码", Toast.LENGTH_SHORT).show();
		} else {
			this.UserPay(etTel.getText().toString());
		}
	}

	private void UserPay(final String payCode) {
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends the user id as text, the module id, subid, TempData.jqm() and the
					// typed code; the answer arrives as code 1001, an exception as 1002.
					final Object obj = ManagerDataService.UserPay(thisContext,
							new StringBuilder(String.valueOf(UserInfo.userId()))
									.toString(), ConfigData.mkid(), subid,
							TempData.jqm(), payCode);

					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1001;
							message.obj = obj;
							handler.sendMessage(message);

						}
					});

				} catch (Exception e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1002;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	private void init() {
		// Clearing first makes a repeated successful load replace the rows instead of appending to
		// them.
		datas.removeAllViews();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(datasss);
			// "data" is read as text and parsed again as an array; each entry's position i becomes
			// its row id.
			JSONArray jsonArr = new JSONArray(jsonObj.getString("data"));
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonArr.get(i);
				ChooseToBuyView ct = new ChooseToBuyView(thisContext, null);
				// Passing i as the id lets a tap (code 10) fetch the same entry from datasss; true
				// keeps the price and days block visible.
				ct.setData(handler, i, jsonObj1.getString("mname"),
						jsonObj1.getString("mPrice"),
						jsonObj1.getString("mProdays"), true);
				datas.addView(ct);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_to_buy2, menu);
		// Returning true lets the inflated menu show.
		return true;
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

	/**
	 * Created while the activity is built on the main thread, so every message code below is
	 * handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// A response equal to WSUtils.result is not parsed; ToolConnect.setNetworkMethod
				// is called instead.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					break;
				}
				Log.e("返回", msg.obj.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					// Only SUCCESS replaces datasss and rebuilds the rows; any other Result keeps
					// the old rows and shows Info, or the fallback text when Info is absent or
					// null.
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
					// The progress dialog is closed on both result branches and also when parsing
					// fails.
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
			case 10:// mPrice mProdays mname

				// arg1 is the row index set in init; for example, tapping the third row gives 2
				// and selects jsonArr.get(2).
				int ins = msg.arg1;

				try {
					JSONObject jsonObj1 = new JSONObject(datasss);
					JSONArray jsonArr = new JSONArray(jsonObj1.getString("data"));
					JSONObject jsonObj2 = (JSONObject) jsonArr.get(ins);
					Bundle bundle = new Bundle();
					// These keys are what ChooseToBuy1Activity receives; the entry must also carry
					// subid and mtype, or nothing is started.
					bundle.putString("shichang",
							jsonObj2.getString("mProdays"));
					bundle.putString("jine", jsonObj2.getString("mPrice"));
					bundle.putString("kemu", jsonObj2.getString("mname"));
					bundle.putString("Sid", jsonObj2.getString("subid"));
					bundle.putString("mtype", jsonObj2.getString("mtype"));

					application.getManagerActivity()
							.managerStartActivityForResult(thisActivity,
									ChooseToBuy1Activity.class, bundle, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					break;
				}
				Log.e("返回", msg.obj.toString());
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					// FAIL and any unrecognised Result both show Info or the fallback; only
					// SUCCESS finishes the purchase.
					if (jsonObj.getString("Result").equals("FAIL")) {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "充值码有误,请核对.");
						}
					} else if (jsonObj.getString("Result").equals("SUCCESS")) {
						ToastUtil.show(thisContext, "充值成功");
						// After a successful pay, the manager closes the activity stack before
						// IndexActivity is started.
						application.getManagerActivity()
								.managerCloseAllForThisAndMain(thisActivity);
						application.getManagerActivity().managerCloseAll(
								thisActivity);

						application.getManagerActivity().managerStartActivity(
								thisActivity, IndexActivity.class, true);

					} else {
						if (!jsonObj.isNull("Info")) {
							ToastUtil.show(thisContext,
									jsonObj.getString("Info"));
						} else {
							ToastUtil.show(thisContext, "充值码有误,请核对.");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 1002:
				Toast.makeText(thisContext, "充值失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
