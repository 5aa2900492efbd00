/*
 * Tests statistics, notices, product and about screens, settings, the personal centre, profile
 * editing, password change, and recharge listings. Screens are opened by tapping their text and
 * taking the next activity. starts reads only the intent a tap produced and does not open the
 * screen. List screens load in the background, so list counts logged replies under tag "返回" that
 * carry "\"data\"", before and after opening, and waits for that count to rise. Tests that change
 * the service's update address or the payment answer reset it afterwards.
 */
package com.priteto.accounting;

import static com.priteto.accounting.StartAccountTest.PWD;
import static com.priteto.accounting.StartAccountTest.logIn;
import static com.priteto.accounting.StartAccountTest.text;
import static com.priteto.accounting.StartAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.standin.AlipayStandIn;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.managers.ManagerDataService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Statistics, notices, product, about, settings, personal centre and its screens. */
public class SettingsCentreTest extends AppTestBase {

	/** Taps text on from and opens the screen it starts. */
	static Activity open(Activity from, String text) throws Exception {
		// click comes from AppTestBase. Device.next opens whatever activity the tap started.
		click(from, text);
		return Device.next(from);
	}

	/** The class that tapping text on from starts, or null; the screen is not opened. */
	static String starts(Activity from, String text) {
		click(from, text);
		Intent next = shadowOf(from).getNextStartedActivity();
		// Strips the package prefix, so "com.priteto.accounting.UserIndexActivity" becomes
		// "UserIndexActivity". Returns null when the tap started nothing.
		return next == null ? null : next.getComponent().getClassName().replace("com.priteto.accounting.", "");
	}

