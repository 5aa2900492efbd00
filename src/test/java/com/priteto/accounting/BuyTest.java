/*
 * Drives buying from Home. The category list leads to the plan list (or the recharge-code field)
 * and then to the pay screen. Payment answers are switched with AlipayStandIn.setAnswerPaid and
 * set back to unpaid after each test. Redeemed codes are checked against the service through the
 * per-group Recharge flags that recharge joins into one string.
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.standin.AlipayStandIn;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.managers.ManagerDataService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;

/** Buying (categories, plans, the pay screen) and redeeming a recharge code. */
public class BuyTest extends AppTestBase {

	@After
	public void unpaid() {
		// Without this reset, a test that chose paid would leave later tests answered as paid.
		AlipayStandIn.setAnswerPaid(false);
	}

	/** Taps a list row: the ChooseToBuyView holding the text. */
	static void tapRow(Activity a, String text) {
		// find returns the TextView itself. Walking up the parents reaches the enclosing
		// ChooseToBuyView, the row that is clicked, so the text must sit inside one.
		View v = find(a.getWindow().getDecorView(), text);
		while (!(v instanceof ChooseToBuyView))
			v = (View) v.getParent();
		v.performClick();
		Device.idle();
	}

	/**
	 * Polls until R.id.datas holds exactly n children. It then returns the activity cast to the
	 * type the caller assigns, so a wrong type fails with ClassCastException at the call site.
	 */
	static <T extends Activity> T rows(Activity a, int n) throws Exception {
		LinearLayout datas = (LinearLayout) a.findViewById(R.id.datas);
		assertTrue(Device.screen(a), Device.waitFor(() -> datas.getChildCount() == n));
		@SuppressWarnings("unchecked")
		T t = (T) a;
		return t;
	}

	private static String recharge(String mid) throws Exception {
		// Joins the Recharge value of every data group of the chapter list; three groups flagged
		// 1,1,1 give 111. The tests read 0 as not paid and all ones as unlocked.
		JSONArray groups = new JSONObject(ManagerDataService.GetSubjectExerChapterList(app(), UserInfo.userId() + "", mid,
				TempData.jqm()).toString()).getJSONArray("data");
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < groups.length(); i++)
			r.append(groups.getJSONObject(i).getString("Recharge"));
		return r.toString();
	}

	@Test
	public void buyShowsCategoriesPlansAndPaysForACode() throws Exception {
		IndexActivity home = home(newPhone(), "123456", "01", "初级会计实务");
		click(home, "我要购买");
		// Module 01 lists two categories. The category screen shows no price; prices appear only
		// on the plan list.
		ChooseToBuyActivity cats = rows(Device.next(home), 2);
		String s = Device.screen(cats);
		assertTrue(s, s.contains("[初级会计实务]") && s.contains("[考前冲刺]") && s.contains("[请选择购买类别，购买后获得充值码。]"));
		assertFalse(s, s.contains("¥"));
		tapRow(cats, "考前冲刺");
		ChooseToBuy2Activity plans = rows(Device.next(cats), 1);
		assertTrue(Device.screen(plans), Device.screen(plans).contains("[考前冲刺 三个月] [¥ 38] [90天]"));
		tapRow(plans, "考前冲刺 三个月");
		ChooseToBuy1Activity pay = (ChooseToBuy1Activity) Device.next(plans);
		// The plan chosen under 考前冲刺 reaches the pay screen as Sid 2.
		assertEquals("2", pay.getIntent().getStringExtra("Sid"));
		assertTrue(Device.screen(pay), Device.screen(pay).contains("[考前冲刺 三个月] [时长:90天] [金额:38元]"));
		TextView code = (TextView) pay.findViewById(R.id.tv4);

		// The billing stand-in answers unpaid: no code is asked for or shown.
		click(pay, "支付宝支付");
		toast("支付未完成");
		// An unpaid answer leaves tv4 empty, so no code was issued.
		assertEquals("", code.getText().toString());

		AlipayStandIn.setAnswerPaid(true);
		click(pay, "支付宝支付");
		toast("购买成功");
		// tv4 shows the code after a 充值码: prefix; what follows must be twelve capital letters or
		// digits.
		String sn = code.getText().toString().replace("充值码:", "");
		assertTrue(sn, sn.matches("[A-Z0-9]{12}"));
		// The bought code is the user's, still unused.
		assertTrue(ManagerDataService.GetUserBuyCode(app(), UserInfo.userId() + "", TempData.jqm()).toString().contains(sn));
	}

	@Test
	public void aValidCodeUnlocksTheModuleAndRestartsHome() throws Exception {
		IndexActivity home = home(newPhone(), "123456", "01", "初级会计实务");
		// Before any redeeming, no group of module 01 is flagged 1.
		assertFalse(recharge("01").contains("1"));
		click(home, "我要购买");
		ChooseToBuyActivity cats = rows(Device.next(home), 2);
		tapRow(cats, "初级会计实务");
		ChooseToBuy2Activity buy = rows(Device.next(cats), 2);
		((EditText) buy.findViewById(R.id.etTel)).setText(Device.service.issueCode("01"));
		click(buy, "充值");
		toast("充值成功");
		// A good code finishes Home and both buy screens, then starts a new IndexActivity.
		assertTrue(home.isFinishing() && cats.isFinishing() && buy.isFinishing());
		assertTrue(Device.next(buy) instanceof IndexActivity);
		// After redeeming, every group of module 01 is flagged 1.
		assertTrue(recharge("01"), recharge("01").matches("1+"));
		assertTrue(ManagerDataService.GetPayRec(app(), UserInfo.userId() + "", "01").toString().contains("初级会计实务"));
	}

	@Test
	public void wrongUsedOrOtherModuleCodesAreRefused() throws Exception {
		IndexActivity home = home(newPhone(), "123456", "02", "经济法基础");
		click(home, "我要购买");
		ChooseToBuyActivity cats = rows(Device.next(home), 1);
		assertTrue(Device.screen(cats), Device.screen(cats).contains("[经济法基础：请选择购买类别，购买后获得充值码。] [经济法基础]"));
		tapRow(cats, "经济法基础");
		ChooseToBuy2Activity buy = rows(Device.next(cats), 1);
		EditText field = (EditText) buy.findViewById(R.id.etTel);
		String used = Device.service.issueCode("02");
		// Each case runs on the same screen in order (an empty field, an unknown code, then a
		// module 01 code while module 02 is chosen), and each must bring its own toast.
		String[][] cases = { { "", "请输入您的充值码" }, { "NOSUCHCODE99", "充值码有误,请核对." },
				{ Device.service.issueCode("01"), "该充值码不适用于当前科目" } };
		for (String[] c : cases) {
			field.setText(c[0]);
			click(buy, "充值");
			toast(c[1]);
		}
		// A code that another user has redeemed.
		String other = newPhone();
		register(other, "123456");
		// The second user redeems used directly through the service, so the first user's attempt
		// meets an already used code.
		String uid = new JSONObject(ManagerDataService.Userlogin(app(), other, "123456", "0", "t").toString()).getString("UserID");
		assertTrue(ManagerDataService.UserPay(app(), uid, "02", "3", TempData.jqm(), used).toString().contains("SUCCESS"));
		field.setText(used);
		click(buy, "充值");
		toast("该充值码已使用");
		// A refused code finishes no screen and starts none, and module 02 keeps its single 0
		// flag.
		assertFalse(buy.isFinishing() || cats.isFinishing() || home.isFinishing());
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals("0", recharge("02"));
	}
}
