package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.db.DBHelperLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Start, log in, register, find password, choose the module. */
public class StartAccountTest extends AppTestBase {
	/**
	 * Seven characters, so it passes the six-character minimum that the login screen enforces in
	 * loginRefusesEmptyShortAndWrongInput.
	 */
	static final String PWD = "secret1";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types name and password on Login and taps 登录; the screen that opens, or null. */
	static Activity logIn(Activity login, String phone, String pwd) throws Exception {
		type(login, R.id.etTel, phone);
		type(login, R.id.etPwd, pwd);
		click(login, "登录");
		return Device.next(login);
	}

	/** Asks for an SMS code on a screen with et4 filled and returns the code the service logged. */
	static String smsCode(Activity a, String phone) throws Exception {
		click(a, "获取验证码");
		toast("验证码已经发送");
		return Device.service.lastSmsCode(phone);
	}

	/**
	 * The rows appear only after background loading, so this waits for exactly two before
	 * clicking; row is 0-based, and row 1 leads to module "02", 经济法基础.
	 */
	static Activity chooseModule(Activity choose, int row) throws Exception {
		LinearLayout rows = (LinearLayout) choose.findViewById(R.id.lldata);
		assertTrue(Device.waitFor(() -> rows.getChildCount() == 2));
		rows.getChildAt(row).performClick();
		return Device.next(choose);
	}

	@Test
	public void firstStartLogsInToModuleChoiceAndSecondStartToHome() throws Exception {
		String phone = newPhone();
		register(phone, PWD);
		Activity login = Device.next(Device.launch());
		assertTrue(Device.screen(login), login instanceof LoginActivity);
		Activity choose = logIn(login, phone, PWD);
		assertTrue(Device.screen(login), choose instanceof SelectMokuaiActivity);
		assertTrue(login.isFinishing());
		assertNotEquals("password kept encoded", PWD, DatabaseUtils.stringForQuery(
				new DBHelperLogin(app()).getReadableDatabase(), "select tel from loginTB", null));
		Activity home = chooseModule(choose, 1);
		assertTrue(home instanceof IndexActivity);
		assertEquals("经济法基础", text(home, R.id.topTitle));
		assertEquals("02", ConfigData.mkid());
		assertFalse("no update, no offer", Device.screen(home).contains("有新版本啦"));

		// Clears the in-memory module name before relaunching; the title check below shows the
		// home screen still finds 经济法基础 without it.
		ConfigData.mkname("");
		Activity again = Device.next(Device.launch());
		assertTrue(Device.screen(again), again instanceof IndexActivity);
		assertEquals("经济法基础", text(again, R.id.topTitle));
	}

	@Test
	public void startWithoutDeviceIdAsOnATabletOpensLogin() throws Exception {
		// Runs with a null device id on the shadow TelephonyManager; launch must still reach
		// LoginActivity.
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(null);
		Activity login = Device.next(Device.launch());
		assertTrue(Device.screen(login), login instanceof LoginActivity);
	}

	@Test
	public void updateNamedByServiceIsOfferedOnHome() throws Exception {
		String sadr = "http://127.0.0.1/download/app.apk";
		// Device starts the service once and every test shares it, so the finally block resets
		// this to null.
		Device.service.setUpdate(sadr);
		try {
			IndexActivity home = home(newPhone(), PWD, "01", "初级会计实务");
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			assertEquals("有新版本啦.", shadowOf(offer).getMessage().toString());
			// The negative button is the one that opens the download: the activity it starts must
			// view sadr, and home must finish.
			offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Device.idle();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(sadr, view.getDataString());
			assertTrue(home.isFinishing());
		} finally {
			Device.service.setUpdate(null);
		}
	}

	@Test
	public void loginRefusesEmptyShortAndWrongInput() throws Exception {
		String phone = newPhone();
		register(phone, PWD);
		Activity login = Device.next(Device.launch());
		click(login, "登录");
		assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etTel, phone);
		click(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etPwd, "12345");
		click(login, "登录");
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		// Null means no screen started within the wait, so the wrong password was refused.
		assertNull(logIn(login, phone, "wrong12"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// Refused logins must leave the login table empty.
		assertTrue("nothing saved", new DBHelperLogin(app()).getData().isEmpty());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		String phone = newPhone();
		Activity login = Device.next(Device.launch());
		click(login, "注册");
		Activity reg = Device.follow(login);
		assertTrue(reg instanceof RegisterActivity);
		type(reg, R.id.et4, phone);
		String code = smsCode(reg, phone);
		// Picks a code that cannot match the real one: 111111 when the real code is 000000, else
		// 000000.
		type(reg, R.id.etyzm, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.etpwd1, PWD);
		type(reg, R.id.etpwd2, PWD);
		click(reg, "注册");
		toast("验证码错误");
		assertFalse(reg.isFinishing());
		type(reg, R.id.etyzm, code);
		click(reg, "注册");
		toast("注册成功");
		assertTrue(reg.isFinishing());
		// Only RegisterActivity finished, so the first login screen is still open and is reused
		// here.
		assertTrue(logIn(login, phone, PWD) instanceof SelectMokuaiActivity);
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		String phone = newPhone();
		register(phone, PWD);
		Activity login = Device.next(Device.launch());
		click(login, "找回密码");
		Activity find = Device.follow(login);
		assertTrue(find instanceof FindPwdActivity);
		type(find, R.id.et4, phone);
		type(find, R.id.etyzm, smsCode(find, phone));
		type(find, R.id.etpwd1, "newpwd1");
		// A second entry that differs, to trigger the mismatch toast before the matching retry.
		type(find, R.id.etpwd2, "newpwd2");
		click(find, "确定");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(find, R.id.etpwd2, "newpwd1");
		click(find, "确定");
		toast("密码设置成功");
		assertTrue(find.isFinishing());
		// The old password is refused after the reset.
		assertNull(logIn(login, phone, PWD));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(login, phone, "newpwd1") instanceof SelectMokuaiActivity);
	}
}
