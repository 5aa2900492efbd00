/*
 * Plays the phone under Robolectric for the start command and the tests: starts the stand-in
 * service once and points the app at it, sets a device id, launches screens and follows the ones
 * the app opens, waits for the app's background work, and reads a screen's texts.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.service.StandInService;

public class Device {
	public static final String DEVICE_ID = "860000000000001";
	public static StandInService service;
	private static final Map<Field, Object> initial = new HashMap<Field, Object>();
	private static final String[] APP_STATE = { "com.priteto.pupu.datas.TempContext", "com.priteto.pupu.datas.ConfigData",
			"com.priteto.pupu.datas.TempData", "com.priteto.pupu.datas.UserInfo", "com.jalreza.frameworks.utils.Des3",
			"com.jalreza.frameworks.managers.ManagerActivity" };

	/** Readies a fresh phone: service up, device id set, the app's kept state as on a new install. */
	public static void boot() throws Exception {
		if (service == null) {
			service = StandInService.start();
			System.setProperty("accounting.service", service.baseUrl());
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		restart();
		Field files = Class.forName("com.jalreza.frameworks.utils.PropertiesConfig").getDeclaredField("instances");
		files.setAccessible(true);
		for (Map.Entry<?, ?> kept : ((Map<?, ?>) files.get(null)).entrySet()) {
			((java.util.Properties) kept.getValue()).clear();
			new java.io.File((String) kept.getKey()).delete();
		}
	}

	/** The app's process dies and starts again: its kept state as when first loaded, its files as they are. */
	public static void restart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Class.forName(APP_STATE[0]).getField("thisContext").set(null, app);
		for (String name : APP_STATE) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					if (initial.containsKey(f)) {
						f.set(null, initial.get(f));
					} else {
						initial.put(f, f.get(null));
					}
				}
			}
		}
		Class.forName(APP_STATE[0]).getField("thisContext").set(null, app);
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		return open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that from last started, or null when it started none. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, as the app's background calls come back. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return waitFor(15000, done);
	}

	public static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Waits until from starts another screen, then opens it. */
	public static Activity next(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(5000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0] == null ? null
				: open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
	}

	/** The texts that a screen shows, in view order, with its latest dialog and toast. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":");
		texts(activity.getWindow().getDecorView(), out);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append(" | dialog: ").append(shadowOf(dialog).getTitle()).append(" ").append(shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			out.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
