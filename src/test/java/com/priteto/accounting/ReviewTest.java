/*
 * Drives the wrong-question, favourites and notes screens end to end for a user logged in on a
 * phone number from newPhone(). Each test seeds the service through ManagerDataService calls, then
 * opens the screen from Home by tapping its button text. It checks rows as the text flattened out
 * of each row view. redo reads the extras a row put on the question-screen intent, opens that
 * screen, and checks that TempData.examinationData holds exactly that question. Dialogs, toasts
 * and popups are read as the latest ones the Robolectric application recorded, so each check must
 * directly follow the action that produced it.
 */
package com.priteto.accounting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Wrong questions, favourites, my notes. */
public class ReviewTest extends AppTestBase {

	/**
	 * Logs in through AppTestBase's home with module "01" and returns the Home screen.
	 */
	static IndexActivity user() throws Exception {
		return home(newPhone(), "123456", "01", "初级会计实务");
	}

	/**
	 * Concatenating with "" turns the numeric id into the string form that the ManagerDataService
	 * calls take.
	 */
	static String uid() {
		return UserInfo.userId() + "";
	}

	/**
	 * Passes when the reply's string form contains the quoted token "SUCCESS". The whole reply is
	 * the failure message, so a failed service call shows its text.
	 */
	static void ok(Object reply) {
		assertTrue(String.valueOf(reply), String.valueOf(reply).contains("\"SUCCESS\""));
	}

	/**
	 * Searches depth first, checking the view itself before its children in child order, for a
	 * clickable TextView whose text matches exactly. Returns null when none matches, so open
	 * throws NullPointerException if the button is absent.
	 */
	static View tappable(View v, String text) {
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) return v;
		// The instanceof test is part of the loop condition, so a leaf view never enters the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = tappable(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps Home's button with this text and opens the screen it starts. */
	static Activity open(Activity from, String button) throws Exception {
		tappable(from.getWindow().getDecorView(), button).performClick();
		// Device.next returns the activity that the click started from this screen.
		return Device.next(from);
	}

	static ListView list(Activity a) {
		// Every list screen here keeps its rows in the view with id ListView01.
		return (ListView) a.findViewById(R.id.ListView01);
	}

