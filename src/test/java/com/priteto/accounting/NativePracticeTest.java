/*
 * Exercises PracticeIndexActivity, which builds question pages as native views inside a
 * JazzyViewPager, and TestActivity, through Robolectric and the stubs.device.Device helpers. Each
 * test first calls user(), which logs in on module 01, may redeem a code, and stores the mode and
 * chapter names in TempData. The activity is then opened with extras that choose the question
 * source, and the test waits until the pager has children. Helpers find a page by the number in
 * its stem, an option's CompoundButton, descendants of a class, and walk the account picker
 * dialog. The tests check judging, wrong-book and progress records, toolbar intents, exam grading
 * and thread cleanup.
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.priteto.accounting.model.DoRecord;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.device.Device;

/** PracticeIndexActivity (native question pages, account picker) and TestActivity. */
public class NativePracticeTest extends AppTestBase {

	/** A logged-in user on module 01 (unlocked with a redeemed code when paid), in mode moshi. */
	private static void user(boolean paid, String moshi) throws Exception {
		// Registers a fresh phone with password 123456 and lands on Home for module 01. The two
		// names set below are the ones page headers print, e.g. "第一章 会计概述 > 第一节 会计概念与目标 > 单项选择题".
		home(newPhone(), "123456", "01", "初级会计实务");
		if (paid) {
			pay();
		}
		TempData.pMoshi(moshi);
		TempData.kemuName("第一章 会计概述");
		TempData.zhangjieName("第一节 会计概念与目标");
	}

	/** Redeems a code for module 01, as ChooseToBuy2Activity does. */
	private static void pay() throws Exception {
		// Pays with the logged-in user id as a string, module 01, a literal "1", TempData.jqm()
		// and a code issued for module 01 just now. The reply's text must contain SUCCESS or the
		// test stops here.
		String r = ManagerDataService.UserPay(app(), UserInfo.userId() + "", "01", "1", TempData.jqm(),
				Device.service.issueCode("01")).toString();
		assertTrue(r, r.contains("SUCCESS"));
	}

	private static String wrongBook(String chapter) {
		// Tests search the text of this reply for "questionId" and "UserAnswer" entries to see
		// what the screen sent for the given chapter id.
		return ManagerDataService.GetRedoWrong(app(), UserInfo.userId() + "", "01", chapter, "0", "0").toString();
	}

	private static PracticeIndexActivity loaded(Intent in) throws Exception {
		PracticeIndexActivity a = open(in);
		// The pages are built after open returns, so waitFor polls until at least one page view is
		// attached to the pager.
		assertTrue(Device.waitFor(() -> pager(a).getChildCount() > 0));
		return a;
	}

	private static PracticeIndexActivity open(Intent in) throws Exception {
		// setClass lets callers pass a bare Intent holding only extras. A test may then reuse the
		// same Intent, changed with putExtra, to open the screen again.
		in.setClass(app(), PracticeIndexActivity.class);
		return Device.open(PracticeIndexActivity.class, in);
	}

	private static android.widget.PopupWindow popup() {
		// Popup windows are recorded on the application's shadow. The latest one is the 更多 menu or
		// the grading summary, depending on what was just clicked.
		return shadowOf((android.app.Application) app()).getLatestPopupWindow();
	}

	private static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	private static JazzyViewPager pager(Activity a) {
		return (JazzyViewPager) a.findViewById(R.id.jazzy_pager);
	}

