/*
 * Keeps app-wide settings as static state, mostly as pairs of same-named methods that each mirror
 * one key of an XML properties file at propertyPath. Each getter reads lazily: while its static
 * field still holds the sentinel 0 or empty string, it fetches its key, decodes it with Des3 and
 * caches the result, and later calls return the cache without touching the file. Each setter
 * encodes and writes first, then updates the cache even if the write threw. A few public fields,
 * such as isNight and textSize, live only in memory.
 */
package com.priteto.pupu.datas;

import com.priteto.accounting.model.PracticeData;
import com.jalreza.frameworks.utils.Des3;
import com.jalreza.frameworks.utils.PropertiesConfig;

import java.util.ArrayList;
import java.util.List;

public class TempData {
	public static final String A1 = "\uff08A1\uff09\u666e\u901a\u5355\u9009";
	public static final String A3 = "\uff08A3\uff09\u5171\u7528\u9898\u5e72\u5355\u9009";
	public static final String B = "\uff08B\uff09\u914d\u4f0d\u5355\u9009";
	public static final String C = "\uff08C\uff09\u95ee\u7b54\u9898";
	public static final String F = "\uff08F\uff09\u5206\u5f55\u9898";
	public static final String F1 = "\uff08F1\uff09\u586b\u7a7a\u98981";
	public static final String F2 = "\uff08F2\uff09\u591a\u9009\u98981";
	public static final String F3 = "\uff08F3\uff09\u5355\u9009\u98981";
	public static final String F4 = "\uff08F4\uff09\u5224\u65ad\u98981";
	public static final String G = "\uff08G\uff09\u6539\u9519\u9898";
	public static final String J = "\uff08J\uff09\u5224\u65ad\u9898";
	public static final String N = "\uff08N\uff09\u540d\u8bcd\u89e3\u91ca";
	public static final String T = "\uff08T\uff09\u586b\u7a7a\u9898";
	public static final String X = "\uff08X\uff09\u591a\u9879\u9009\u62e9";
	public static final String Z = "\uff08Z\uff09\u6848\u4f8b\u5206\u6790";
	/**
	 * These three shared lists have no initializer, so they stay null until other code assigns
	 * them and readers must check for null.
	 */
	public static ArrayList arrmbkszj;
	public static List<PracticeData> examinationData;
	public static List tbKnowledgeData;
	/**
	 * Resolved once when the class loads; every getter and setter below uses this one file, so
	 * each key name must stay distinct.
	 */
	final static String propertyPath = ConfigData.getDBUrl1() + "data.xml";
	/**
	 * Zero doubles as the not-yet-loaded marker, so a saved value of 0 is re-read from the file on
	 * every call.
	 */
	private static int gotoInt = 0;
	/**
	 * The empty string is the not-yet-loaded marker for this and the other String caches, so a
	 * saved empty value makes its getter re-read the file each time.
	 */
	private static String scString = "";
	private static String pMoshi = "";
	private static int width = 0;
	private static int height = 0;
	/**
	 * In memory only, with no persisted getter or setter here, so these reset to false and 16
	 * whenever the class is loaded.
	 */
	public static Boolean isNight = false;
	public static int textSize = 16;
	private static String titles = "";
	private static String arrmbkstx = "";
	private static String jqm = "";
	private static String isSendErr = "";
	private static String upLoad = "";
	private static String dataKey = "";
	private static String kemuName = "";
	private static String zhangjieName = "";	
	private static String doIsOver = "";
	public static String ysK = "CHANGE_ME_24_BYTE_DESKEY";
	/**
	 * Also in memory only, starting as false.
	 */
	public static Boolean isClickPYs = false;
	
	/**
	 * Ignores both ids and always answers false.
	 */
	public static Boolean getIsSC(String txid,String tmId){
		return false;
	}
	/**
	 * Returns an empty string for any input.
	 */
	public static String getTypes(String king){
		return "";
	}
	
