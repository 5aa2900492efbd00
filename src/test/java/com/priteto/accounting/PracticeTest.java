/*
 * Drives the web-page question screen PracticeIndexNewActivity, and the screens it opens, starting
 * from Home and the chapter menu. Pages are WebViews: js() calls their "contact" bridge object
 * through reflection as the page's script would, and what the activity sends back to a page is
 * read as the last URL loaded into it. State lives in TempData, ConfigData, the local
 * tempDoRecord.db and the service reached through ManagerDataService, whose lists are read back to
 * check what was recorded. Helpers chain user, menu, tap, the trial dialog and practice, bundled
 * as chapter().
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.priteto.accounting.model.DoRecord;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Chapter practice, the question screen and what opens from it. */
public class PracticeTest extends AppTestBase {
	/**
	 * Dialog button ids: OK is positive, NO is negative.
	 */
	private static final int OK = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

	/** Home of a new user of module 01; paid redeems a recharge code for it first. */
	private static IndexActivity user(boolean paid) throws Exception {
		IndexActivity home = home(newPhone(), "123456", "01", "初级会计实务");
		if (paid) {
			// Redeems a freshly issued code for module 01; the reply must report SUCCESS.
			String r = ManagerDataService.UserPay(app(), uid(), "01", "1", TempData.jqm(), Device.service.issueCode("01")).toString();
			assertTrue(r, r.contains("SUCCESS"));
		}
		return home;
	}

	private static String uid() {
		return UserInfo.userId() + "";
	}

	private static void press(int which) {
		// HomeTest.dialog fails when no dialog was shown; idle lets the button's click handler
		// run.
		HomeTest.dialog().getButton(which).performClick();
		Device.idle();
	}

	private static String message() {
		return shadowOf(HomeTest.dialog()).getMessage().toString();
	}

