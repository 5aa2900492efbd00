/*
 * Follows a user through the random exam list and a chapter's video lessons, using ReviewTest's
 * helpers to open screens, tap rows and call page scripts. A subject counts as paid only after
 * redeem. Until then, an exam row shows a dialog that leads to ChooseToBuyActivity. The last test
 * gives NetworkImageGetter a stem with one cached image and two that fail from a local socket
 * server. It checks the scaling, that failed downloads leave no file and that they are not
 * requested again.
 */
package com.priteto.accounting;

import static com.priteto.accounting.ReviewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreza.frameworks.utils.NetworkImageGetter;
import com.priteto.accounting.model.PracticeData;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Random exam, video chapter. */
public class ExamVideoTest extends AppTestBase {

	/** Redeems a code the test itself issued, as ChooseToBuy2Activity's recharge field does. */
	static void redeem(String mid, String category) {
		// issueCode makes a fresh code for mid, and UserPay redeems it for the current user under
		// category, so the buy screens are skipped.
		ok(ManagerDataService.UserPay(app(), UserInfo.userId() + "", mid, category, TempData.jqm(), Device.service.issueCode(mid)));
	}

	static AlertDialog dialog(String message) {
		// Reads the most recently built dialog, so it has to be called right after the tap that
		// shows it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage());
		return d;
	}

