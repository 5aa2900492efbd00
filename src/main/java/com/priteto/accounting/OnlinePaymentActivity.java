/*
 * Recharge screen: a tap on the OK button checks that a recharge code was typed and hands it to
 * UserPay, and a Handler turns reply messages into toasts or a reset. A what of 1 carries a reply
 * string in obj. A network marker opens the network settings helper, three error codes each show
 * their own toast, and any other string clears this user's download record and the local database
 * file, closes the open activities and starts IndexActivity. A what of 2 shows a recharge-failure
 * toast.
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
import android.widget.Toast;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelpertGetAllForMe;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

/**
 * 会员充值
 */
public class OnlinePaymentActivity extends BaseActivity {

	private EditText etTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_payment);

		etTel = (EditText) findViewById(R.id.etTel);
	}

	@Override
	public void inits() {
		super.inits();
		closeProgressDialog();
	}

	// 确定按钮
	public void btnOkClick(View v) {
		// Only an empty field is refused with a prompt; the text is not trimmed, so a code made
		// only of spaces still goes on to UserPay.
		if (etTel.getText().toString().equals("")) {
			Toast.makeText(thisContext, "请输入您的充值码", Toast.LENGTH_SHORT).show();
		} else {
			UserPay(etTel.getText().toString());
		}
	}

	private void UserPay(final String code) {
	}

	// 解析回调数据
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// msg.obj must be non-null for a what of 1, since toString is called on it before
				// any branch is chosen; a reply equal to WSUtils.result is treated as a connection
				// problem.
				if (msg.obj.toString().equals(WSUtils.result)) {
					ToolConnect.setNetworkMethod(thisContext);
				} else {
					Log.e("返回", msg.obj.toString());
					if (msg.obj.toString().equals("_NOSN")) {
						Toast.makeText(thisContext,
								"充值码错误", Toast.LENGTH_SHORT)
								.show();
					} else if (msg.obj.toString().equals("_NOADR")) {
						Toast.makeText(thisContext,
								"没有找到最新题库下载地址", Toast.LENGTH_SHORT)
								.show();
					} else if (msg.obj.toString().equals("_ERR")) {
						Toast.makeText(thisContext, "数据异常",
								Toast.LENGTH_SHORT).show();
					} else {
						DBHelpertGetAllForMe dbHelpertGetAllForMe = new DBHelpertGetAllForMe(
								thisContext);
						// Any reply other than the three error codes counts as success: the
						// download row for the current module and user is deleted first, then the
						// file at ConfigData.dbUrl(), so neither the record nor the file from
						// before the recharge stays behind.
						dbHelpertGetAllForMe
								.delForTJ("delete from downLoadTKTB where mkID ='"
										+ ConfigData.mkid()
										+ "' and userId = '"
										+ UserInfo.userId() + "'");
						Tool.delFile(ConfigData.dbUrl());

						// The activity stack is closed before IndexActivity is started, so the
						// closing calls cannot undo the new start.
						application.getManagerActivity()
								.managerCloseAllForThisAndMain(thisActivity);
						application.getManagerActivity().managerCloseAll(
								thisActivity); // 关闭所有

						application.getManagerActivity().managerStartActivity(
								thisActivity, IndexActivity.class, true);
					}
				}
				break;
			case 2:
				Toast.makeText(thisContext, "充值失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 跳转到按钮购买页面
	public void click2(View v) {
		application.getManagerActivity().managerStartActivity(thisActivity,
				ChooseToBuyActivity.class, false); // 开启按钮购买页面
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.online_payment, menu);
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
