/*
 * Test screen with two flows that report through one main-thread Handler. bbbb fetches a serial
 * code on a worker thread and shows the raw reply in textView1 (message 1003). aaaa opens a picker
 * dialog built from a raw-resource string; that picker is given the handler, whose message 10111
 * dismisses the dialog. inits loads the string, so the picker only has data after inits has run.
 */
package com.priteto.accounting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.Tool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
	private TextView textView1;
	/**
	 * showXZ uses this as its choice list; when it is empty the dialog shows no items.
	 */
	private List<String> arr = new ArrayList<String>();
	/**
	 * Holds the latest picker dialog so that message 10111 can dismiss it.
	 */
	private Dialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		textView1 = (TextView) findViewById(R.id.textView1);
		// LinkMovementMethod makes link spans in the text clickable.
		textView1.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private View.OnClickListener button1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private void showXZ() {
		// Converted to an array because setSingleChoiceItems takes CharSequence[]. The second
		// argument, 0, starts the first item checked.
		CharSequence[] cs = arr.toArray(new CharSequence[arr.size()]);
		new AlertDialog.Builder(
				thisActivity).setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(cs, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Shows the chosen index, for example 2 for the third entry, and then
						// closes the dialog.
						ToastUtil.show(thisContext, which + "");
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();

	}

	@Override
	public void inits() {
		super.inits();
		// Tool.getString reads the whole raw resource into one string. The picker receives this
		// string, not parsed data.
		InputStream inputStream = getResources().openRawResource(R.raw.datas);
		seldatas = Tool.getString(inputStream);
		closeProgressDialog();
	}

	public void bbbb(View v) {
		GetSNCode();
	}

	private void GetSNCode() {
		// Clears the previous reply so an old code isn't shown while the new request runs.
		textView1.setText("");
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// All arguments are fixed, so every press sends the same request.
					final Object obj = ManagerDataService.GetSNCode(
							thisContext, "01",
							"20150715115301375-5301-1-5-1", "5");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1003;
							message.obj = obj;
							handler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					// No case in the handler matches 1004, so after a failure textView1 stays
					// empty.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							message.what = 1004;
							handler.sendMessage(message);
						}
					});
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Starts as an empty string, so a picker opened before inits receives "" as its data.
	 */
	private String seldatas = "";

	public void aaaa(View v) {
		showFzKmPicker();
	}

	private void showFzKmPicker() {
		SelFzKmIndexView picker = new SelFzKmIndexView(thisActivity, null);
		// The picker gets this activity's handler.
		picker.setData(seldatas, handler,thisActivity);
		// Kept in a field instead of being shown directly so the handler can dismiss it later.
		// Each call replaces the previous reference.
		alertDialog = new AlertDialog.Builder(thisActivity).setTitle("请选择")
				.setView(picker)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				// obj is the service result, shown as its toString text.
				textView1.setText(msg.obj.toString());
				break;
			case 10111:
				// alertDialog is only assigned in showFzKmPicker, so it stays null until the first
				// dialog is created.
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