	/** Presses label on Home and waits for the chapter menu to fill. */
	private static MenuSelectActivity menu(IndexActivity home, String label) throws Exception {
		HomeTest.button(home, label).performClick();
		// The chapter menu is the next activity started from Home. Its adapter is set only once
		// the chapter list arrives, so the test waits for it.
		MenuSelectActivity menu = (MenuSelectActivity) Device.next(home);
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.expandableListView);
		assertTrue(Device.waitFor(() -> list.getExpandableListAdapter() != null));
		return menu;
	}

	/** Taps chapter child of group in the menu. */
	private static void tap(MenuSelectActivity menu, int group, int child) {
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.expandableListView);
		// Child rows exist only once their group is expanded. getChildAt counts from the first
		// visible row, so the flat position is shifted by getFirstVisiblePosition, e.g. group 0
		// child 0 is flat 1, after the group header at 0.
		list.expandGroup(group);
		Device.idle();
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.getChildAt(flat - list.getFirstVisiblePosition()).performClick();
		Device.idle();
	}

	/** The question screen that from opened, once its pages are built. */
	private static PracticeIndexNewActivity practice(Activity from) throws Exception {
		PracticeIndexNewActivity p = (PracticeIndexNewActivity) Device.next(from);
		JazzyViewPager pager = (JazzyViewPager) p.findViewById(R.id.jazzy_pager);
		// Both the adapter and at least one attached page are awaited, since the pages are built
		// after the activity opens.
		assertTrue(Device.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
		return p;
	}

	/** Chapter 5 (第一节 会计概念与目标) of a new user: the trial part (2 questions) unless paid (6). */
	private static PracticeIndexNewActivity chapter(boolean paid) throws Exception {
		MenuSelectActivity menu = menu(user(paid), "章节练习");
		tap(menu, 0, 0);
		// An unpaid user is offered recharge first. NO continues into the trial questions, while
		// OK would open ChooseToBuyActivity, as the first test shows.
		if (!paid) {
			press(NO);
		}
		return practice(menu);
	}

	/** The page of question i (from 0), brought on screen. */
	private static WebView page(PracticeIndexNewActivity p, int i) {
		JazzyViewPager pager = (JazzyViewPager) p.findViewById(R.id.jazzy_pager);
		// No smooth scroll, so the page is current as soon as the queue idles.
		pager.setCurrentItem(i, false);
		Device.idle();
		return (WebView) pager.findViewFromObject(i).findViewById(R.id.webview);
	}

	/** Calls the page's bridge as its JavaScript does; from SDK 17 on it reaches annotated methods only. */
	private static void js(WebView page, String method, String... args) throws Exception {
		// All bridge arguments are strings, so the method is looked up with String parameter
		// types. From API 17 a WebView exposes only @JavascriptInterface methods, so an
		// unannotated one fails the test. setAccessible lets invoke reach a method whose class is
		// not public.
		Object contact = shadowOf(page).getJavascriptInterface("contact");
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = contact.getClass().getMethod(method, types);
		assertNotNull(method + " is hidden from the page", m.getAnnotation(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(contact, (Object[]) args);
		Device.idle();
	}

	private static String url(WebView page) {
		// The activity talks back to a page by loading javascript: URLs, so the last loaded URL
		// shows the latest such call.
		return shadowOf(page).getLastLoadedUrl();
	}

	private static String wrongBook(String cid) {
		return ManagerDataService.GetRedoWrong(app(), uid(), "01", cid, "0", "0").toString();
	}

	private static View popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w.getContentView();
	}

	/** Opens the screen that from started for a result. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// peek leaves the intent queued, so a later getNextStartedActivityForResult can still
		// fetch it for receiveResult.
		ShadowActivity.IntentForResult i = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(cls.getName(), i.intent.getComponent().getClassName());
		return Device.open(cls, i.intent);
	}

	@Test
	public void chapterPracticeTrialAnswersAndKeepsProgress() throws Exception {
		MenuSelectActivity menu = menu(user(false), "章节练习");
		tap(menu, 0, 0);
		assertEquals("试用版只能查看部分题目。马上充值？", message());
		// OK on the trial dialog starts the purchase screen; tapping again and answering NO goes
		// on to the questions.
		press(OK);
		assertEquals(ChooseToBuyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		tap(menu, 0, 0);
		press(NO);
		PracticeIndexNewActivity p = practice(menu);
		// Group 0 child 0 is chapter k11, stored as zjId 5.
		assertEquals("k11", p.getIntent().getStringExtra("kid"));
		assertEquals("5", ConfigData.zjId());
		assertEquals("the trial part", 2, TempData.examinationData.size());

		WebView q1 = page(p, 0);
		// The first answer A is wrong and the second, B, is right. The question keeps B as judged
		// right, but the wrong book shows the answer the page sent first.
		js(q1, "clickMySel", "A", "false");
		js(q1, "clickMySel", "B", "true");
		assertEquals("B", TempData.examinationData.get(0).getMySel());
		assertTrue(TempData.examinationData.get(0).getIsSucc());
		assertTrue("the first answer is sent", Device.waitFor(() -> wrongBook("5").contains("\"UserAnswer\":\"A\"")));
		// Waits 500 ms on a condition that never holds, giving any later send time to arrive
		// before the wrong book is checked again.
		Device.waitFor(500, () -> false);
		assertTrue("only the first", wrongBook("5").contains("\"UserAnswer\":\"A\""));

		// An empty where clause selects every record; one progress row is expected.
		List<DoRecord> saved = FinalDb.create(app(), "tempDoRecord.db", true).findAllByWhere(DoRecord.class, "");
		assertEquals(1, saved.size());
		// The record's Mid, Sid, chapterID, nums (0, the page shown) and isDoOver, joined with
		// '|'.
		assertEquals("01|k11|5|0|false", saved.get(0).getMid() + "|" + saved.get(0).getSid() + "|" + saved.get(0).getChapterID()
				+ "|" + saved.get(0).getNums() + "|" + saved.get(0).getIsDoOver());
	}

	@Test
	public void leavingTheQuestionScreenEndsItsAndItsPagesThreads() throws Exception {
		Intent shown = chapter(false).getIntent();
		// Threads alive before the second screen is built; poolThreadsEnd compares against this
		// set after it is destroyed.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<PracticeIndexNewActivity> again = Robolectric.buildActivity(PracticeIndexNewActivity.class, shown).setup();
		JazzyViewPager pager = (JazzyViewPager) again.get().findViewById(R.id.jazzy_pager);
		assertTrue(Device.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
		js(page(again.get(), 0), "clickMySel", "A", "false");
		assertTrue("the page sends the answer", Device.waitFor(() -> wrongBook("5").contains("\"UserAnswer\":\"A\"")));
		android.os.Debug.startMethodTracing(); // a phone lets onDestroy stop a trace that never started; Robolectric throws
		// Torn down in the order a phone uses when leaving the screen.
		again.pause().stop().destroy();
		assertTrue(poolThreadsEnd(before));
	}

	@Test
	public void leavingMidChapterOffersToResumeAtTheSavedPage() throws Exception {
		IndexActivity home = user(true);
		MenuSelectActivity menu = menu(home, "章节练习");
		tap(menu, 0, 0);
		// Unlocked by payment, so no trial dialog has been shown at all.
		assertNull("an unlocked group opens without the trial dialog", ShadowAlertDialog.getLatestAlertDialog());
		PracticeIndexNewActivity p = practice(menu);
		// Leaving from index 3 with OK saves progress, which Home then offers to resume.
		page(p, 3);
		p.onBackPressed();
		press(OK);
		assertTrue(p.isFinishing());

		HomeTest.button(home, "章节练习").performClick();
		assertEquals("您有未完成的'习题练习',继续吗？", message());
		// The neutral button opens the chapter menu; NO resumes at the saved index 3 with all six
		// questions.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(MenuSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		HomeTest.button(home, "章节练习").performClick();
		press(NO);
		PracticeIndexNewActivity resumed = practice(home);
		assertEquals(3, ((JazzyViewPager) resumed.findViewById(R.id.jazzy_pager)).getCurrentItem());
		assertEquals(6, TempData.examinationData.size());

		resumed.finish();
		HomeTest.button(home, "章节练习").performClick();
		// Per the assertion message, the positive button (不再提示) drops the saved record, so the
		// next press goes straight to the menu.
		press(OK);
		HomeTest.button(home, "章节练习").performClick();
		// dialog() returns the dialog answered before, now closed; isShowing false means no new
		// prompt appeared.
		assertFalse("不再提示 dropped the record", HomeTest.dialog().isShowing());
		assertEquals(MenuSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gradingShowsTheCountsSendsTheListAndIsRefusedTheSecondTime() throws Exception {
		PracticeIndexNewActivity p = chapter(true);
		// Pages are fetched first and stay valid. Answers are q1 B right, q2 B right then A wrong,
		// q3 ABC right, and q5's composite answer.
		WebView q1 = page(p, 0), q2 = page(p, 1), q3 = page(p, 2), q5 = page(p, 4);
		js(q1, "clickMySel", "B", "true");
		js(q2, "clickMySel", "B", "true");
		js(q2, "clickMySel", "A", "false");
		js(q3, "clickMySel", "ABC", "true");
		js(q5, "clickMySel", "10000|A|1_1403_10000;1_22210101_1300;2_100201_11300", "true");
		// A composite answer makes the activity ask the page for its blanks; the page replies
		// through clickMySelJson.
		assertEquals("the page is asked for its blanks", "javascript:getMySel()", url(q5));
		js(q5, "clickMySelJson", "{\"data\":[{\"isSuccess\":\"true\",\"mySel\":\"10000\",\"successAnsss\":\"10000\"}]}");
		// Four first answers, all right, so the user's stats reach doCount 4 while chapter 5's
		// wrong book stays empty.
		assertTrue("first answers sent, all right", Device.waitFor(() -> ManagerDataService.UserStat(app(), uid(), "01").toString()
				.matches(".*\"doCount\":\"4\".*") && wrongBook("5").contains("\"data\":[]")));

		// clickPiyue asks for confirmation; OK grades and shows a PracticePYWiddow popup.
		js(q1, "clickPiyue");
		assertEquals("确定提交批阅吗？", message());
		press(OK);
		View result = popup();
		assertTrue(result instanceof PracticePYWiddow);
		String shown = "";
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 }) {
			shown += ((TextView) result.findViewById(id)).getText() + ";";
		}
		// Four answered, three right (q2 was changed to A), so 3/4 gives 75% of six questions. The
		// time varies, hence the \d+.
		assertTrue(shown, shown.matches("本次答题数量:4题;正确率:75%;答对:3题;总题数:6题;用时:0分\\d+秒;"));
		assertEquals("passed", View.VISIBLE, result.findViewById(R.id.imageView2).getVisibility());
		// toast from AppTestBase is given the expected toast text.
		toast("批阅成功!");
		String wrong = wrongBook("5");
		// The graded list carries q2's changed answer, so 1002 now sits in the wrong book with A,
		// while the right questions 1001 and 1005 do not.
		assertTrue("the list carried the changed answer: " + wrong, wrong.contains("\"questionId\":\"1002\"") && wrong.contains("\"UserAnswer\":\"A\""));
		assertFalse(wrong, wrong.contains("\"questionId\":\"1001\"") || wrong.contains("\"questionId\":\"1005\""));
		// Each answered page is told to show its analysis.
		for (WebView q : new WebView[] { q1, q2, q3, q5 }) {
			assertEquals("javascript:showJiexi()", url(q));
		}

		result.findViewById(R.id.imageView3).performClick();
		Device.idle();
		js(q1, "clickPiyue");
		// After the popup is closed, a second grading is refused with a toast.
		assertEquals("您已经批阅过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerSheetFiltersAndJumpsToAQuestion() throws Exception {
		PracticeIndexNewActivity p = chapter(true);
		js(page(p, 0), "clickMySel", "B", "true");
		// q1 answered right with B and q2 wrong with C, so their sheet buttons differ in state.
		js(page(p, 1), "clickMySel", "C", "false");
		HomeTest.button(p, "更多").performClick();
		popup().findViewById(R.id.button1).performClick();
		Device.idle();
		PracticeSheetsActivity sheet = opened(p, PracticeSheetsActivity.class);
		ViewGroup sections = (ViewGroup) sheet.findViewById(R.id.divLL);
		// The sheet has one section for each run of same-type questions.
		assertEquals("one section per type run", 5, sections.getChildCount());
		ViewGroup single = (ViewGroup) sections.getChildAt(0).findViewById(R.id.divButton);
		assertEquals("单项选择题", ((TextView) sections.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		PracticeSheetsTitlesButtonView b1 = (PracticeSheetsTitlesButtonView) single.getChildAt(0), b2 = (PracticeSheetsTitlesButtonView) single.getChildAt(1);
		// states is 1 for a right answer and 2 for a wrong one.
		assertEquals("1 right, 2 wrong", "1 2", b1.states + " " + b2.states);
		List<Integer> asked = new java.util.ArrayList<Integer>();
		PracticeSheetsTitlesButtonView inCode = new PracticeSheetsTitlesButtonView(sheet);
		// A button built in code for the item at index 2 is labelled "3" and, when tapped, reports
		// 3 through the handler's arg1, i.e. 1-based.
		inCode.setData(TempData.examinationData.get(2), new android.os.Handler(m -> asked.add(m.arg1)));
		inCode.findViewById(R.id.button1).performClick();
		Device.idle();
		assertEquals("3 [3]", ((TextView) inCode.findViewById(R.id.button1)).getText() + " " + asked);
		// btntool2 keeps only wrong answers visible; btntool3 keeps only unanswered ones, hiding
		// b2 as well.
		sheet.findViewById(R.id.btntool2).performClick();
		assertEquals("wrong only", View.GONE, b1.getVisibility());
		assertEquals(View.VISIBLE, b2.getVisibility());
		sheet.findViewById(R.id.btntool3).performClick();
		assertEquals("unanswered only", View.GONE, b2.getVisibility());

		ViewGroup jisuan = (ViewGroup) sections.getChildAt(3).findViewById(R.id.divButton);
		// Section 3's first button is question 5. The sheet finishes with id 5, and the result is
		// handed to p by hand, which pages to index 4.
		jisuan.getChildAt(0).findViewById(R.id.button1).performClick();
		Device.idle();
		assertTrue(sheet.isFinishing());
		assertEquals(5, shadowOf(sheet).getResultIntent().getIntExtra("id", 0));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		assertEquals(4, ((JazzyViewPager) p.findViewById(R.id.jazzy_pager)).getCurrentItem());
	}

	@Test
	public void fontSizeAndNightModeApplyToThePages() throws Exception {
		PracticeIndexNewActivity p = chapter(false);
		WebView q1 = page(p, 0);
		HomeTest.button(p, "更多").performClick();
		popup().findViewById(R.id.button3).performClick();
		Device.idle();
		PracticeSetingActivity set = opened(p, PracticeSetingActivity.class);
		// llziti opens a size popup. radio2 and its confirm button choose 大, then the check box
		// turns night mode on.
		set.findViewById(R.id.llziti).performClick();
		((RadioButton) popup().findViewById(R.id.radio2)).setChecked(true);
		popup().findViewById(R.id.button1).performClick();
		Device.idle();
		((CheckBox) set.findViewById(R.id.checkBox1)).performClick();
		assertEquals("当前字体大小为:大", ((TextView) set.findViewById(R.id.textView1)).getText().toString());
		assertEquals("当前模式: 夜间", ((TextView) set.findViewById(R.id.textView2)).getText().toString());

		Intent asked = shadowOf(p).getNextStartedActivityForResult().intent;
		// Even a cancelled result makes the pages take the new size (changeFontSize(20)) and
		// attaches the night shade.
		shadowOf(p).receiveResult(asked, Activity.RESULT_CANCELED, null);
		Device.idle();
		assertEquals("javascript:changeFontSize(20)", url(q1));
		// mNightView is read by reflection to see whether the shade is attached.
		java.lang.reflect.Field night = PracticeIndexNewActivity.class.getDeclaredField("mNightView");
		night.setAccessible(true);
		View shade = (View) night.get(p);
		assertTrue("night shade on", shade.isAttachedToWindow());

		HomeTest.button(set, "恢复默认设置").performClick();
		// After 恢复默认设置, the same returned intent brings the size back to 18 and removes the shade.
		shadowOf(p).receiveResult(asked, Activity.RESULT_CANCELED, null);
		Device.idle();
		assertEquals("javascript:changeFontSize(18)", url(q1));
		assertFalse("night shade off", shade.isAttachedToWindow());
	}

	@Test
	public void aNoteIsPostedAndListed() throws Exception {
		String other = newPhone();
		register(other, "123456");
		String otherId = new JSONObject(ManagerDataService.Userlogin(app(), other, "123456", "0", "t").toString()).getString("UserID");
		// Another user's note on question 1001 in k11 makes the list non-empty, shown under 其它用户.
		ManagerDataService.PostNotes(app(), otherId, "01", "k11", "1001", "别人的笔记", "1");
		PracticeIndexNewActivity p = chapter(false);
		js(page(p, 0), "clickXuexibiji");
		PracticeNotesActivity notes = opened(p, PracticeNotesActivity.class);
		assertEquals("1001|1|k11", notes.getIntent().getStringExtra("timu") + "|" + notes.getIntent().getStringExtra("tixing") + "|"
				+ notes.getIntent().getStringExtra("Sid"));
		ViewGroup list = (ViewGroup) notes.findViewById(R.id.ll2);
		assertTrue(Device.waitFor(() -> list.getChildCount() > 0));
		int before = list.getChildCount();
		assertEquals("其它用户 别人的笔记", ((TextView) list.getChildAt(0).findViewById(R.id.textView1)).getText() + " "
				+ ((TextView) list.getChildAt(0).findViewById(R.id.textView2)).getText());

		HomeTest.button(notes, "发表").performClick();
		// An empty note is refused with a toast and nothing is posted.
		assertEquals("请先输入点内容吧...", ShadowToast.getTextOfLatestToast());
		((EditText) notes.findViewById(R.id.editText1)).setText("借方记增加");
		HomeTest.button(notes, "发表").performClick();
		toast("提交成功");
		// The list grows by one and the new note is shown at the top, labelled 我.
		assertTrue(Device.waitFor(() -> list.getChildCount() == before + 1));
		View mine = list.getChildAt(0);
		assertEquals("我", ((TextView) mine.findViewById(R.id.textView1)).getText().toString());
		assertEquals("借方记增加", ((TextView) mine.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void aSuccessReplyWithNoQuestionDataBuildsNoPage() throws Exception {
		user(false);
		TempData.pMoshi("章节练习");
		// Chapter 99 gives the toast 没有找到该章节; a later SUCCESS reply with empty data builds an
		// adapter with zero pages.
		ConfigData.zjId("99");
		PracticeIndexNewActivity p = Device.open(PracticeIndexNewActivity.class, new Intent(app(), PracticeIndexNewActivity.class).putExtra("kid", "k11"));
		toast("没有找到该章节");
		reply(p, "{\"Result\":\"SUCCESS\",\"data\":\"\"}");
		JazzyViewPager pager = (JazzyViewPager) p.findViewById(R.id.jazzy_pager);
		assertTrue(Device.waitFor(() -> pager.getAdapter() != null));
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void feedbackOnAQuestionIsSent() throws Exception {
		PracticeIndexNewActivity p = chapter(false);
		// The page at index 1 is question 1002, which is what the feedback screen receives.
		js(page(p, 1), "clickFankui");
		FeedbackActivity feedback = opened(p, FeedbackActivity.class);
		assertTrue(Device.screen(feedback), Device.screen(feedback).contains("[错题反馈]"));
		assertEquals("1002|1", feedback.getIntent().getStringExtra("timu") + "|" + feedback.getIntent().getStringExtra("typeId"));
		HomeTest.button(feedback, "提交").performClick();
		// An empty submission is refused and the screen stays open.
		assertEquals("输入点内容吧", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.editText1)).setText("答案解析有误");
		HomeTest.button(feedback, "提交").performClick();
		toast("数据提交成功");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aFavouriteIsRecordedAndRemoved() throws Exception {
		PracticeIndexNewActivity p = chapter(false);
		WebView q1 = page(p, 0);
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the favourite request is not sent, and a network settings dialog
		// appears instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		js(q1, "clickShoucang");
		assertTrue("offline: the network dialog", Device.waitFor(() -> Device.screen(p).contains("网络设置提示")));
		shadowOf(cm).setActiveNetworkInfo(net);
		js(q1, "clickShoucang");
		// The activity reports the new label to the page through changeShoucang; a second tap
		// removes question 1001 again.
		assertTrue(Device.waitFor(() -> "javascript:changeShoucang('取消收藏')".equals(url(q1))));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		String favs = ManagerDataService.GetCollection(app(), uid(), "01", "5", "0", "0").toString();
		assertTrue(favs, favs.contains("\"questionId\":\"1001\""));
		js(q1, "clickShoucang");
		assertTrue(Device.waitFor(() -> "javascript:changeShoucang('收藏')".equals(url(q1))));
		favs = ManagerDataService.GetCollection(app(), uid(), "01", "5", "0", "0").toString();
		assertFalse(favs, favs.contains("1001"));
	}

	@Test
	public void aLinkInAQuestionOpensInTheBrowserNotInTheBridgedPage() throws Exception {
		PracticeIndexNewActivity p = chapter(false);
		WebView q1 = page(p, 0);
		String shown = url(q1);
		// true means the WebView does not load an outside http link; the link goes to an
		// ACTION_VIEW intent and the page's URL is unchanged.
		assertTrue(shadowOf(q1).getWebViewClient().shouldOverrideUrlLoading(q1, "http://www.example.com/kj.html"));
		assertEquals("not loaded beside the bridge", shown, url(q1));
		Intent browser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Uri.parse("http://www.example.com/kj.html"), browser.getAction() + " " + browser.getData());
		// An asset URL is not diverted, so it loads in the WebView.
		shadowOf(q1).getWebViewClient().shouldOverrideUrlLoading(q1, "file:///android_asset/index.html");
		assertEquals("the app's own page still loads", "file:///android_asset/index.html", url(q1));
	}

	@Test
	public void tappingAnImageOpensTheImageScreen() throws Exception {
		PracticeIndexNewActivity p = chapter(false);
		// The image URL passed from the page is loaded in ShowImgForZipActivity's WebView.
		js(page(p, 0), "sendClickImg", "file:///sdcard/kj/img/a1.png");
		ShowImgForZipActivity img = opened(p, ShowImgForZipActivity.class);
		assertEquals("file:///sdcard/kj/img/a1.png", url((WebView) img.findViewById(R.id.webView)));
	}

	@Test
	public void highFrequencyQuestionsOpenFromTheirMenuAndAnEmptyChapterSaysSo() throws Exception {
		MenuSelectActivity menu = menu(user(false), "高频考题");
		tap(menu, 0, 0);
		press(NO);
		PracticeIndexNewActivity p = practice(menu);
		// High-frequency mode: the header reads 高频考题 and items carry titleZhu with isShowDA true.
		assertEquals("高频考题", ((TextView) p.findViewById(R.id.tvNames)).getText().toString());
		assertEquals(2, TempData.examinationData.size());
		JSONObject q = TempData.examinationData.get(0).getJsons();
		assertEquals("高频考点一 会计要素 > 会计要素与会计等式 > 单项选择题", q.getString("titleZhu"));
		assertTrue(q.getBoolean("isShowDA"));
		// An answer here sends nothing: after 500 ms, chapter id 0's wrong book is still empty.
		js(page(p, 0), "clickMySel", "B", "false");
		Device.waitFor(500, () -> false);
		assertTrue("only chapter practice sends answers", wrongBook("0").contains("\"data\":[]"));

		// Child 1 has no questions and gives the toast 没有获取到数据.
		tap(menu, 0, 1);
		press(NO);
		Device.next(menu);
		toast("没有获取到数据");
	}

	@Test
	public void aQuestionScreenRecreatedAfterTheProcessDiedKeepsItsMode() throws Exception {
		MenuSelectActivity menu = menu(user(false), "高频考题");
		tap(menu, 0, 0);
		press(NO);
		Intent shown = practice(menu).getIntent();
		// Device.restart runs between the two opens; the screen recreated from the same Intent
		// still shows 高频考题.
		Device.restart();
		PracticeIndexNewActivity again = Device.open(PracticeIndexNewActivity.class, shown);
		assertEquals("高频考题", ((TextView) again.findViewById(R.id.tvNames)).getText().toString());
	}
}