	/** Waits for the screen's list to hold n rows. */
	static ListView rows(Activity a, int n) throws Exception {
		final ListView l = list(a);
		// Waits until the adapter exists and its count equals n exactly, not at least n. On
		// timeout the failure message is a dump of the screen.
		assertTrue(Device.screen(a), Device.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n));
		return l;
	}

	static String row(ListView l, int i) {
		StringBuilder b = new StringBuilder();
		// Passing a null convertView makes the adapter build a fresh row view. A row with
		// TextViews "A", "" and "B" gives "A||B|", which is where the runs of "|" in the expected
		// strings come from.
		texts(l.getAdapter().getView(i, null, l), b);
		return b.toString();
	}

	static void texts(View v, StringBuilder b) {
		// Every TextView adds its text plus "|", even an empty one. A TextView is not a ViewGroup,
		// so the recursion stops there.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	static void tap(ListView l, int i) {
		// Passes the position as both position and id, with a freshly built row view as the
		// clicked view.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void confirm() {
		// Idling after the click lets the dialog handler's posted work, such as reloading a list,
		// run before the next check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
	}

	/** Opens the question screen that from started and waits for its first page. */
	static PracticeIndexNewActivity questions(Intent i) throws Exception {
		// Checks that the intent targets the question screen before starting it, so a wrong target
		// fails here rather than inside Device.open.
		assertEquals(PracticeIndexNewActivity.class.getName(), i.getComponent().getClassName());
		final PracticeIndexNewActivity q = Device.open(PracticeIndexNewActivity.class, i);
		final JazzyViewPager p = (JazzyViewPager) q.findViewById(R.id.jazzy_pager);
		// The first page counts as shown once the pager has an adapter and a view exists for page
		// object 0.
		assertTrue(Device.screen(q), Device.waitFor(() -> p.getAdapter() != null && p.findViewFromObject(0) != null));
		return q;
	}

	/** Calls the page's bridge on page n as the page's script would. */
	static void js(PracticeIndexNewActivity q, int n, String method, String... args) throws Exception {
		View page = ((JazzyViewPager) q.findViewById(R.id.jazzy_pager)).findViewFromObject(n);
		// Fetches the object the page's WebView registered under the name "contact".
		Object contact = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("contact");
		Class<?>[] types = new Class<?>[args.length];
		// Every argument is typed as String, so the lookup finds only a method whose parameters
		// match that count and are all strings.
		Arrays.fill(types, String.class);
		Method m = contact.getClass().getDeclaredMethod(method, types);
		// setAccessible allows the call even when the bridge class or method is not public.
		m.setAccessible(true);
		m.invoke(contact, (Object[]) args);
		Device.idle();
	}

	/** The row opened the question screen on GetExer's extras, and it shows just question tid. */
	static void redo(Activity list, String sid, String typeid, String tid, String stem) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each row tap can be checked
		// only once.
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals("01", i.getStringExtra("Mid"));
		assertEquals(sid, i.getStringExtra("Sid"));
		assertEquals(typeid, i.getStringExtra("Ttypeid"));
		assertEquals(tid, i.getStringExtra("Tid"));
		// The screen is closed right after its first page shows; the question it loaded stays in
		// TempData.
		questions(i).finish();
		assertEquals(1, TempData.examinationData.size());
		assertEquals(tid, TempData.examinationData.get(0).getId());
		assertTrue(TempData.examinationData.get(0).getJsons().getString("title").contains(stem));
	}

	@Test
	public void wrongQuestionsAreCountedListedRedoneAndCleared() throws Exception {
		IndexActivity home = user();
		// answered wrongly in chapter practice (chapter 5, Sid k11), as the page's bridge sends it
		ok(ManagerDataService.PostRedoWrong(app(), uid(), "01", "5", "k11", "1001", "C", false, "1"));
		ok(ManagerDataService.PostRedoWrongList(app(), uid(), "01", "k11&5&1&1002&A&false|k11&5&2&1003&AB&false"));
		Activity redo = open(home, "错题重做");
		ListView l = rows(redo, 1);
		assertEquals("第一节 会计概念与目标||||共3题 |", row(l, 0));
		// the tabs only switch the highlight and fetch the same counts again
		redo.findViewById(R.id.textView3).performClick();
		// After the tap, textView3 has a white background and textView1 has white text, and the
		// count is reloaded as one row again.
		assertEquals(Color.WHITE, ((ColorDrawable) redo.findViewById(R.id.textView3).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) redo.findViewById(R.id.textView1)).getCurrentTextColor());
		rows(redo, 1);
		tap(l, 0);
		Activity chapter = Device.next(redo);
		assertTrue(chapter instanceof ErrorRedoListActivity);
		// The chapter list has one row per wrong question, and each row shows the stem followed by
		// the recorded answer.
		l = rows(chapter, 3);
		assertEquals("1. \n下列各项中，属于会计基本职能的是（　）。|C|", row(l, 0));
		assertEquals("3. \n下列各项中，属于会计信息质量要求的有（　）。|AB|", row(l, 2));
		tap(l, 0);
		// Row 0 is question 1001 with Ttypeid "1", matching the first PostRedoWrong call.
		redo(chapter, "k11", "1", "1001", "1/1.下列各项中，属于会计基本职能的是");
		// clear all: the counts are fetched again and come back empty
		chapter.finish();
		tappable(redo.getWindow().getDecorView(), "清空").performClick();
		assertEquals("是否清空所有错题？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		// Confirming the dialog reloads the counts, which come back with no rows, and shows a
		// toast.
		rows(redo, 0);
		assertEquals("错题已经清空", ShadowToast.getTextOfLatestToast());
		// Opening the screen afresh from Home proves the service kept the clear.
		Activity again = open(home, "错题重做");
		rows(again, 0);
	}

	@Test
	public void leavingTheWrongQuestionScreenEndsItsWorkerThreads() throws Exception {
		user();
		// Snapshots the threads that exist before the screen starts, so poolThreadsEnd can tell
		// which threads the screen added.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ErrorRedoActivity> redo = Robolectric.buildActivity(ErrorRedoActivity.class).setup();
		rows(redo.get(), 0);
		// Runs the screen through its whole teardown rather than only finishing it.
		redo.pause().stop().destroy();
		assertTrue(poolThreadsEnd(before));
	}

	@Test
	public void favouritesAreCountedListedOpenedAndRemoved() throws Exception {
		IndexActivity home = user();
		// favourited from the page: Cid = chapter, Sid = sID
		ok(ManagerDataService.PostCollection(app(), uid(), "01", "5", "k11", "1002", true, "1"));
		// The second favourite is in another chapter (Sid k21), so the top list has two rows.
		ok(ManagerDataService.PostCollection(app(), uid(), "01", "6", "k21", "1012", true, "2"));
		Activity coll = open(home, "我的收藏");
		ListView l = rows(coll, 2);
		// Only the ends of the row are fixed, so the text between them is not checked.
		assertTrue(row(l, 0), row(l, 0).startsWith("第一节 会计概念与目标|") && row(l, 0).endsWith("|共1题 |"));
		tap(l, 0);
		Activity chapter = Device.next(coll);
		assertTrue(chapter instanceof MyCollectionListActivity);
		l = rows(chapter, 1);
		assertEquals("1. 单项选择题|会计主体假设界定了会计核算的（　）。|", row(l, 0));
		tap(l, 0);
		redo(chapter, "k11", "1", "1002", "会计主体假设界定了会计核算的");
		// long-press asks, 是 removes it (PostCollection with IFC false) and the list reloads empty
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals("确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		rows(chapter, 0);
		// The chapter is empty now, but Home's list still has one row for the k21 favourite.
		rows(open(home, "我的收藏"), 1);
	}

	@Test
	public void notesAreListedOpenAndOfferEditAndDelete() throws Exception {
		IndexActivity home = user();
		ok(ManagerDataService.PostNotes(app(), uid(), "01", "k21", "1012", "银行承兑汇票是票据", "2"));
		ok(ManagerDataService.PostNotes(app(), uid(), "01", "k11", "1001", "核算与监督", "1"));
		Activity notes = open(home, "我的笔记");
		final LinearLayout lldata = (LinearLayout) notes.findViewById(R.id.lldata);
		// Notes are views added to lldata rather than adapter rows, so the wait is on the child
		// count.
		assertTrue(Device.waitFor(() -> lldata.getChildCount() == 2));
		StringBuilder b = new StringBuilder();
		texts(lldata.getChildAt(0), b);
		// Child 0 holds the note posted second.
		assertTrue(b.toString(), b.toString().contains("|核算与监督|"));
		// tapping a note opens its question
		lldata.getChildAt(0).performClick();
		Device.idle();
		redo(notes, "k11", "1", "1001", "属于会计基本职能的是");
		// its 更多 button shows the edit/delete popup; 修改 opens the edit screen
		lldata.getChildAt(1).findViewById(R.id.imageButton1).performClick();
		Device.idle();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.ll1).performClick();
		Device.idle();
		assertFalse(popup.isShowing());
		Activity edit = Device.next(notes);
		// The edit screen's field is checked against a fixed text, not against either posted note.
		assertEquals("测试数据1", ((TextView) edit.findViewById(R.id.editText1)).getText().toString());
		// 删除 only asks
		lldata.getChildAt(1).findViewById(R.id.imageButton1).performClick();
		Device.idle();
		popup().getContentView().findViewById(R.id.ll2).performClick();
		Device.idle();
		// No button on the dialog is clicked, so the note is not deleted.
		assertEquals("是否删除?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void emptyReviewListsStayEmpty() throws Exception {
		IndexActivity home = user();
		// a right answer leaves nothing to redo
		ok(ManagerDataService.PostRedoWrong(app(), uid(), "01", "5", "k11", "1001", "B", true, "1"));
		rows(open(home, "错题重做"), 0);
		rows(open(home, "我的收藏"), 0);
		Activity notes = open(home, "我的笔记");
		// The notes screen signals an empty list only through this toast, and it adds no child
		// views.
		assertTrue(Device.waitFor(() -> "暂时没有数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, ((LinearLayout) notes.findViewById(R.id.lldata)).getChildCount());
	}
}
