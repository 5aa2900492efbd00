/*
 * Opens demo activities straight from intents and checks what each one does. The tree popup of
 * TestListViewActivity opens and closes regions, and TestPageActivity's JazzyViewPager creates and
 * drops pages around the current one. PullToRefreshScrollViewActivity adds rows on pull-down and
 * pull-up, and OnlinePaymentActivity has a code field and a buy link. Private helpers turn
 * adapters and layouts into joined text, so each state is compared as one string.
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priteto.accounting.androidtreeview.Element;
import com.priteto.accounting.androidtreeview.TreeViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.device.Device;

/** The screens no button opens, each from an intent. */
public class DemoScreensTest extends AppTestBase {

	/**
	 * Joins each element's content text with commas and no trailing comma; two elements give
	 * 山东省,广东省.
	 */
	private static String rows(ListAdapter a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			s.append(((Element) a.getItem(i)).getContentText()).append(i + 1 < a.getCount() ? "," : "");
		return s.toString();
	}

	private static int index(ListAdapter a, String text) {
		for (int i = 0; i < a.getCount(); i++)
			if (((Element) a.getItem(i)).getContentText().equals(text))
				return i;
		// A missing node fails with the rows the tree held at that moment.
		throw new AssertionError(text + " not in " + rows(a));
	}

	@Test
	public void treePopupOpensAndClosesNodes() throws Exception {
		TestListViewActivity screen = Device.open(TestListViewActivity.class, new Intent(app(), TestListViewActivity.class));
		click(screen, "选择地区");
		ListView tree = null;
		// The popup sits in its own window, outside the activity's view tree, so every view of the
		// window manager is searched. If several hold a tree list, the last one found is kept.
		WindowManager wm = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews())
			if (find(v) != null)
				tree = find(v);
		ListAdapter a = tree.getAdapter();
		assertEquals("山东省,广东省", rows(a));
		// Positions shift as nodes open and close, so index looks up the node's position before
		// each click.
		tree.performItemClick(null, index(a, "山东省"), 0);
		assertEquals("山东省,青岛市,烟台市,威海市,广东省", rows(a));
		tree.performItemClick(null, index(a, "烟台市"), 0);
		tree.performItemClick(null, index(a, "芝罘区"), 0);
		assertEquals("山东省,青岛市,烟台市,芝罘区,凤凰台街道,威海市,广东省", rows(a));
		tree.performItemClick(null, index(a, "威海市"), 0); // no children: nothing opens
		tree.performItemClick(null, index(a, "山东省"), 0);
		assertEquals("山东省,广东省", rows(a));
		// Closing closed the whole subtree: opening again shows only the direct children.
		tree.performItemClick(null, index(a, "山东省"), 0);
		assertEquals("山东省,青岛市,烟台市,威海市,广东省", rows(a));
	}

	/**
	 * Depth-first search for the first ListView whose adapter is a TreeViewAdapter; returns null
	 * when there is none.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof TreeViewAdapter)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	@Test
	public void pagerStartsAtPageTenAndPages() throws Exception {
		TestPageActivity screen = Device.open(TestPageActivity.class, new Intent(app(), TestPageActivity.class));
		JazzyViewPager pager = (JazzyViewPager) screen.findViewById(R.id.jazzy_pager);
		// The adapter reports 3000 pages and the pager opens on page 10.
		assertEquals(3000, pager.getAdapter().getCount());
		assertEquals(10, pager.getCurrentItem());
		assertTrue(pager.findViewFromObject(10) instanceof PracticeViewPager);
		pager.setCurrentItem(11);
		Device.idle();
		assertEquals(11, pager.getCurrentItem());
		// Moving to page 11 creates page 12 ahead of it.
		assertTrue(pager.findViewFromObject(12) instanceof PracticeViewPager);
		// The page two back was destroyed and taken out of the pager.
		assertNull(pager.findViewFromObject(9));
	}

	/**
	 * Sends one gesture at x 50. The first y is ACTION_DOWN, the last ACTION_UP and those between
	 * ACTION_MOVE, each 50 ms after the previous one, all with down time t. For example,
	 * 100,120,300,300 pulls 200 pixels down; at least two values are needed.
	 */
	private static void drag(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, 50, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Every child must be a TextView; their texts are space-joined and trimmed.
	 */
	private static String texts(LinearLayout l) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++)
			s.append(((TextView) l.getChildAt(i)).getText()).append(" ");
		return s.toString().trim();
	}

	@Test
	public void pullDownInsertsRowsAtTopAndPullUpAppends() throws Exception {
		PullToRefreshScrollViewActivity screen = Device.open(PullToRefreshScrollViewActivity.class,
				new Intent(app(), PullToRefreshScrollViewActivity.class));
		PullToRefreshScrollView pull = (PullToRefreshScrollView) screen.findViewById(R.id.pull_refresh_scrollview);
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.divLL);
		String first = "bbbb0 bbbb1 bbbb2 bbbb3 bbbb4 bbbb5 bbbb6 bbbb7 bbbb8 bbbb9 bbbb10 bbbb11";
		assertEquals(first, texts(rows));

		// Pulling down from the top sets types to 0. The refresh puts twelve rows in front in
		// reverse order, bbbb11 first.
		drag(pull, 100, 120, 300, 300);
		assertEquals(0, pull.types);
		// The rows arrive later, so the count is polled for up to 5 seconds as 12 becomes 24.
		assertTrue(Device.waitFor(5000, () -> rows.getChildCount() == 24));
		assertEquals("bbbb11 bbbb10 bbbb9 bbbb8 bbbb7 bbbb6 bbbb5 bbbb4 bbbb3 bbbb2 bbbb1 bbbb0 " + first, texts(rows));

		android.widget.ScrollView sv = pull.getRefreshableView();
		// Scrolling to the bottom first turns the upward drag into a pull-up. That sets types to 1
		// and appends twelve ccc rows, taking 24 to 36.
		sv.scrollTo(0, rows.getHeight());
		Device.idle();
		drag(pull, 300, 280, 100, 100);
		assertEquals(1, pull.types);
		assertTrue(Device.waitFor(5000, () -> rows.getChildCount() == 36));
		assertTrue(texts(rows), texts(rows).endsWith(first + " ccc0 ccc1 ccc2 ccc3 ccc4 ccc5 ccc6 ccc7 ccc8 ccc9 ccc10 ccc11"));
	}

	@Test
	public void onlinePaymentOpensAndOffersTheBuyScreen() throws Exception {
		OnlinePaymentActivity screen = Device.open(OnlinePaymentActivity.class, new Intent(app(), OnlinePaymentActivity.class));
		click(screen, "确定");
		// An empty field is refused with a toast before any service call.
		assertEquals("请输入您的充值码", ShadowToast.getTextOfLatestToast());
		// Its own UserPay does nothing: no message, no screen.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.etTel)).setText("ABCD");
		click(screen, "确定");
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		click(screen, "购买充值码");
		assertEquals(ChooseToBuyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
