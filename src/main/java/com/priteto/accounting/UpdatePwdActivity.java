/*
 * Lets a user reset the login password by confirming an SMS code. btnYZMClick starts a 60-second
 * countdown on btnYZM and asks the service to send a code to the number in et4. btnQDClick checks
 * the form, then CheckSMSVCode verifies the code, and only a SUCCESS result leads on to ModifyPW,
 * which sends the new password for UserInfo.userId(). Each request runs on executorService and
 * reports back through handler with a code: 101, 103 and 1 carry the service reply, while 102 and
 * 2 mean the call threw. A successful change clears the stored login rows, closes all activities
 * and opens LoginActivity.
 */
package com.priteto.accounting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.managers.ManagerDataService;
import com.jalreza.frameworks.bases.BaseActivity;
import com.jalreza.frameworks.utils.ToastUtil;
import com.jalreza.frameworks.utils.ToolConnect;
import com.jalreza.frameworks.utils.WSUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class UpdatePwdActivity extends BaseActivity {

    private EditText etName;
    private EditText etpwd1;
    private EditText etpwd2;
    private Button btnYZM;
    private EditText etyzm;

    private EditText et3;
    private EditText et4;
    private EditText et5;
    private EditText et6;

    /**
     * Countdown for the code button. It is built in inits, so btnYZMClick depends on inits having
     * run before it.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        etpwd1 = (EditText) findViewById(R.id.etpwd1);
        etpwd2 = (EditText) findViewById(R.id.etpwd2);
        et4 = (EditText) findViewById(R.id.et4);
        etyzm = (EditText) findViewById(R.id.etyzm);
        btnYZM = (Button) findViewById(R.id.btnYZM);

        // et4 is prefilled from UserInfo.userName(), and its text is the number passed to both
        // PostSMSVCode and CheckSMSVCode.
        et4.setText(UserInfo.userName());
    }

    @Override
    public void inits() {
        super.inits();
        // 60,000 ms in total with a tick every 1,000 ms; onTick and onFinish drive the label and
        // clickability of btnYZM.
        time = new TimeCount(60000, 1000);
        closeProgressDialog();
    }


    /**
     * Checks run in a fixed order and stop at the first failure: phone, code, password,
     * confirmation, then whether both passwords match. Only then is the code sent to the server;
     * the password itself is sent later by ModifyPW, and only after the code passes.
     */
    public void btnQDClick(View v) {
        if (et4.getText().toString().equals("")) {
            Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etyzm.getText().toString().equals("")) {
            Toast.makeText(thisContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etpwd1.getText().toString().equals("")) {
            Toast.makeText(thisContext, "输入您的登录密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etpwd2.getText().toString().equals("")) {
            Toast.makeText(thisContext, "输入您的确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exact string comparison, so "abc" and "abc " count as different and the request stops
        // here.
        if (!etpwd1.getText().toString().equals(etpwd2.getText().toString())) {
            Toast.makeText(thisContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        CheckSMSVCode();
    }

    public void btnYZMClick(View v) {
        if (et4.getText().toString().equals("")) {
            Toast.makeText(thisContext, "请输入您的手机", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // minute even if the request fails.
        time.start();
        PostSMSVCode();
    }

    /**
     * 验证码
     */
    private void PostSMSVCode() {
        // The blocking service call runs on a worker thread. The reply is handed to the main
        // thread with handler.post, which then queues a 101 message, so handleMessage and every
        // view update run on the main thread.
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Object obj = ManagerDataService.PostSMSVCode(thisContext, et4.getText().toString());
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 101;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the service gives the user a 102 toast (数据异常), and the
                    // exception is then rethrown inside the worker task.
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 102;
                            handler.sendMessage(message);
                        }
                    });
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 验证短证码
     */
    private void CheckSMSVCode() {
        // Reports 103 with the service result, or 102 on exception. Case 103 chains into ModifyPW
        // only on a SUCCESS result.
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Object obj = ManagerDataService.CheckSMSVCode(thisContext, et4.getText().toString(), etyzm.getText().toString());
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 103;
                            message.obj = obj;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 102;
                            handler.sendMessage(message);
                        }
                    });
                    throw new RuntimeException(e);
                }
            }
        });
    }
	/*
	 * 修改密码
	 */
    private void ModifyPW() {
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // Uses the stored user id rather than the phone in et4, together with the text
                    // of etpwd1, which btnQDClick has already checked against etpwd2.
                    final Object obj = ManagerDataService.ModifyPW(thisContext, UserInfo.userId() + "", etpwd1.getText()
                            .toString());

                    handler.post(new Runnable() {
                        public void run() {
                            Message message = handler.obtainMessage();
                            // Codes 1 and 2 belong to this call and the SMS calls use 101 to 103,
                            // so a single handler can tell the replies apart.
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
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Handles every reply on the main thread. For codes 1, 101 and 103, a reply equal to
     * WSUtils.result is not parsed and goes to ToolConnect.setNetworkMethod instead. Any other
     * reply is parsed as JSON, and its Result field picks the branch: FAIL, or any value other
     * than SUCCESS, shows Info. Malformed JSON or a missing key is only printed.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            if (jsonObj.getString("Result").equals("FAIL")) {

                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            } else if (jsonObj.getString("Result").equals("SUCCESS")) {
                                ToastUtil.show(thisContext, "密码修改成功");
                                DBHelperLogin db = new DBHelperLogin(thisContext);
                                // Deletes all rows kept by DBHelperLogin, then closes every
                                // managed activity and opens LoginActivity.
                                // UserIndexActivity.btnOkClick uses the same sequence to log out.
                                db.delAll();

                                application.getManagerActivity().managerCloseAll(thisActivity);
                                application.getManagerActivity().managerStartActivity(thisActivity, LoginActivity.class, true);
                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 2:
                    Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case 101: {
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            if (jsonObj.getString("Result").equals("FAIL")) {

                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            } else if (jsonObj.getString("Result").equals("SUCCESS")) {
                                ToastUtil.show(thisContext, "验证码已经发送");
                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 102:
                    Toast.makeText(thisContext, "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case 103: {
                    if (msg.obj.toString().equals(WSUtils.result)) {
                        ToolConnect.setNetworkMethod(thisContext);
                    } else {
                        Log.e("返回", msg.obj.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());
                            if (jsonObj.getString("Result").equals("FAIL")) {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            } else if (jsonObj.getString("Result").equals("SUCCESS")) {
                                // The password change is chained here so that it only starts after
                                // the server accepts the SMS code. ModifyPW reads etpwd1 at that
                                // moment.
                                ModifyPW();
                            } else {
                                ToastUtil.show(thisContext, jsonObj.getString("Info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives btnYZM during the wait after a code request: the button cannot be clicked and shows
     * the seconds left while counting, and it is restored when the count finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /*
         * (non-Javadoc)
		 *
		 * @see android.os.CountDownTimer#onFinish()
		 */
        @Override
        public void onFinish() {
            btnYZM.setText("获取验证码");
            // onTick keeps setting clickable to false, so this is the only place the button
            // becomes usable again.
            btnYZM.setClickable(true);
        }

        /*
         * (non-Javadoc)
		 *
		 * @see android.os.CountDownTimer#onTick(long)
		 */
        @Override
        public void onTick(long millisUntilFinished) {
            btnYZM.setClickable(false);
            // Integer division drops the fraction, so 45,300 ms left shows 45秒.
            btnYZM.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.update_pwd, menu);
        // Returning false keeps the inflated menu from being shown, so the handler below is not
        // reached through it.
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