	/** The built page whose stem is numbered n (1-based), after paging to it. */
	private static View page(Activity a, int n) {
		pager(a).setCurrentItem(n - 1);
		Device.idle();
		for (int i = 0; i < pager(a).getChildCount(); i++) {
			View p = pager(a).getChildAt(i);
			if (text(p, R.id.textViewTiGan).contains("\u00a0" + n + "/")) {
				return p;
			}
		}
		throw new AssertionError("no page " + n);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Option i of a page's answer area (radio or check box). */
	private static CompoundButton option(View page, int i) {
		// Every option row under llAS keeps its button at radioButton1, whether a radio or a check
		// box; casting to CompoundButton covers both.
		return (CompoundButton) ((ViewGroup) page.findViewById(R.id.llAS)).getChildAt(i).findViewById(R.id.radioButton1);
	}

	/** All views of class c under v, in order. */
	private static <T extends View> java.util.List<T> all(View v, Class<T> c, java.util.List<T> out) {
		// Pre-order, depth first: the view itself, then each child left to right. That way get(0)
		// is the first match in layout order.
		if (c.isInstance(v)) {
			out.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), c, out);
			}
		}
		return out;
	}

	private static <T extends View> java.util.List<T> all(View v, Class<T> c) {
		return all(v, c, new java.util.ArrayList<T>());
	}

	/** Taps the rows named path in turn in the open account dialog, the last by its 选择 button when it has one. */
	private static SelFzKmIndexView pick(String... path) {
		// The picker is found inside the latest alert dialog, which must be showing. Rows are
		// collected afresh for each name because a tap can change what the picker shows.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		SelFzKmIndexView picker = all(d.getWindow().getDecorView(), SelFzKmIndexView.class).get(0);
		for (int i = 0; i < path.length; i++) {
			boolean found = false;
			for (SelFzKmView row : all(picker, SelFzKmView.class)) {
				// Names match textView1 exactly. Only the last name may be confirmed through
				// button1, and only while it is visible. For pick("应交税费", "应交增值税", "进项税额"), the
				// first two rows are tapped, then 进项税额's button if shown, else its row.
				if (text(row, R.id.textView1).equals(path[i])) {
					found = true;
					(i == path.length - 1 && row.findViewById(R.id.button1).getVisibility() == View.VISIBLE
							? row.findViewById(R.id.button1) : row).performClick();
					Device.idle();
					break;
				}
			}
			// A name with no matching row fails here, naming that row.
			assertTrue("no row " + path[i], found);
		}
		return picker;
	}

	@Test
	public void leavingTheScreenEndsItsAndItsPagesThreads() throws Exception {
		user(false, "章节练习");
		// Chapter 5 is the chapter whose wrong book the assertions read.
		ConfigData.zjId("5");
		// Threads alive before the screen is built; poolThreadsEnd compares later threads against
		// this set.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A controller is used instead of Device.open so the test can run pause, stop and destroy
		// itself.
		ActivityController<PracticeIndexActivity> c = Robolectric.buildActivity(PracticeIndexActivity.class,
				new Intent(app(), PracticeIndexActivity.class).putExtra("kid", "k11")).setup();
		assertTrue(Device.waitFor(() -> pager(c.get()).getChildCount() > 0));
		option(page(c.get(), 1), 0).performClick();
		// Answering sends to the service off the main thread. Waiting for A in chapter 5's wrong
		// book shows the page's work ran before the screen is torn down.
		assertTrue("the page sends the answer", Device.waitFor(() -> wrongBook("5").contains("\"UserAnswer\":\"A\"")));
		android.os.Debug.startMethodTracing(); // a phone lets onDestroy stop a trace that never started; Robolectric throws
		// Lifecycle calls in the order a phone makes them when leaving the screen.
		c.pause().stop().destroy();
		assertTrue(poolThreadsEnd(before));
	}

	@Test
	public void chapterQuestionsAnsweredAndJudgedOnNativePages() throws Exception {
		// Paid, so chapter 5 loads all six questions instead of the trial two.
		user(true, "章节练习");
		ConfigData.zjId("5");
		PracticeIndexActivity a = loaded(new Intent().putExtra("kid", "k11"));
		assertEquals("章节练习", ((TextView) a.findViewById(R.id.tvNames)).getText().toString());
		View p1 = page(a, 1);
		assertTrue(text(p1, R.id.textViewTiGan), text(p1, R.id.textViewTiGan).contains("1/6.下列各项中，属于会计基本职能的是"));
		assertEquals("第一章 会计概述 > 第一节 会计概念与目标 > 单项选择题", text(p1, R.id.textView1));
		// The answer area llDA stays hidden until the question is answered.
		assertEquals(View.GONE, p1.findViewById(R.id.llDA).getVisibility());
		// single choice: B is right
		option(p1, 1).performClick();
		Device.idle();
		assertEquals(View.VISIBLE, p1.findViewById(R.id.llDA).getVisibility());
		assertEquals("您答对了", text(p1, R.id.textView3));
		assertEquals("正确答案:B", text(p1, R.id.textView4));
		assertTrue(text(p1, R.id.textView5).startsWith("解析:会计的基本职能"));
		// A single choice locks every option once judged, so a second tap cannot change the
		// answer.
		assertFalse("options lock after answering", option(p1, 0).isEnabled());
		// multiple choice: ABC is right, submitted with 提交
		View p3 = page(a, 3);
		option(p3, 0).performClick();
		option(p3, 1).performClick();
		Device.idle();
		// After two ticks the 提交 button (button1) is visible. The multiple choice is judged only
		// when it is pressed, here with A, B and C ticked.
		assertEquals(View.VISIBLE, p3.findViewById(R.id.button1).getVisibility());
		option(p3, 2).performClick();
		Device.idle();
		p3.findViewById(R.id.button1).performClick();
		Device.idle();
		assertEquals("您答对了", text(p3, R.id.textView3));
		assertEquals("正确答案:ABC", text(p3, R.id.textView4));
		// composite: sub-question (2) is a single choice judged against its successAns1
		View p5 = page(a, 5);
		assertTrue(text(p5, R.id.textViewTiGan).contains("5/6.甲公司为增值税一般纳税人"));
		// Page 5 is a composite with one JiexiView per sub-question: index 0 the blank
		// (正确答案:10000), 1 the choice, 2 the 分录.
		java.util.List<JiexiView> jx = all(p5, JiexiView.class);
		assertEquals(3, jx.size());
		PracticeRongqiView choice = all(p5, PracticeRongqiView.class).get(0);
		// Ticking the first box of the choice part reveals only that sub-question's analysis, so
		// the 分录 analysis stays hidden.
		all(choice, CompoundButton.class).get(0).performClick();
		Device.idle();
		assertEquals(View.VISIBLE, jx.get(1).findViewById(R.id.llDA).getVisibility());
		assertEquals("您答对了", text(jx.get(1), R.id.textView3));
		assertEquals(View.GONE, jx.get(2).findViewById(R.id.llDA).getVisibility());
		// 分录: the row's account comes from the picker over res/raw/datas
		PracticeSelFenluZView row = all(p5, PracticeSelFenluZView.class).get(0);
		// The row's button1 opens the account dialog. Picking a top-level name closes it and
		// writes the name into editText1.
		row.findViewById(R.id.button1).performClick();
		Device.idle();
		pick("原材料");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("原材料", text(row, R.id.editText1));
		PracticeSelFenluZView row2 = all(p5, PracticeSelFenluZView.class).get(1);
		row2.findViewById(R.id.button1).performClick();
		Device.idle();
		// A three-level path: only the leaf name lands in the row.
		pick("应交税费", "应交增值税", "进项税额");
		assertEquals("进项税额", text(row2, R.id.editText1));
		// 提交 shows every analysis; the 分录 answer is spelled with the account names
		java.util.List<android.widget.Button> buttons = all(all(p5, PracticeSelTiankongListView.class).get(0), android.widget.Button.class);
		// The last Button inside the PracticeSelTiankongListView is taken as 提交, which reveals
		// every sub-question's analysis.
		buttons.get(buttons.size() - 1).performClick();
		assertEquals(View.VISIBLE, jx.get(2).findViewById(R.id.llDA).getVisibility());
		// Each entry is direction_account_amount ending in ';', spelled with account names.
		assertEquals("正确答案:借_原材料_10000;借_进项税额_1300;贷_银行存款_11300;", text(jx.get(2), R.id.textView4));
		assertEquals("正确答案:10000", text(jx.get(0), R.id.textView4));
		// getTextSize is in pixels; dividing by scaledDensity gives sp back, so after changeZT the
		// text reads 24 sp within 0.01.
		TempData.textSize = 24;
		jx.get(0).changeZT();
		assertEquals(24f, ((TextView) jx.get(0).findViewById(R.id.textView4)).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// Set up again with TableNameConfig.F2Type and "A", the row offers no options, so mysels()
		// is empty.
		row.setTitle("", com.priteto.pupu.datas.TableNameConfig.F2Type, "A", null, 0);
		assertEquals("a 分录 row read as a choice has no options", "", row.mysels());
		// a type-5 composite's 选择 part has check boxes: read as chosen, left enabled
		PracticeRongqiView boxes = all(page(a, 6), PracticeRongqiView.class).get(0);
		for (int i = 0; i < 3; i++) {
			all(boxes, CompoundButton.class).get(i).performClick();
		}
		// After three ticks, changeRD(0) leaves the fourth box enabled, unlike the single-choice
		// lock. mysels() spells the ticks as letters in option order.
		boxes.changeRD(0);
		assertTrue(all(boxes, CompoundButton.class).get(3).isEnabled());
		assertEquals("ABC", boxes.mysels());
	}

	@Test
	public void aReplyWithoutQuestionsOrWithABadOneBuildsOnlyTheQuestionsItHolds() throws Exception {
		user(false, "随机考场");
		// Exam mode for Sid 7, which the service answers with the toast 没有找到该科目.
		PracticeIndexActivity a = open(new Intent().putExtra("Mid", "01").putExtra("Sid", "7"));
		assertTrue(Device.waitFor(() -> "没有找到该科目".equals(toast())));
		// reply hands the activity a raw reply. SUCCESS with an empty data string yields an
		// adapter with zero pages.
		reply(a, "{\"Result\":\"SUCCESS\",\"data\":\"\"}");
		assertTrue(Device.waitFor(() -> pager(a).getAdapter() != null));
		// Kept so the wait below can tell when the next reply installs a new adapter.
		Object none = pager(a).getAdapter();
		assertEquals(0, pager(a).getAdapter().getCount());
		// a score of 1.5, then an item without its analysis
		org.json.JSONArray qs = new org.json.JSONArray("[{'ID':'1','type':'1','typeName':'单项选择题','title':'题一','jiexi':'析',"
				+ "'score':'1.5','ans':[{'ansCon':'甲'}],'successAns':'A'},{'ID':'2','type':'1','typeName':'单项选择题','title':'题二'}]");
		// Two items: the second lacks jiexi, score, ans and successAns, so only the first becomes
		// a page. Its score 1.5 is printed as "(1.5)分" in the stem.
		reply(a, new org.json.JSONObject().put("Result", "SUCCESS").put("data", qs.toString()).toString());
		assertTrue(Device.waitFor(() -> pager(a).getAdapter() != none));
		assertEquals(1, pager(a).getAdapter().getCount());
		assertTrue(text(page(a, 1), R.id.textViewTiGan).contains("题一 (1.5)分"));
	}

	@Test
	public void testActivityPickerAndRawSnCodeReply() throws Exception {
		TestActivity t = Device.open(TestActivity.class, new Intent());
		// The first Button opens the account picker dialog; the second asks for an SN code and
		// shows the raw reply in textView1.
		all(t.getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
		Device.idle();
		SelFzKmIndexView picker = pick("银行存款", "工商银行");
		assertEquals("工商银行", picker.selectedName);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A picker built in code and fed res/raw/datas through setData produces rows without any
		// dialog.
		SelFzKmIndexView inCode = new SelFzKmIndexView(t);
		inCode.setData(com.jalreza.frameworks.utils.Tool.getString(t.getResources().openRawResource(R.raw.datas)), new android.os.Handler(), t);
		assertFalse(all(inCode, SelFzKmView.class).isEmpty());
		all(t.getWindow().getDecorView(), android.widget.Button.class).get(1).performClick();
		assertTrue(Device.waitFor(() -> ((TextView) t.findViewById(R.id.textView1)).length() > 0));
		String shown = ((TextView) t.findViewById(R.id.textView1)).getText().toString();
		// The shown text must equal the same GetSNCode call made directly, and here it reports
		// FAIL with 订单未支付.
		assertEquals(ManagerDataService.GetSNCode(app(), "01", "20150715115301375-5301-1-5-1", "5").toString(), shown);
		assertTrue(shown, shown.contains("FAIL") && shown.contains("订单未支付"));
	}

	@Test
	public void trialChapterRecordsAWrongAnswerAndProgressAndAsksBeforeLeaving() throws Exception {
		user(false, "章节练习");
		ConfigData.zjId("5");
		// gotoInt 1 opens on index 1, the second of the two trial pages.
		PracticeIndexActivity a = loaded(new Intent().putExtra("kid", "k11").putExtra("gotoInt", 1));
		assertEquals("trial: the first 2 questions", 2, pager(a).getAdapter().getCount());
		assertEquals(1, pager(a).getCurrentItem());
		View p2 = page(a, 2);
		option(p2, 0).performClick();
		Device.idle();
		assertEquals("您的选择: A (答错了)", text(p2, R.id.textView3));
		// The wrong answer reaches chapter 5's wrong book as question 1002 with UserAnswer A.
		assertTrue(Device.waitFor(() -> wrongBook("5").contains("\"questionId\":\"1002\"")));
		assertTrue(wrongBook("5").contains("\"UserAnswer\":\"A\""));
		// Progress is kept in the local tempDoRecord.db, filtered by Mid, Sid and chapterID. Nums
		// is 1 here, the pager index of page 2.
		java.util.List<DoRecord> kept = net.tsz.afinal.FinalDb.create(app(), "tempDoRecord.db", true)
				.findAllByWhere(DoRecord.class, " Mid=\"01\" and Sid=\"k11\" and chapterID=\"5\"");
		assertEquals(1, kept.get(0).getNums());
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出答题界面吗？", shadowOf(d).getMessage().toString());
		// Negative keeps the screen; only a second back pressed with positive finishes it.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageToolbarAndMoreMenuHandTheQuestionOn() throws Exception {
		user(false, "章节练习");
		ConfigData.zjId("5");
		PracticeIndexActivity a = loaded(new Intent().putExtra("kid", "k11"));
		View p1 = page(a, 1);
		// btnsc toggles the favourite. Once the service answers, the label reads 取消收藏 and the
		// collection lists question 1001.
		p1.findViewById(R.id.btnsc).performClick();
		assertTrue(Device.waitFor(() -> "取消收藏".equals(text(p1, R.id.textView6))));
		assertTrue(ManagerDataService.GetCollection(app(), UserInfo.userId() + "", "01", "5", "0", "0").toString()
				.contains("\"questionId\":\"1001\""));
		p1.findViewById(R.id.btnbj).performClick();
		Device.idle();
		// btnbj starts PracticeNotesActivity for a result with the question id, its type and the
		// Sid.
		Intent notes = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PracticeNotesActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals("1001|1|k11", notes.getStringExtra("timu") + "|" + notes.getStringExtra("tixing") + "|" + notes.getStringExtra("Sid"));
		p1.findViewById(R.id.imageButton1111).performClick();
		Device.idle();
		// imageButton1111 starts FeedbackActivity with leibie 错题, the Sid, the question id and its
		// type.
		Intent fb = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FeedbackActivity.class.getName(), fb.getComponent().getClassName());
		assertEquals("错题|k11|1001|1", fb.getStringExtra("leibie") + "|" + fb.getStringExtra("tixing") + "|"
				+ fb.getStringExtra("timu") + "|" + fb.getStringExtra("typeId"));
		// 更多 → 答题卡: the sheet's chosen number (1-based) pages there
		all(a.findViewById(R.id.myIDs), android.widget.Button.class).get(0).performClick(); // 更多
		View more = popup().getContentView();
		// In the 更多 popup, button1 opens the answer sheet.
		more.findViewById(R.id.button1).performClick();
		Device.idle();
		Intent sheet = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PracticeSheetsActivity.class.getName(), sheet.getComponent().getClassName());
		// The sheet returns a 1-based number: id 2 pages to index 1.
		shadowOf(a).receiveResult(sheet, 1, new Intent().putExtra("id", 2));
		Device.idle();
		assertEquals(1, pager(a).getCurrentItem());
		// 更多 → 设置: back from settings the pages take the new font size
		all(a.findViewById(R.id.myIDs), android.widget.Button.class).get(0).performClick(); // 更多
		// In the 更多 popup, button3 opens the settings screen.
		popup().getContentView().findViewById(R.id.button3).performClick();
		Device.idle();
		Intent set = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PracticeSetingActivity.class.getName(), set.getComponent().getClassName());
		TempData.textSize = 24;
		// Even a result of 0 with no data makes the built pages take TempData.textSize, here 24
		// sp.
		shadowOf(a).receiveResult(set, 0, null);
		assertEquals(24f, ((TextView) p1.findViewById(R.id.textView2)).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}

	@Test
	public void otherModesFetchByTheirExtrasAndTheRandomExamIsGraded() throws Exception {
		user(false, "错题重做");
		// Redo mode picks one question by Ttypeid and Tid. For this trial user, type 2 question
		// 1003 is refused with a toast, while type 1 question 1001 loads as one page.
		Intent redo = new Intent().putExtra("Mid", "01").putExtra("Sid", "k11").putExtra("Ttypeid", "2").putExtra("Tid", "1003");
		open(redo);
		assertTrue(Device.waitFor(() -> "试用版只能查看部分题目,请先充值.".equals(toast())));
		PracticeIndexActivity a = loaded(redo.putExtra("Ttypeid", "1").putExtra("Tid", "1001"));
		assertEquals(1, pager(a).getAdapter().getCount());
		assertEquals("单项选择题", text(page(a, 1), R.id.textView1));
		// Exam mode needs a paid module: first refused, then seven pages once pay() has run.
		TempData.pMoshi("随机考场");
		Intent exam = new Intent().putExtra("Mid", "01").putExtra("Sid", "1");
		open(exam);
		assertTrue(Device.waitFor(() -> "该科目您没有充值,暂时无法使用.".equals(toast())));
		pay();
		PracticeIndexActivity e = loaded(exam);
		assertEquals(7, pager(e).getAdapter().getCount());
		View p1 = page(e, 1);
		// Exam stems end with the question's score, "(2)分".
		assertTrue(text(p1, R.id.textViewTiGan).endsWith("(2)分"));
		assertEquals("第一章 会计概述 > 单项选择题", text(p1, R.id.textView1));
		assertEquals(View.GONE, p1.findViewById(R.id.btnbj).getVisibility());
		option(p1, 0).performClick();
		Device.idle();
		assertEquals("an exam shows no answer before grading", View.GONE, p1.findViewById(R.id.llDA).getVisibility());
		// btnpy asks 确定提交批阅吗？; confirming grades and opens the summary popup.
		p1.findViewById(R.id.btnpy).performClick();
		Device.idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定提交批阅吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> "批阅成功!".equals(toast())));
		View py = popup().getContentView();
		// All TextViews in the popup are joined with spaces, so the checks below look for
		// substrings whichever view holds them.
		String shown = all(py, TextView.class).stream().map(t -> t.getText() + " ").reduce("", String::concat);
		assertTrue(shown, shown.contains("本次答题数量:1题") && shown.contains("答对:0题") && shown.contains("总题数:7题") && shown.contains("得分:0(分)"));
		assertEquals("您的选择: A (答错了)", text(p1, R.id.textView3));
		// The wrong exam answer is recorded under chapter id 901.
		assertTrue(wrongBook("901").contains("\"UserAnswer\":\"A\""));
		// imageView3 closes the summary; a second 批阅 is refused with 您已经批阅过了.
		py.findViewById(R.id.imageView3).performClick();
		Device.idle();
		p1.findViewById(R.id.btnpy).performClick();
		Device.idle();
		assertEquals("您已经批阅过了", toast());
	}

	@Test
	public void aRightMultipleChoiceCountsInTheRandomExam() throws Exception {
		user(true, "随机考场");
		PracticeIndexActivity e = loaded(new Intent().putExtra("Mid", "01").putExtra("Sid", "1"));
		View p4 = null;
		// Pages from 1 until one whose first answer row is a PracticeSelDuoxuanView. If none
		// exists, page throws at the first number past the end.
		for (int n = 1; p4 == null || !(((ViewGroup) p4.findViewById(R.id.llAS)).getChildAt(0) instanceof PracticeSelDuoxuanView); n++) {
			p4 = page(e, n); // the exam's order is random; both multiple choices are ABD
		}
		// Ticks A, B and D (indices 0, 1, 3).
		for (int i : new int[] { 0, 1, 3 }) {
			option(p4, i).performClick();
		}
		Device.idle();
		p4.findViewById(R.id.btnpy).performClick();
		Device.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Device.waitFor(() -> "批阅成功!".equals(toast())));
		String shown = all(popup().getContentView(), TextView.class).stream().map(t -> t.getText() + " ").reduce("", String::concat);
		// One right multiple choice worth 2 points: 答对:1题, 得分:2(分).
		assertTrue(shown, shown.contains("答对:1题") && shown.contains("得分:2(分)"));
		assertEquals("您答对了", text(p4, R.id.textView3));
	}
}