	/** The list replies (those with data) that screens have logged so far. */
	static int listReplies() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("返回")) {
			// A reply without a "data" key, such as an error reply, is not counted.
			n += item.msg.contains("\"data\"") ? 1 : 0;
		}
		return n;
	}

	/** Opens a list screen from text on from and waits for its service reply; its rows. */
	static LinearLayout list(Activity from, String text, int id) throws Exception {
		// Counts before opening, so replies logged by earlier screens cannot satisfy the wait.
		int replies = listReplies();
		Activity screen = open(from, text);
		assertTrue(Device.waitFor(() -> listReplies() > replies));
		// The rows container is read only after the reply is logged.
		return (LinearLayout) screen.findViewById(id);
	}

	static Activity settings(Activity home) throws Exception {
		return open(home, "设置");
	}

	@Test
	public void statisticsShowTheChaptersAnswered() throws Exception {
		IndexActivity home = home(newPhone(), PWD, "01", "初级会计实务");
		// Before any answers the statistics list is empty.
		assertEquals(0, list(home, "数据统计", R.id.lldata).getChildCount());
		String reply = ManagerDataService.PostRedoWrongList(app(), UserInfo.userId() + "", "01",
				"k11&5&1&1001&B&true|k11&5&1&1002&A&false|k11&5&2&1003&&false").toString();
		assertTrue(reply, reply.contains("SUCCESS"));
		LinearLayout rows = list(home, "数据统计", R.id.lldata);
		assertEquals(1, rows.getChildCount());
		// The container's context is the statistics screen, and Device.screen dumps it as
		// bracketed texts.
		String row = Device.screen((Activity) rows.getContext());
		assertTrue(row, row.contains("[第一节 会计概念与目标] [做题数:2] [答对数:1] [正确率:50%]"));
	}

	@Test
	public void noticesProductAndAboutOpenFromHome() throws Exception {
		IndexActivity home = home(newPhone(), PWD, "01", "初级会计实务");
		LinearLayout notices = list(home, "消息通知", R.id.divLL);
		assertEquals(2, notices.getChildCount());
		String shown = Device.screen((Activity) notices.getContext());
		assertTrue(shown, shown.contains("[题库更新说明] [章节练习与高频考题已按最新教材更新，建议重新练习错题。] [时间:2025-02-18]"));
		assertTrue(Device.screen(open(home, "产品介绍")).contains("产品介绍"));
		Activity about = open(home, "关于软件");
		// Reads the version text shown by the about screen.
		assertEquals("1.2", text(about, R.id.textViewbbh));
		click(about, "访问官网");
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Tapping "访问官网" fires an ACTION_VIEW intent for the site address rather than opening a
		// screen in the app.
		assertEquals("http://www.software.example/", site.getDataString());
	}

	@Test
	public void settingsOpenTheirScreensAndChangeTheModule() throws Exception {
		String phone = newPhone();
		IndexActivity home = home(phone, PWD, "01", "初级会计实务");
		Activity set = settings(home);
		// The settings screen shows the logged-in phone number.
		assertEquals(phone, text(set, R.id.textView1));
		assertEquals("UserIndexActivity", starts(set, "个人中心"));
		assertEquals("AboutRJActivity", starts(set, "关于软件"));
		assertEquals("PracticeSetingActivity", starts(set, "练习设置"));
		click(set, "意见反馈");
		IntentForResult feedback = shadowOf(set).getNextStartedActivityForResult();
		// The feedback screen is started for a result with request code 6 and the extras "leibie"
		// and "typeId".
		assertEquals(6, feedback.requestCode);
		assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
		assertEquals("意见", feedback.intent.getStringExtra("leibie"));
		assertEquals("0", feedback.intent.getStringExtra("typeId"));
		// The same start is also recorded as a plain start. Taking it here keeps it from answering
		// a later starts call.
		assertEquals(feedback.intent, shadowOf(set).getNextStartedActivity());
		click(set, "检查更新");
		// With no update address set, checking gives the "版本是最新的" toast.
		assertTrue(Device.waitFor(() -> "版本是最新的".equals(ShadowToast.getTextOfLatestToast())));
		// With an address set, checking reports an update and starts a view of that address.
		// finally clears the address so later tests see no update.
		Device.service.setUpdate("http://127.0.0.1/new.apk");
		try {
			click(set, "检查更新");
			assertTrue(Device.waitFor(() -> "有更新".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals("http://127.0.0.1/new.apk", shadowOf(set).getNextStartedActivity().getDataString());
		} finally {
			Device.service.setUpdate(null);
		}
		Activity choose = open(set, "更换科目");
		// Choosing module index 1 returns to Home with title "经济法基础" and module id "02".
		Activity again = StartAccountTest.chooseModule(choose, 1);
		assertEquals("经济法基础", text(again, R.id.topTitle));
		assertEquals("02", ConfigData.mkid());
	}

	@Test
	public void personalCentreShowsTheUserAndLogsOut() throws Exception {
		String phone = newPhone();
		IndexActivity home = home(phone, PWD, "01", "初级会计实务");
		Activity centre = open(settings(home), "个人中心");
		// imageView3 holds a text showing the phone number, filled in after a service reply, hence
		// the wait.
		assertTrue(Device.waitFor(() -> phone.equals(text(centre, R.id.imageView3))));
		assertEquals("RechargeRecordActivity", starts(centre, "充值记录"));
		assertEquals("NotUsedCodeActivity", starts(centre, "未使用的充值码"));
		assertEquals("NoticeActivity", starts(centre, "消息通知"));
		Activity info = open(centre, "个人资料");
		assertTrue(Device.waitFor(() -> ("电话:" + phone).equals(text(info, R.id.tv2))));
		assertEquals("性别:女", text(info, R.id.tv5));
		Activity login = open(centre, "安全退出");
		assertTrue(login instanceof LoginActivity);
		// Logging out finishes Home and every centre screen opened on the way.
		assertTrue(home.isFinishing() && info.isFinishing() && centre.isFinishing());
		// A fresh launch goes to login, so no saved login survives the logout.
		assertTrue(Device.next(Device.launch()) instanceof LoginActivity);
	}

	/** Taps the button of a profile row and answers its dialog with value. */
	static void edit(Activity info, int row, String value) {
		((ViewGroup) info.findViewById(row).getParent()).getChildAt(1).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
	}

	@Test
	public void profileEditsAreShownOnReturn() throws Exception {
		IndexActivity home = home(newPhone(), PWD, "01", "初级会计实务");
		Activity set = settings(home);
		Activity info = open(open(set, "个人中心"), "个人资料");
		edit(info, R.id.tv1, "小王");
		assertTrue(Device.waitFor(() -> text(info, R.id.tv1).equals("昵称:小王")));
		edit(info, R.id.tv3, "12345678");
		edit(info, R.id.tv6, "杭州");
		((ViewGroup) info.findViewById(R.id.tv5).getParent()).getChildAt(1).performClick();
		// The gender dialog is a list, and item 0 sets "性别:男".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(Device.waitFor(() -> text(info, R.id.tv5).equals("性别:男") && text(info, R.id.tv6).equals("地区:杭州")
				&& text(info, R.id.tv3).equals("QQ:12345678")));
		// Sets the nickname to "". The centre still shows "小王" afterwards, so the empty entry did
		// not replace it.
		edit(info, R.id.tv1, "");
		Activity centre = open(set, "个人中心");
		assertTrue(Device.waitFor(() -> text(centre, R.id.textView1).equals("小王")));
	}

	@Test
	public void passwordChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
		String phone = newPhone();
		IndexActivity home = home(phone, PWD, "01", "初级会计实务");
		Activity info = open(open(settings(home), "个人中心"), "个人资料");
		click(info, "修改密码");
		IntentForResult change = shadowOf(info).getNextStartedActivityForResult();
		// The password screen is started for a result with request code 1.
		assertEquals(1, change.requestCode);
		Activity upd = Device.next(info);
		assertTrue(upd instanceof UpdatePwdActivity);
		assertEquals(phone, text(upd, R.id.et4));
		// smsCode from StartAccountTest supplies the verification code for this phone number.
		type(upd, R.id.etyzm, StartAccountTest.smsCode(upd, phone));
		type(upd, R.id.etpwd1, "newpwd1");
		type(upd, R.id.etpwd2, "newpwd1");
		click(upd, "确定");
		toast("密码修改成功");
		Activity login = Device.next(upd);
		assertTrue(login instanceof LoginActivity);
		assertTrue(home.isFinishing() && upd.isFinishing());
		// A successful change also empties the saved-login table.
		assertTrue(new DBHelperLogin(app()).getData().isEmpty());
		// The old password now fails with the "用户名或密码错误" toast, and the new one reaches Home.
		assertNull(logIn(login, phone, PWD));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(login, phone, "newpwd1") instanceof IndexActivity);
	}

	@Test
	public void rechargeRecordsAndUnusedCodesListWhatTheUserHas() throws Exception {
		String phone = newPhone();
		IndexActivity home = home(phone, PWD, "01", "初级会计实务");
		Activity centre = open(settings(home), "个人中心");
		// A new user has no records and no unused codes.
		assertEquals(0, list(centre, "充值记录", R.id.divLL).getChildCount());
		assertEquals(0, list(centre, "未使用的充值码", R.id.divLL).getChildCount());

		String uid = UserInfo.userId() + "";
		// Pays with a code that the service issued for module "01", which creates one recharge
		// record.
		String paid = ManagerDataService.UserPay(app(), uid, "01", "1", TempData.jqm(), Device.service.issueCode("01")).toString();
		assertTrue(paid, paid.contains("SUCCESS"));
		// Makes the payment succeed only until the payment screen shows its code, then switches it
		// back off so later tests are unaffected.
		AlipayStandIn.setAnswerPaid(true);
		ChooseToBuy1Activity pay = Device.open(ChooseToBuy1Activity.class, new Intent().putExtra("kemu", "考前冲刺 三个月")
				.putExtra("shichang", "90").putExtra("jine", "38").putExtra("mtype", "2").putExtra("Sid", "2"));
		click(pay, "支付宝支付");
		TextView code = (TextView) pay.findViewById(R.id.tv4);
		assertTrue(Device.waitFor(() -> code.length() > 0));
		AlipayStandIn.setAnswerPaid(false);
		// Removes the "充值码:" prefix and keeps the code itself for the unused-code check.
		String sn = code.getText().toString().replace("充值码:", "");
		// Formats today's date as yyyy-MM-dd to match the dates the lists show.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		LinearLayout records = list(centre, "充值记录", R.id.divLL);
		assertEquals(1, records.getChildCount());
		String shown = Device.screen((Activity) records.getContext());
		// The record shows the module name and today's recharge date; its validity text is not
		// checked.
		assertTrue(shown, shown.contains("[初级会计实务] [充值时间:" + today + "] [有效时间:"));
		LinearLayout codes = list(centre, "未使用的充值码", R.id.divLL);
		assertEquals(1, codes.getChildCount());
		shown = Device.screen((Activity) codes.getContext());
		// The unused code listed is the one the payment screen showed, bought today.
		assertTrue(shown, shown.contains("[充值码:" + sn + "] [购买时间:" + today + "]"));
	}
}
