/*
 * Shows the signed-in user's home page. On inits it fetches the user record for UserInfo.userId()
 * on its own five-thread pool and fills textView1 with the signature and imageView3 with the phone
 * number. The reply reaches the main thread through handler as code 1, or as code 2 when the call
 * throws. The goto methods open other pages without closing this one, and btnOkClick logs out by
 * deleting the saved login rows, closing all managed activities and opening LoginActivity.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIndexActivity extends BaseActivity {

    private TextView textView1;
    private TextView imageView3;

    /**
     * Owned by this activity and shut down in onDestroy; GetUserInfo is the only task submitted to
     * it here.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_index);
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks but lets a GetUserInfo call that is already running
        // finish, so its reply may still be posted to handler.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void inits() {
        super.inits();
        textView1 = (TextView) findViewById(R.id.textView1);
        imageView3 = (TextView) findViewById(R.id.imageView3);
        // The views are looked up before the request is sent, because handler writes to textView1
        // and imageView3 when the reply arrives.
        GetUserInfo();
        closeProgressDialog();
    }

    private void GetUserInfo() {
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // Blocks the worker thread; the numeric id is turned into a string by
                    // concatenating it with an empty string.
                    final Object obj = ManagerDataService.GetUserInfo(thisContext, UserInfo.userId()+"");
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    // Posts code 2 so the user sees 数据获取失败, then rethrows. Because the task went
                    // through submit, the exception is captured in the Future that submit returns.
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    });
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // A reply equal to WSUtils.result is not parsed; it goes to
                    // ToolConnect.setNetworkMethod instead.
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            // On SUCCESS, signature and tel fill the two fields. Any other Result
                            // shows Info. If a key is missing, getString throws, and the catch
                            // shows 数据获取失败.
                            if (jsonObj.getString("Result").equals("SUCCESS")) {// 成功
                                textView1.setText(jsonObj.getString("signature"));
                                imageView3.setText(jsonObj.getString("tel"));
                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 2:
                    Toast.makeText(thisContext, "数据获取失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void gotoUserInfo(View v) {
        // Each goto method passes false and leaves this activity open. btnOkClick passes true, and
        // only after closing all activities.
        application.getManagerActivity().managerStartActivity(thisActivity, UserInfoActivity.class, false);
    }

    public void gotoCZ(View v) {
        application.getManagerActivity().managerStartActivity(thisActivity, RechargeRecordActivity.class, false);
    }

    public void gotoXX(View v) {
        application.getManagerActivity().managerStartActivity(thisActivity, NoticeActivity.class, false);
    }

    public void gotoCZM(View v) {
        application.getManagerActivity().managerStartActivity(thisActivity, NotUsedCodeActivity.class, false);
    }

    // 安全退出
    public void btnOkClick(View v) {
        // Clears every row in the login store before closing activities, so LoginActivity opens
        // with no saved login rows left.
        DBHelperLogin db = new DBHelperLogin(thisContext);
        db.delAll();
        application.getManagerActivity().managerCloseAll(thisActivity);
        application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_index, menu);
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
}
