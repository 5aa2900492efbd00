package com.jalreza.frameworks.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Starts and closes screens and keeps the list of those open. */
public class ManagerActivity {
	/** The home screen, kept open by managerCloseAllForThisAndMain. */
	public static Activity mainActivity;
	private final List<Activity> activities = new ArrayList<Activity>();

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Opens cls; with close the calling screen is finished. */
	public void managerStartActivity(Activity activity, Class<?> cls, boolean close) {
		activity.startActivity(new Intent(activity, cls));
		if (close) {
			activity.finish();
		}
	}

	public void managerStartActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public void managerCloseActivity(Activity activity) {
		activity.finish();
	}

	/** Finishes the screen, handing bundle back to its caller with resultCode. */
	public void managerCloseActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int resultCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.setResult(resultCode, intent);
		activity.finish();
	}

	public void managerCloseAll() {
		closeAllBut(null, null);
	}

	/** Finishes every open screen but activity. */
	public void managerCloseAll(Activity activity) {
		closeAllBut(activity, null);
	}

	/** Finishes the other open screens of activity's own class. */
	public void managerCloseAllForThis(Activity activity) {
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (a != activity && a.getClass() == activity.getClass()) {
				a.finish();
			}
		}
	}

	/** Finishes every open screen but activity and the home screen. */
	public void managerCloseAllForThisAndMain(Activity activity) {
		closeAllBut(activity, mainActivity);
	}

	private void closeAllBut(Activity keep, Activity keep2) {
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (a != keep && a != keep2) {
				a.finish();
			}
		}
	}
}
