package com.priteto.accounting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.db.DBHelpertGetAllForMe;
import com.priteto.pupu.managers.ManagerDataService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Each test starts on a fresh phone with the stand-in service running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static int phones = 0;

	@Before
	public void bootDevice() throws Exception {
		Device.boot();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The shown view (a button, a row) whose text is text, or null. */
	protected static View find(View v, String text) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the view showing text. */
	protected static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue(text + " not on " + Device.screen(a), v != null && v.performClick());
		Device.idle();
	}

	/** Waits for the toast text. */
	protected static void toast(String text) throws Exception {
		assertTrue(ShadowToast.getTextOfLatestToast(), Device.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Hands reply to the screen's handler as the reply of its question-list call (message 1). */
	protected static void reply(Activity a, String reply) throws Exception {
		java.lang.reflect.Field f = a.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		android.os.Handler h = (android.os.Handler) f.get(a);
		h.sendMessage(h.obtainMessage(1, reply));
		Device.idle();
	}

	/** Waits until no worker-pool thread started after before is left alive. */
	protected static boolean poolThreadsEnd(java.util.Set<Thread> before) throws InterruptedException {
		return Device.waitFor(2000, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));
	}

	/** A phone number no earlier test has registered. */
	protected static String newPhone() {
		return String.format("139%08d", ++phones);
	}

	/** Registers phone on the service as RegisterActivity does: SMS code, its check, UserReg. */
	protected static void register(String phone, String pwd) throws Exception {
		ManagerDataService.PostSMSVCode(app(), phone);
		ManagerDataService.CheckSMSVCode(app(), phone, Device.service.lastSmsCode(phone));
		String reply = ManagerDataService.UserReg(app(), phone, pwd, phone, phone, "", "", "t").toString();
		assertTrue(reply, reply.contains("SUCCESS"));
	}

	/**
	 * A registered user whose login and module choice (mid, name) were saved by an earlier run:
	 * the app starts, logs in by itself and lands on Home.
	 */
	protected static IndexActivity home(String phone, String pwd, String mid, String name) throws Exception {
		register(phone, pwd);
		JSONObject login = new JSONObject(ManagerDataService.Userlogin(app(), phone, pwd, "0", "t").toString());
		ContentValues saved = new ContentValues();
		saved.put("userName", phone);
		saved.put("tel", pwd);
		new DBHelperLogin(app()).insert(saved);
		ContentValues module = new ContentValues();
		module.put("mkID", mid);
		module.put("mkName", name);
		module.put("userId", login.getInt("UserID"));
		new DBHelpertGetAllForMe(app()).insert("selMKTB", module);
		Activity screen = Device.launch();
		while (screen != null && !(screen instanceof IndexActivity)) {
			screen = Device.next(screen);
		}
		assertNotNull("Home did not open", screen);
		return (IndexActivity) screen;
	}
}
