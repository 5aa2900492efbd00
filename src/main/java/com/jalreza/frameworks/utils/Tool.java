package com.jalreza.frameworks.utils;

import android.widget.AbsoluteLayout;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TableNameConfig;
import com.priteto.pupu.datas.TableNameToId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small string, time, file and layout helpers shared by the screens. */
public class Tool {
	private static final Pattern IMG = Pattern.compile(
			"<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))[^>]*>", Pattern.CASE_INSENSITIVE);
	/** A service time such as "2015-07-15 11:53:01" (also "2015/7/15 11:53"). */
	private static final Pattern TIME = Pattern.compile(
			"\\s*(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::\\d{1,2}(?:\\.\\d+)?)?)?\\s*");
	/** Text already read from a stream, so a stream passed again is not read twice. */
	private static final Map<InputStream, String> read = new WeakHashMap<InputStream, String>();

	/** Drops one trailing sep: "A|C|" gives "A|C", "AC" stays. */
	public static String Quover(String s, String sep) {
		if (s != null && sep != null && sep.length() > 0 && s.endsWith(sep)) {
			return s.substring(0, s.length() - sep.length());
		}
		return s;
	}

	/** Splits on sep taken literally; trailing empty parts are dropped, as String.split does. */
	public static ArrayList<String> mySplit(String s, String sep) {
		return new ArrayList<String>(Arrays.asList(s.split(Pattern.quote(sep))));
	}

	/** Option letter for index i: 0 gives "A", 1 "B". */
	public static String intToABC(int i) {
		return String.valueOf((char) ('A' + i));
	}

	/** The src of every img in html, in order. */
	public static ArrayList<String> getImgArr(String html) {
		ArrayList<String> list = new ArrayList<String>();
		if (html == null) {
			return list;
		}
		Matcher m = IMG.matcher(html);
		while (m.find()) {
			list.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		}
		return list;
	}

	/** Wraps each img in a mimg tag, which MTagHandler turns into a tap that opens the image. */
	public static String fmtTitle(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("(?i)(<img\\b[^>]*>)", "<mimg>$1</mimg>");
	}

	/** For the question page (a WebView on the assets): each img src becomes imgUrl(src). */
	public static String fmtTitleNew(String html) {
		if (html == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = IMG.matcher(html);
		while (m.find()) {
			int g = m.group(1) != null ? 1 : m.group(2) != null ? 2 : 3;
			String tag = m.group();
			int a = m.start(g) - m.start();
			tag = tag.substring(0, a) + imgUrl(m.group(g)) + tag.substring(m.end(g) - m.start());
			m.appendReplacement(sb, Matcher.quoteReplacement(tag));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Address of a question image named src: a src that is already an address stays; else the file
	 * unpacked from the bank (ManagerZip, imgName() folder), else the one NetworkImageGetter
	 * downloaded (db folder of the module), else the server address it downloads from.
	 */
	public static String imgUrl(String src) {
		if (src.length() == 0 || src.contains(":")) {
			return src;
		}
		File f = new File(ConfigData.getML() + "/" + ConfigData.imgName(), src);
		if (!f.isFile()) {
			f = new File(ConfigData.getDBFile() + "/" + ConfigData.mkid(), src);
		}
		return f.isFile() ? "file://" + f.getAbsolutePath() : ConfigData.serImgUrl + ConfigData.mkid() + "/" + src;
	}

	private static String[] time(String s) {
		Matcher m = s == null ? null : TIME.matcher(s);
		if (m == null || !m.matches()) {
			return null;
		}
		String[] t = new String[5];
		for (int i = 0; i < 5; i++) {
			String v = m.group(i + 1);
			t[i] = v == null ? null : v.length() == 1 ? "0" + v : v;
		}
		return t;
	}

	/** "2015-07-15 11:53:01" gives "2015-07-15"; text that is no such time comes back as is. */
	public static String fmtTime(String s) {
		String[] t = time(s);
		return t == null ? s : t[0] + "-" + t[1] + "-" + t[2];
	}

	/** "2015-07-15 11:53:01" gives "2015-07-15 11:53" (just the date when there is no time). */
	public static String fmtTimeyyyymmddhhss(String s) {
		String[] t = time(s);
		if (t == null) {
			return s;
		}
		return t[0] + "-" + t[1] + "-" + t[2] + (t[3] == null ? "" : " " + t[3] + ":" + t[4]);
	}

	/** Month and day: "2015-07-15 11:53:01" gives "07-15". */
	public static String fmtyueri1(String s) {
		String[] t = time(s);
		return t == null ? s : t[1] + "-" + t[2];
	}

	/** Time spent from start to end, e.g. "用时:1分5秒"; "" when either is missing. */
	public static String sjc(Date start, Date end) {
		if (start == null || end == null) {
			return "";
		}
		long s = Math.max(0, (end.getTime() - start.getTime()) / 1000);
		return "用时:" + (s >= 3600 ? s / 3600 + "小时" : "") + (s % 3600) / 60 + "分" + s % 60 + "秒";
	}

	/** The display name of a type code (A1, X, …); any other name, already a display name, as is. */
	public static String getTypeForTbName(String name) {
		String[] names = { TableNameConfig.A1, TableNameConfig.A3, TableNameConfig.B, TableNameConfig.X,
				TableNameConfig.Z, TableNameConfig.C, TableNameConfig.J, TableNameConfig.T,
				TableNameConfig.N, TableNameConfig.G };
		String id = TableNameToId.getId(name);
		return id.equals("") ? name : names[Integer.parseInt(id)];
	}

	/**
	 * Place of the i-th cell in a grid of num cells a row, each w by h, with a 10 pixel gap
	 * around every cell.
	 */
	public static AbsoluteLayout.LayoutParams addImageV(int w, int h, int i, int num) {
		int gap = 10;
		return new AbsoluteLayout.LayoutParams(w, h, gap + (i % num) * (w + gap), gap + (i / num) * (h + gap));
	}

	/** Reads the whole stream as UTF-8 text and closes it; "" when it cannot be read. */
	public static String getString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The Name of the account whose Child (its own code) is id, in the {"DATA":[{Serial, Name,
	 * Parent, Child}]} text of in. The stream is read once and kept, so the same stream may be
	 * passed again. Without a match, id itself.
	 */
	public static String getSelNameForId(String id, InputStream in) {
		try {
			String d;
			synchronized (read) {
				d = read.get(in);
				if (d == null) {
					d = getString(in);
					read.put(in, d);
				}
			}
			JSONArray arr = new JSONObject(d).getJSONArray("DATA");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				if (id.equals(o.optString("Child"))) {
					return o.optString("Name");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void delFile(String path) {
		if (path != null && path.length() > 0) {
			delFile(new File(path));
		}
	}

	private static void delFile(File f) {
		File[] list = f.listFiles();
		if (list != null) {
			for (File c : list) {
				delFile(c);
			}
		}
		f.delete();
	}
}
