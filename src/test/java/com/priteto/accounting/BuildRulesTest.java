/*
 * Checks the low-level behaviour the screens rest on. Settings written through UserInfo, TempData
 * and ConfigData must land Des3-encoded in each class's XML properties file, and Tool's helpers
 * must trim and split literally. DBHelperLogin must give back the password it encoded, FinalDb
 * must find unfinished DoRecord rows by a where string, and ManagerDataService must return
 * WSUtils.result once the network is gone.
 */
package com.priteto.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.ConnectivityManager;

import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.Tool;
import com.jalreza.frameworks.utils.WSUtils;
import com.priteto.accounting.model.DoRecord;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;
import com.priteto.pupu.datas.UserInfo;
import com.priteto.pupu.db.DBHelperLogin;
import com.priteto.pupu.managers.ManagerDataService;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.tsz.afinal.FinalDb;

import org.junit.Test;

/** The rules the jobs rest on: kept settings, string tools, the saved login, saved progress, the transport. */
public class BuildRulesTest extends AppTestBase {

	@Test
	public void settingsAreKeptEncodedInDataXml() throws Exception {
		ConfigData.inits();
		UserInfo.userId(7);
		TempData.pMoshi("随机考场");
		ConfigData.mkid("02");
		assertEquals("7", Des3.decode(kept(UserInfo.class).getProperty("userId")));
		assertEquals("随机考场", Des3.decode(kept(TempData.class).getProperty("pMoshi")));
		assertEquals("02", Des3.decode(kept(ConfigData.class).getProperty("mkid")));
		// The stored text must differ from the plain value, so the decode above is not just
		// passing plain text through.
		assertTrue(!kept(ConfigData.class).getProperty("mkid").equals("02"));
	}

	/** data.xml as a class keeps it, read afresh from the file. */
	private static Properties kept(Class<?> owner) throws Exception {
		// propertyPath is a private static field, so it is read by reflection with a null
		// receiver.
		Field path = owner.getDeclaredField("propertyPath");
		path.setAccessible(true);
		Properties file = new Properties();
		try (FileInputStream in = new FileInputStream((String) path.get(null))) {
			file.loadFromXML(in);
		}
		return file;
	}

	@Test
	public void quoverStripsOneTrailingSeparatorAndMySplitIsLiteral() {
		// Only the single trailing separator goes: A|C| becomes A|C, and text without one comes
		// back unchanged.
		assertEquals("A|C", Tool.Quover("A|C|", "|"));
		assertEquals("AC", Tool.Quover("AC", "|"));
		// The separator is taken literally; as a String.split regex, | would be an empty
		// alternation and split between characters.
		assertEquals(Arrays.asList("k12", "5", "A.B"), Tool.mySplit("k12|5|A.B", "|"));
		assertEquals(Arrays.asList("1", "1403", "10000"), Tool.mySplit("1_1403_10000", "_"));
	}

	@Test
	public void savedLoginReadsBackAsLoginActivityReadsIt() {
		ContentValues values = new ContentValues();
		values.put("userName", "13900000000");
		values.put("tel", "secret1");
		new DBHelperLogin(app()).insert(values);
		// Columns come in table order (id, userName, tel), so index 1 is the name and index 2 the
		// decoded password.
		List row = new DBHelperLogin(app()).getData();
		assertEquals("13900000000", row.get(1));
		assertEquals("secret1", row.get(2));
		new DBHelperLogin(app()).delAll();
		// After delAll the query finds no row and getData returns an empty list.
		assertTrue(new DBHelperLogin(app()).getData().isEmpty());
	}

	@Test
	public void unfinishedPracticeIsFoundByHomesQuery() {
		FinalDb db = FinalDb.create(app(), "tempDoRecord.db", true);
		for (boolean over : new boolean[] { false, true }) {
			DoRecord dr = new DoRecord();
			dr.setMid("01");
			dr.setIsDoOver(over);
			dr.setNums(over ? 1 : 3);
			db.save(dr);
		}
		// The where compares isDoOver with the text 0; of the two saved records only the one with
		// over false and nums 3 must match.
		List<DoRecord> open = db.findAllByWhere(DoRecord.class, " isDoOver=\"0\" and Mid=\"01\"");
		assertEquals(1, open.size());
		assertEquals(3, open.get(0).getNums());
		assertEquals(Boolean.FALSE, open.get(0).getIsDoOver());
	}

	@Test
	public void serviceCallsNeedTheNetwork() {
		String reply = ManagerDataService.GetSubject0List(app()).toString();
		assertTrue(reply, reply.startsWith("{\"Result\":\"SUCCESS\""));
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With the active network set to null, the same call returns a value equal to
		// WSUtils.result instead of a service reply.
		assertEquals(WSUtils.result, ManagerDataService.GetSubject0List(app()));
	}
}
