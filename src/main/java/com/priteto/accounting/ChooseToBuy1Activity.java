/*
 * Shows the chosen plan and handles its payment. btnPayClick builds a trade number and runs the
 * pay call on the worker pool. If paid, it requests the recharge code, and the outcome reaches the
 * UI thread through handler as message 1 (service reply), 2 (not paid) or 3 (exception).
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.standin.AlipayStandIn;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen plan (extras kemu, shichang, jine, Sid, mtype) and its payment; a paid trade is
 * exchanged for a recharge code with GetSNCode.
 */
public class ChooseToBuy1Activity extends BaseActivity {
	private TextView tv4;
	private Bundle plan;

	/**
	 * Created on the UI thread with the default constructor, so handleMessage runs there and may
	 * touch views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The service returned the no-network value instead of JSON.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
					break;
				}
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// A SUCCESS reply carries SNCode; other replies carry Info, which is shown as
					// the message.
					if (jsonObj.getString("Result").equals("SUCCESS")) {
						tv4.setText("充值码:" + jsonObj.getString("SNCode"));
						ToastUtil.show(thisContext, "购买成功");
					} else {
						ToastUtil.show(thisContext, jsonObj.getString("Info"));
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON is only logged, and the user sees
					// nothing.
					e.printStackTrace();
				}
				break;
			case 2:
				ToastUtil.show(thisContext, "支付未完成");
				break;
			case 3:
				ToastUtil.show(thisContext, "获取充值码失败");
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_to_buy1);
		plan = getIntent().getExtras();
		((TextView) findViewById(R.id.tv1)).setText(plan.getString("kemu"));
		((TextView) findViewById(R.id.tv2)).setText("时长:" + plan.getString("shichang") + "天");
		((TextView) findViewById(R.id.tv3)).setText("金额:" + plan.getString("jine") + "元");
		tv4 = (TextView) findViewById(R.id.tv4);
	}

	public void btnPayClick(View v) {
		// A timestamp to the millisecond (17 digits), then mtype, user id and Sid joined by "-",
		// so GetSNCode can tie the trade back to the plan and user.
		final String tradeNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "-"
				+ plan.getString("mtype") + "-" + UserInfo.userId() + "-" + plan.getString("Sid");
		executorService.submit(new Runnable() {
			public void run() {
				Message message = handler.obtainMessage();
				try {
					// Only a pay result of exactly "9000" leads to the recharge-code request; any
					// other result is reported as not paid.
					if ("9000".equals(new AlipayStandIn().pay(tradeNo, plan.getString("jine")))) {
						message.obj = ManagerDataService.GetSNCode(thisContext, ConfigData.mkid(), tradeNo,
								UserInfo.userId() + "");
						message.what = 1;
					} else {
						message.what = 2;
					}
				} catch (Exception e) {
					// Covers failures from both the pay call and GetSNCode, including the
					// RuntimeException from WSUtils.
					message.what = 3;
				}
				handler.sendMessage(message);
			}
		});
	}
}
