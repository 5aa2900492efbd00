/*
 * Shows the codes the user has bought. inits submits ManagerDataService.GetUserBuyCode, with the
 * user id and TempData.jqm(), to a private thread pool. The result comes back to the main thread
 * as message 1, or as message 2 if the call threw. On a SUCCESS reply, make adds one
 * RechargeRecordView per data element to divLL, filled with its SNCode and buy_time. The pool
 * belongs to this activity and is shut down in onDestroy.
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

import com.priteto.pupu.datas.TempData;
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

public class NotUsedCodeActivity extends BaseActivity {

    private LinearLayout divLL;
    /**
     * Up to five worker threads, though each inits call submits a single task.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_used_code);
        divLL = (LinearLayout) findViewById(R.id.divLL);
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new submissions but lets a running request finish, so its reply can
        // still be posted to handler after this point.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void inits() {
        super.inits();
        GetUserBuyCode();
        // Runs right after the request is queued, so the dialog closes before the reply arrives.
        closeProgressDialog();

    }

    private void GetUserBuyCode() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    final Object obj = ManagerDataService.GetUserBuyCode(
                            thisContext, UserInfo.userId() + "", TempData.jqm());
                    // Moves to the main thread, then queues message 1 with the raw result, on
                    // which handleMessage calls toString.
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
                    // Rethrown inside a task given to submit, so it is stored in the Future, which
                    // is not kept; the user sees only the toast for message 2.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Built during activity construction on the main thread, so it runs on the main Looper and can
     * add views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // A reply equal to WSUtils.result shows the network settings prompt instead of
                    // being parsed.
                    if (message.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", message.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(message.obj.toString());
                            // 判断当前接口是否连接成功
                            if (jsonObj.getString("Result").equals("SUCCESS")) {
                                make(message.obj.toString());
                            } else {
                                if (!jsonObj.isNull("Info")) {
                                    ToastUtil.show(thisContext, jsonObj.getString("Info"));
                                } else {
                                    ToastUtil.show(thisContext, "暂时没有数据");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON gets the same failure toast as a request that
                            // threw.
                            Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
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

    private void make(String d) {
        try {
            JSONArray ja = new JSONObject(d).getJSONArray("data");

            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = (JSONObject) ja.opt(i);
                // Views are added one at a time, so if a later element lacks SNCode or buy_time,
                // the rows already added stay on screen.
                RechargeRecordView rrv = new RechargeRecordView(
                        thisContext, null);
                rrv.setData1(obj.getString("SNCode"),
                        obj.getString("buy_time"), "");
                divLL.addView(rrv);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.not_used_code, menu);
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
