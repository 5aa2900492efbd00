/*
 * Drives Home for a newly registered user under Robolectric. Each menu button is clicked and the
 * activity it starts is checked by class name, then the dial button and the back-key exit dialog
 * are tried. The static helpers button and dialog are shared with the other test classes: one
 * finds a labelled Button on screen, the other returns the latest alert dialog.
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priteto.pupu.datas.TempData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.Device;

/** Home. */
public class HomeTest extends AppTestBase {

	/** The button on screen whose text is label. */
	static View button(Activity a, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
			// label, ignoring case, so only a Button whose whole text equals the label is
			// accepted, not a longer text that merely contains it.
			if (v instanceof Button && label.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		// The failure message carries what Device.screen reports for the activity, so a wrong
		// label shows what was on screen instead.
		throw new AssertionError("no button " + label + " on " + Device.screen(a));
	}

	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog is null when no dialog has been shown, and this assertion turns
		// that into a failure named "no dialog".
		assertNotNull("no dialog", d);
		return d;
	}

	@Test
	public void eachButtonOpensItsScreenAndBackAsksBeforeLeaving() throws Exception {
		IndexActivity home = home(newPhone(), "123456", "01", "初级会计实务");
		assertTrue(Device.screen(home), Device.screen(home).contains("[初级会计实务]"));
		assertNull("no update, no dialog", ShadowAlertDialog.getLatestAlertDialog());
		Object[][] buttons = { { "章节练习", MenuSelectActivity.class }, { "随机考场", ExaminationListActivity.class },
				{ "高频考题", MenuSelectActivity.class }, { "错题重做", ErrorRedoActivity.class },
				{ "我的收藏", MyCollectionActivity.class }, { "我的笔记", MyNotesActivity.class },
				{ "数据统计", StatisticalActivity.class }, { "消息通知", NoticeActivity.class },
				{ "产品介绍", ProductActivity.class }, { "我要购买", ChooseToBuyActivity.class },
				{ "关于软件", AboutRJActivity.class }, { "设置", SetingActivity.class } };
		// getNextStartedActivity takes started intents in order. A click that starts nothing fails
		// at the null check, and a click that starts two would shift the checks for every later
		// button.
		for (Object[] b : buttons) {
			button(home, (String) b[0]).performClick();
			Device.idle();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertNotNull((String) b[0], started);
			assertEquals((String) b[0], ((Class<?>) b[1]).getName(), started.getComponent().getClassName());
			// 章节练习 and 高频考题 both open MenuSelectActivity, so the only difference the test can see
			// is TempData.pMoshi, which must hold the pressed label.
			if (b[1] == MenuSelectActivity.class) {
				assertEquals(b[0], TempData.pMoshi());
			}
		}

		button(home, "拨打电话").performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		home.onBackPressed();
		AlertDialog exit = dialog();
		assertEquals("确定退出软件吗？", shadowOf(exit).getMessage().toString());
		// The negative button leaves the screen running; only the positive one, after idle,
		// finishes it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertTrue(home.isFinishing());
	}
}