	@Test
	public void randomExamIsBlockedUntilPaidThenOpensScoredQuestions() throws Exception {
		IndexActivity home = user();
		Activity exam = open(home, "随机考场");
		ListView l = rows(exam, 2);
		assertEquals("初级会计实务 模拟试卷一||", row(l, 0));
		tap(l, 0);
		// For an unpaid user, the positive button starts ChooseToBuyActivity and finishes the exam
		// list.
		dialog("该科目您没有充值,暂时无法使用.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(ChooseToBuyActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exam.isFinishing());
		// the subject stays blocked until a recharge code is redeemed
		exam = open(home, "随机考场");
		tap(rows(exam, 2), 1);
		// The negative button only closes the dialog: no screen starts.
		dialog("该科目您没有充值,暂时无法使用.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertNull(shadowOf(exam).getNextStartedActivity());
		// Redeeming category 1 of module 01 unblocks the list; row 1 then starts the exam with Mid
		// 01 and Sid 2.
		redeem("01", "1");
		exam = open(home, "随机考场");
		tap(rows(exam, 2), 1);
		Intent i = shadowOf(exam).getNextStartedActivity();
		assertEquals("01", i.getStringExtra("Mid"));
		assertEquals("2", i.getStringExtra("Sid"));
		// paper two: one scored question of each type; answer the first rightly and grade
		PracticeIndexNewActivity q = questions(i);
		List<PracticeData> paper = TempData.examinationData;
		assertEquals(3, paper.size());
		// Each title must end with " (n)分", where n is getFenzhi of the same question.
		for (PracticeData d : paper) assertTrue(d.getJsons().getString("title").endsWith(" (" + d.getFenzhi() + ")分"));
		assertEquals(2, paper.get(0).getFenzhi());
		// Picking the right answer of the first question, worth 2, then grading must give a score
		// of 2.0.
		js(q, 0, "clickMySel", paper.get(0).getSuccessAns(), "true");
		js(q, 0, "clickPiyue");
		dialog("确定提交批阅吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast is polled for rather than checked once.
		assertTrue(Device.waitFor(() -> "批阅成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("得分:2.0(分)", ((TextView) popup().getContentView().findViewById(R.id.textView777)).getText().toString());
	}

	@Test
	public void subjectThreeShowsItsNoticeBeforeTheExam() throws Exception {
		IndexActivity home = home(newPhone(), "123456", "02", "经济法基础");
		redeem("02", "3");
		Activity exam = open(home, "随机考场");
		tap(rows(exam, 1), 0);
		AlertDialog d = dialog("电算化的实务题在手机上不能操作，所以随机考场中没有实务题");
		// Module 02 category 3 shows a notice that cannot be cancelled, and the question screen
		// starts only after its positive button.
		assertFalse(shadowOf(d).isCancelable());
		assertNull(shadowOf(exam).getNextStartedActivity());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
		Intent q = shadowOf(exam).getNextStartedActivity();
		assertEquals(PracticeIndexNewActivity.class.getName(), q.getComponent().getClassName());
		assertEquals("3", q.getStringExtra("Sid"));
	}

	/** The video chapter as the chapter menu opens it: mode 章节练习, chapter id, kid = the row's kid1. */
	static PracticeVideoIndexActivity video(String chapter) {
		// The mode and chapter go into TempData and ConfigData before the activity opens; only kid
		// travels in the intent.
		TempData.pMoshi("章节练习");
		ConfigData.zjId(chapter);
		return Device.open(PracticeVideoIndexActivity.class, new Intent(app(), PracticeVideoIndexActivity.class).putExtra("kid", "k11"));
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// A hidden view reads as empty, so a hidden analysis and a cleared one compare the same.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void videoChapterPagesAndOpensTheVideoWithItsKey() throws Exception {
		IndexActivity home = user();
		Activity menu = open(home, "章节练习");
		final ExpandableListView chapters = (ExpandableListView) menu.findViewById(R.id.expandableListView);
		assertTrue(Device.waitFor(() -> chapters.getExpandableListAdapter() != null && chapters.getExpandableListAdapter().getGroupCount() > 0));
		// 第一章's 本章视频讲解 (ID1 26): unpaid, so the trial dialog; 暂时试用 opens it
		chapters.getExpandableListAdapter().getChildView(0, 1, false, null, chapters).findViewById(R.id.button1).performClick();
		Device.idle();
		dialog("试用版只能查看部分题目。马上充值？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.idle();
		final Activity v = Device.next(menu);
		assertTrue(v instanceof PracticeVideoIndexActivity);
		assertTrue(Device.waitFor(() -> text(v, R.id.textViewTiGan).contains("1/2.会计的概念与职能")));
		assertEquals("视频讲解", text(v, R.id.textView1));
		// The analysis stays hidden until 查看解析 is tapped and is hidden again after moving to the
		// next item.
		assertEquals("", text(v, R.id.textViewda));
		tappable(v.getWindow().getDecorView(), "查看解析").performClick();
		assertEquals("解析:本讲介绍会计的概念、基本职能与拓展职能。", text(v, R.id.textViewda));
		tappable(v.getWindow().getDecorView(), "下一题").performClick();
		assertTrue(text(v, R.id.textViewTiGan).contains("2/2.会计基本假设"));
		assertEquals("", text(v, R.id.textViewda));
		// the trial shows two; paging stops at either end
		tappable(v.getWindow().getDecorView(), "下一题").performClick();
		// At the last item, 下一题 stays on 2/2; two taps of 上一题 from there stop at 1/2.
		assertTrue(text(v, R.id.textViewTiGan).contains("2/2."));
		tappable(v.getWindow().getDecorView(), "上一题").performClick();
		tappable(v.getWindow().getDecorView(), "上一题").performClick();
		assertTrue(text(v, R.id.textViewTiGan).contains("1/2."));
		tappable(v.getWindow().getDecorView(), "下一题").performClick();
		tappable(v.getWindow().getDecorView(), "视频讲解").performClick();
		Activity player = Device.next(v);
		assertTrue(Device.screen(v), player instanceof VideoHtml5Activity);
		Intent i = player.getIntent();
		// After stepping back to item 2, the player gets tid 2602. The web view loads
		// videoPlayerUrl with that tid and the intent's key, and fetching that URL must return a
		// page containing 密钥有效.
		assertEquals("2602", i.getStringExtra("tid"));
		String url = shadowOf((WebView) player.findViewById(R.id.video_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(i.getStringExtra("videoPlayerUrl") + "?tid=2602&key=" + i.getStringExtra("key")));
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("密钥有效"));
		}
	}

	@Test
	public void videoChapterShowsTheServiceRefusal() throws Exception {
		user();
		// The service refuses chapter 99, and the refusal shows as a toast.
		video("99");
		assertTrue(Device.waitFor(() -> "没有找到该章节".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The video page's stem (as PracticeVideoIndexActivity builds it) with a cached image and two that fail to download. */
	@Test
	public void stemImagesFitTheScreenAndFailedDownloadsAreNotKeptOrRepeated() throws Exception {
		// With width 320, the cached 640×50 image is scaled to 320 wide, keeping its ratio: 50 ×
		// 320 / 640 = 25 high.
		TempData.width(320);
		File dir = new File(app().getFilesDir(), "img");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(640, 50, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "wide.png"));
		final AtomicInteger asked = new AtomicInteger();
		// Port 0 takes any free loopback port. The server thread ends when accept throws after the
		// socket closes at the end of the try block.
		try (ServerSocket images = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			// gone.png: 404; cut.png: the connection drops partway through the image
			new Thread(() -> {
				// For each connection the server reads the request line and skips headers up to
				// the blank line. cut.png gets a chunk header promising far more bytes than the
				// four that follow before the socket closes; anything else gets a 404.
				while (true) try (Socket s = images.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					String get = in.readLine();
					while (!in.readLine().isEmpty()) { }
					s.getOutputStream().write((get.contains("cut.png") ? "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n\u0089PNG"
							: "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n").getBytes("ISO-8859-1"));
					// Counts answered requests; two means each failing image was asked for once
					// and wide.png not at all.
					asked.incrementAndGet();
				} catch (Exception e) {
					return;
				}
			}).start();
			final int[] shown = {0};
			// Counts setText calls so that a later re-render of the stem can be seen.
			TextView stem = new TextView(app()) {
				@Override
				public void setText(CharSequence text, BufferType type) {
					shown[0]++;
					super.setText(text, type);
				}
			};
			String html = "<img src=\"wide.png\"><img src=\"gone.png\"><img src=\"cut.png\">";
			stem.setText(Html.fromHtml(html, new NetworkImageGetter(stem, null, html, "http://127.0.0.1:" + images.getLocalPort() + "/",
					dir.getPath(), null, app(), null), null));
			ImageSpan wide = ((Spanned) stem.getText()).getSpans(0, stem.length(), ImageSpan.class)[0];
			assertEquals("wide.png", wide.getSource());
			assertEquals(320, wide.getDrawable().getBounds().width());
			assertEquals(25, wide.getDrawable().getBounds().height());
			// one message at a time: a re-render that starts the downloads again would keep idle() busy
			final int once = shown[0];
			// Runs main-looper tasks one at a time for up to two seconds, stopping as soon as
			// setText is called again.
			for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end && shown[0] == once; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			// There must be no re-render, exactly two requests, and no cut.png left in dir after
			// the broken download.
			assertEquals(once, shown[0]);
			assertEquals(2, asked.get());
			assertFalse(new File(dir, "cut.png").exists());
		}
	}
}
