/*
 * Holds app-wide settings as statics: fixed web-service and folder constants, plus string settings
 * persisted through PropertiesConfig at propertyPath and cached in private fields. Each getter
 * returns its cached value and only reads its key when that value is still empty (or 0 for isErr);
 * it passes what it reads through Des3.decode and caches the result. Each setter writes the
 * Des3.encode form and then updates the cache. Path getters join the app's files directory from
 * getML() with a relative folder, create any missing folders and return the result. inits() must
 * run after a Context is available and before any stored setting is read or written.
 */
package com.priteto.pupu.datas;

import android.app.Activity;
import android.content.Context;

import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.PropertiesConfig;

import java.io.File;

public class ConfigData {
	/** The service's address; the system property accounting.service replaces it. */
	public static final String serviceUrl = System.getProperty("accounting.service", "https://203.0.113.10/");
	public static final String namespace = "urn:HZ_KJ_SOAPWebServicesIntf-IHZ_KJ_SOAPWebServices";
	/**
	 * ws is built once at class initialization, which works because serviceUrl is declared above
	 * it; the two are joined with no separator, so a replacement service address needs its own
	 * trailing slash.
	 */
	public static final String ws = serviceUrl + "hzkjwebservice/HZ_KJ_Webservice.dll/soap/IHZ_KJ_Webservice";
	public static final String v = "1.2";
	public static final Boolean isDeBug = true;


	/**
	 * The relative folders below each begin with "/" because they are appended directly to the
	 * files-directory text from getML().
	 */
	private static final String log = "/huizhikaoqs/log/";
	private static final String photoUrl = "/huizhikaoqs/image/";
	private static final String photoUrlForJY = "/huizhikaoqs/img/temp/";

	public static final String dbUrl1 = "/huizhikaoqs/db/";
	public static final String dbFile = dbUrl1 + "test/";
	/**
	 * Null until inits() runs; every stored-setting getter and setter hands it to
	 * PropertiesConfig.getInstance.
	 */
	public static String propertyPath;
	public static Activity thisActivity;
	/**
	 * Read by getML() to find the files directory; when null, getML() fills it from
	 * TempContext.thisContext.
	 */
	public static Context thisContext;

	public static void inits() {
		// getDBUrl1() goes through getML(), so a Context must already be set, and it also creates
		// the folder; with files directory F the result is F + "/huizhikaoqs/db/data.xml".
		propertyPath = getDBUrl1() + "data.xml";
	}

	/**
	 * 0 doubles as "not loaded yet", so a stored value of 0 is read again on every call.
	 */
	private static int isErr = 0;
	/**
	 * The string caches use "" to mean "not loaded"; a setting that is missing, fails to read or
	 * decodes to "" is looked up again on the next call.
	 */
	private static String mkid = "";
	private static String mkname = "";
	private static String zjId = "";
	private static String mkqx = "";
	private static String dbpwd = "";
	private static String dbUrl = "";
	private static String imgUrl = "";
	private static String imgName = "";

	private static String dbUrlForKSZN = "";
	private static String imgUrlForKSZN = "";
	private static String imgNameForKSZN = "";

	public static String fileParent = "/huizhikaoqs/";

	public static String serImgUrl = "http://images.example/HZKJ_TestImages/";