	/**
	 * Example: if the file holds the encoded text 7, the first call decodes it, parses 7 and
	 * caches it, and later calls return 7 without reading. If reading, decoding or parsing throws,
	 * the exception is printed, 0 is returned, and the next call tries again.
	 */
	public static int gotoInt() {
		if(gotoInt==0){
			try {
				gotoInt=Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("gotoInt").toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gotoInt;
	}
	
	/**
	 * The int becomes text through values+"" before encoding, which is why the getter parses it
	 * back with Integer.parseInt.
	 */
	public static void gotoInt(int values) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("gotoInt", Des3.encode(values+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache is set after the write attempt even when that attempt threw, so this process
		// sees the new value while the file may still hold the old one.
		TempData.gotoInt = values;
	}
	/**
	 * Any failure leaves the field empty, so callers cannot tell a failed read from a saved empty
	 * value.
	 */
	public static String scString() {
		if(scString.equals("")){
			try {
				scString=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("scString").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return scString;
	}
	
	/**
	 * scString+"" turns a null argument into the text null before encoding, while the cache
	 * receives the original argument.
	 */
	public static void scString(String scString) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("scString", Des3.encode(scString+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.scString = scString;
	}
	
	/**
	 * Unlike most getters here, this one has a fallback: if nothing decodes to a non-empty value,
	 * the fixed mode text below is cached and returned.
	 */
	public static String pMoshi() {
		if(pMoshi.equals("")){
			try {
				pMoshi=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("pMoshi").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(pMoshi.equals("")){
				// The fallback is cached but not written, so the file lacks this key until the
				// setter runs.
				pMoshi="章节练习";// nothing saved yet
			}
		}
		return pMoshi;
	}

	public static void pMoshi(String pMoshi) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("pMoshi", Des3.encode(pMoshi+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.pMoshi = pMoshi;
	}	
	
	/**
	 * width and height follow the gotoInt pattern; because they start at 0, a stored 0 is never
	 * treated as loaded.
	 */
	public static int width() {
		if(width==0){
			try {
				width=Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("width").toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return width;
	}
	
	/**
	 * Saving 0 here leaves the cache at its sentinel, so the next width() call reads the file
	 * again.
	 */
	public static void width(int values) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("width", Des3.encode(values+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.width = values;
	}
	
	/**
	 * Same lazy integer read as width, under the key height.
	 */
	public static int height() {
		if(height==0){
			try {
				height=Integer.parseInt(Des3.decode(PropertiesConfig.getInstance(propertyPath).get("height").toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return height;
	}

	public static void height(int values) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("height", Des3.encode(values+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.height = values;
	}
	
	/**
	 * titles, arrmbkstx and jqm each mirror their own key with the String pattern, caching only
	 * once a non-empty value has been decoded.
	 */
	public static String titles() {
		if(titles.equals("")){
			try {
				titles=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("titles").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return titles;
	}

	public static void titles(String titles) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("titles", Des3.encode(titles+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.titles = titles;
	}
	
	public static String arrmbkstx() {
		if(arrmbkstx.equals("")){
			try {
				arrmbkstx=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("arrmbkstx").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrmbkstx;
	}

	public static void arrmbkstx(String arrmbkstx) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("arrmbkstx", Des3.encode(arrmbkstx+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.arrmbkstx = arrmbkstx;
	}
	
	public static String jqm() {
		if(jqm.equals("")){
			try {
				jqm=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("jqm").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jqm;
	}

	public static void jqm(String jqm) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("jqm", Des3.encode(jqm+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.jqm = jqm;
	}
	
	/**
	 * Falls back to the text true when nothing decodes to a non-empty value; as with pMoshi, the
	 * fallback is cached but not saved.
	 */
	public static String isSendErr() {
		if(isSendErr.equals("")){
			try {
				isSendErr=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("isSendErr").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(isSendErr.equals("")){
				isSendErr="true";// nothing saved yet
			}
		}
		return isSendErr;
	}

	/**
	 * The flag is kept as a String, so callers compare text rather than a Boolean; saving an empty
	 * string makes the getter go back to the file and then to the true fallback.
	 */
	public static void isSendErr(String isSendErr) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("isSendErr", Des3.encode(isSendErr+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.isSendErr = isSendErr;
	}
	
	public static String upLoad() {
		if(upLoad.equals("")){
			try {
				upLoad=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("upLoad").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return upLoad;
	}

	public static void upLoad(String upLoad) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("upLoad", Des3.encode(upLoad+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.upLoad = upLoad;
	}

	/**
	 * Because the cache is a static field, the decoded value is shared by every caller in the
	 * process until dataKey(String) replaces it.
	 */
	public static String dataKey() {
		if(dataKey.equals("")){
			try {
				dataKey=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("dataKey").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataKey;
	}

	/**
	 * The file gets the Des3-encoded form while the cache keeps the plain argument, which is what
	 * the getter hands back.
	 */
	public static void dataKey(String dataKey) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("dataKey", Des3.encode(dataKey+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.dataKey = dataKey;
	}
	
	/**
	 * kemuName and zhangjieName use separate keys, so changing one leaves the other's cached value
	 * as it was.
	 */
	public static String kemuName() {
		if(kemuName.equals("")){
			try {
				kemuName=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("kemuName").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return kemuName;
	}

	public static void kemuName(String kemuName) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("kemuName", Des3.encode(kemuName+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.kemuName = kemuName;
	}
	
	public static String zhangjieName() {
		if(zhangjieName.equals("")){
			try {
				zhangjieName=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("zhangjieName").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return zhangjieName;
	}

	public static void zhangjieName(String zhangjieName) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("zhangjieName", Des3.encode(zhangjieName+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.zhangjieName = zhangjieName;
	}
	
	/**
	 * Has no default, so it returns empty until a non-empty value has been saved or read.
	 */
	public static String doIsOver() {
		if(doIsOver.equals("")){
			try {
				doIsOver=Des3.decode(PropertiesConfig.getInstance(propertyPath).get("doIsOver").toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return doIsOver;
	}

	/**
	 * Like every setter here, it does not report a failed write: the exception is printed and the
	 * method returns normally.
	 */
	public static void doIsOver(String doIsOver) {
		try {
			PropertiesConfig.getInstance(propertyPath).setProperty("doIsOver", Des3.encode(doIsOver+""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TempData.doIsOver = doIsOver;
	}
}