	/**
	 * Reads key "isErr", decodes it and parses it as an int; a read or parse failure prints the
	 * stack trace and leaves 0, which is what gets returned.
	 */
	public static int isErr() {
		if (isErr == 0) {
			try {
				isErr = Integer.parseInt(Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("isErr").toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isErr;
	}

	/**
	 * The cache is updated even when the write throws, so the in-memory value can differ from the
	 * stored one until a later write succeeds.
	 */
	public static void isErr(int values) {
		try {
			// Adding "" turns the int into its decimal text, so 3 is stored as the encoded form of
			// "3".
			PropertiesConfig.getInstance(propertyPath).setProperty("isErr",
					Des3.encode(values + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		isErr = values;
	}

	public static String mkid() {

		if (mkid.equals("")) {
			try {
				mkid = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("mkid").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mkid;
	}

	public static void mkid(String mkid) {
		try {
			// Concatenating with "" turns a null argument into the text "null" before encoding.
			PropertiesConfig.getInstance(propertyPath).setProperty("mkid",
					Des3.encode(mkid + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.mkid = mkid;
	}

	public static String mkname() {

		if (mkname.equals("")) {
			try {
				mkname = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("mkname").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mkname;
	}

	public static void mkname(String mkname) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("mkname",
					Des3.encode(mkname + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.mkname = mkname;
	}

	public static String zjId() {

		if (zjId.equals("")) {
			try {
				zjId = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("zjId").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed or empty read the value becomes "0"; since "0" is not empty, it stays
			// cached and the key is not read again until zjId(String) replaces it.
			if (zjId.equals("")) {
				zjId = "0";// nothing saved yet
			}
		}
		return zjId;
	}

	public static void zjId(String zjId) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("zjId",
					Des3.encode(zjId + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.zjId = zjId;
	}

	public static String mkqx() {

		if (mkqx.equals("")) {
			try {
				mkqx = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("mkqx").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mkqx;
	}

	public static void mkqx(String mkqx) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("mkqx",
					Des3.encode(mkqx + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.mkqx = mkqx;
	}

	public static String dbpwd() {

		if (dbpwd.equals("")) {
			try {
				dbpwd = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("dbpwd").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbpwd;
	}

	public static void dbpwd(String dbpwd) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("dbpwd",
					Des3.encode(dbpwd + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.dbpwd = dbpwd;
	}

	public static String dbUrl() {

		if (dbUrl.equals("")) {
			try {
				dbUrl = Des3.decode(PropertiesConfig.getInstance(propertyPath)
						.get("dbUrl").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbUrl;
	}

	public static void dbUrl(String dbUrl) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("dbUrl",
					Des3.encode(dbUrl + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.dbUrl = dbUrl;
	}

	public static String imgUrl() {

		if (imgUrl.equals("")) {
			try {
				imgUrl = Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("imgUrl").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgUrl;
	}

	public static void imgUrl(String imgUrl) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("imgUrl",
					Des3.encode(imgUrl + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.imgUrl = imgUrl;
	}

	public static String imgName() {

		if (imgName.equals("")) {
			try {
				imgName = Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("imgName").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgName;
	}

	public static void imgName(String imgName) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("imgName",
					Des3.encode(imgName + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.imgName = imgName;
	}

	public static String dbUrlForKSZN() {

		if (dbUrlForKSZN.equals("")) {
			try {
				dbUrlForKSZN = Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("dbUrlForKSZN")
						.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbUrlForKSZN;
	}

	public static void dbUrlForKSZN(String dbUrlForKSZN) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty(
					"dbUrlForKSZN", Des3.encode(dbUrlForKSZN + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.dbUrlForKSZN = dbUrlForKSZN;
	}

	public static String imgUrlForKSZN() {

		if (imgUrlForKSZN.equals("")) {
			try {
				imgUrlForKSZN = Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("imgUrlForKSZN")
						.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgUrlForKSZN;
	}

	public static void imgUrlForKSZN(String imgUrlForKSZN) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty(
					"imgUrlForKSZN", Des3.encode(imgUrlForKSZN + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.imgUrlForKSZN = imgUrlForKSZN;
	}

	public static String imgNameForKSZN() {

		if (imgNameForKSZN.equals("")) {
			try {
				imgNameForKSZN = Des3.decode(PropertiesConfig
						.getInstance(propertyPath).get("imgNameForKSZN")
						.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgNameForKSZN;
	}

	public static void imgNameForKSZN(String imgNameForKSZN) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty(
					"imgNameForKSZN", Des3.encode(imgNameForKSZN + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConfigData.imgNameForKSZN = imgNameForKSZN;
	}

	/**
	 * Shared pattern of the path getters: join getML() with a relative part, create the folders if
	 * absent, return through rp(). mkdirs() signals failure by returning false, which is ignored,
	 * so the returned folder may not exist.
	 */
	public static String getLogUrl() {
		String path = getML() + log;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getPhotoUrl() {
		String path = getML() + photoUrl;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getPhotoUrlForKSZN() {
		// The folder part comes from the stored imgUrlForKSZN setting, so this depends on inits()
		// having run; if that setting is empty, the files directory itself is returned.
		String path = getML() + imgUrlForKSZN();
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getphotoUrlForJY() {
		String path = getML() + photoUrlForJY;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBUrl() {
		// Like getPhotoUrlForKSZN, the folder part is the stored dbUrl setting, and an empty
		// setting yields the files directory.
		String path = getML() + dbUrl();
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBUrlForKSZN() {
		String path = getML() + dbUrlForKSZN();
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBUrl1() {
		String path = getML() + dbUrl1;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBFile() {
		String path = getML() + dbFile;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBFileForId(String id) {
		// With files directory F and id "12", the path is F + "/huizhikaoqs/db/test/12/".
		String path = getML() + dbFile + id + "/";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getDBFileForId1(String id) {
		// No files directory is prefixed here, so "/huizhikaoqs/db/test/<id>/" is resolved from
		// the filesystem root.
		String path = "" + dbFile + id + "/";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	public static String getURLS() {
		// Appending "" leaves the files directory itself, which is created if absent and returned.
		String path = getML() + "";
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {

			}
		}
		return rp(path);
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public static boolean existSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static String getML() {
		// The result of existSDCard() is discarded, so storage state has no effect on the returned
		// path.
		existSDCard();
		if (thisContext == null) {
			thisContext = TempContext.thisContext;
		}
		// If both thisContext and TempContext.thisContext are null, this dereference throws
		// NullPointerException.
		return thisContext.getFilesDir().toString();
	}

	/**
	 * Returns its argument unchanged; every path getter passes its result through it.
	 */
	public static String rp(String path) {
		return path;
	}

}
