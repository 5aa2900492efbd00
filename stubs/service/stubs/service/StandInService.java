/*
 * Stand-in for the app's SOAP web service, which cannot be had. Written from the
 * app's callers: SOAP 1.1 RPC over HTTP on 127.0.0.1, each reply is JSON text in
 * <return>; users, answers, wrong book, favourites, notes, codes and unlocks live in memory; modules,
 * chapters, questions, prices and notices come from the class path resource /standin-data.json.
 * GetSNCode gives a code only for a trade that the billing stand-in (AlipayStandIn) answered paid.
 * SMS codes are printed to System.out instead of being texted.
 */
package stubs.service;

import com.alipay.standin.AlipayStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's SOAP web service on a local HTTP server. handle takes each POST to PATH,
 * reads the first element of the SOAP Body as the method name and its child elements as string
 * parameters, and passes them to call while holding the instance lock. call reads and changes the
 * in-memory maps and returns a JSON reply, which is escaped into a return element; a parse error
 * or an unknown method gives a SOAP fault instead. Module content is loaded once by the
 * constructor through chapter. The public synchronized methods let tests read SMS codes, issue
 * codes and offer an update under the same lock.
 */
public class StandInService {
	/**
	 * The call element must be in this namespace; an element in any other namespace leaves method
	 * null and the request gets a Client fault.
	 */
	private static final String NS = "urn:HZ_KJ_SOAPWebServicesIntf-IHZ_KJ_SOAPWebServices";
	/**
	 * Only a POST to exactly this path reaches call; any other path or verb gets 404, except the
	 * GET video player page.
	 */
	private static final String PATH = "/hzkjwebservice/HZ_KJ_Webservice.dll/soap/IHZ_KJ_Webservice";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Indexed by a question's numeric type, so type 1 maps to index 1; index 0 is empty, and a
	 * type above 5 throws while chapter loads the data.
	 */
	private static final String[] TYPES = {"", "单项选择题", "多项选择题", "判断题", "计算分析题", "案例分析题"};
	/**
	 * Alphabet for the 24-character user data keys and the 16-character video keys.
	 */
	private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	/** One mlist record: Sid&zhangjie&type&ID&mySel&isRight; mySel may hold & or |, so it ends only where a record can. */
	private static final Pattern REC = Pattern.compile("([^&|]*)&([^&|]*)&([^&|]*)&([^&|]*)&(.*?)&(true|false)"
			+ "(?:\\|(?=[^&|]*&[^&|]*&[^&|]*&[^&|]*&)|\\z)", Pattern.DOTALL);
	/**
	 * Milliseconds in one day; UserPay unlocks a module for 365 of them.
	 */
	private static final long DAY = 86400000L;

	/**
	 * A practice chapter, or an exam paper when exam is true; draw is how many questions per type
	 * GetRandomExamList takes from a paper.
	 */
	static class Ch { String mid, id, name, subid; boolean video, exam; int draw; List<Q> qs = new ArrayList<Q>(); }
	/**
	 * idx is the question's position inside its chapter, which the trial check compares with
	 * trial; j is the data JSON with typeName and zhangjie added.
	 */
	static class Q { String id, mid; Ch ch; int idx; JSONObject j; }
	static class User { String id, phone, pw, key, nick, qq, mail, tel, sex = "", district = ""; }
	/**
	 * owner is null for codes made by issueCode; used is set once by UserPay and never cleared.
	 */
	static class Code { String sn, mid, owner, time; boolean used; }
	/**
	 * until is epoch milliseconds; a module stays unlocked while any such record for the user is
	 * still in the future.
	 */
	static class Pay { String uid, mid, name, add; long until; }
	static class Note { String uid, text, time; Q q; }

	private final SecureRandom rnd = new SecureRandom();
	private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final String ysK;
	private final int trial;
	private final JSONArray notices;
	private final Map<String, JSONObject> modules = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Ch> chapters = new LinkedHashMap<String, Ch>(); // mid|ID1, subjects mid|90ID
	private final Map<String, Q> questions = new LinkedHashMap<String, Q>(); // by ID, in data order
	private final Map<String, User> users = new LinkedHashMap<String, User>(), byPhone = new HashMap<String, User>();
	/**
	 * sms maps a phone to its latest code; videoKeys maps each key handed out to its question id,
	 * and keys are never removed.
	 */
	private final Map<String, String> sms = new HashMap<String, String>(), videoKeys = new HashMap<String, String>();
	/**
	 * Phones that passed CheckSMSVCode; UserReg, ReSetPW and ModifyPW each need the phone here and
	 * remove it on success, so one check allows one change.
	 */
	private final Set<String> verified = new HashSet<String>();
	private final Map<String, Map<String, Boolean>> answers = new HashMap<String, Map<String, Boolean>>(); // uid|mid -> tid -> right
	private final Map<String, Map<String, String>> wrong = new HashMap<String, Map<String, String>>(); // uid|mid -> tid -> answer
	private final Map<String, Set<String>> coll = new HashMap<String, Set<String>>(); // uid|mid -> tids
	private final List<Note> notes = new ArrayList<Note>();
	private final List<String> proposals = new ArrayList<String>();
	private final Map<String, Code> codes = new LinkedHashMap<String, Code>();
	/**
	 * trade_no to code, so asking GetSNCode again for the same trade returns the same code instead
	 * of making a new one.
	 */
	private final Map<String, String> trades = new HashMap<String, String>();
	private final List<Pay> pays = new ArrayList<Pay>();
	/**
	 * User ids are this counter as text, starting at 1; Userlogin sends them back parsed as an
	 * int.
	 */
	private int nextUser = 1;
	/**
	 * Download address that GetSoftVer offers; null means no update.
	 */
	private String sadr;
	private HttpServer server;

	/**
	 * Needs ysK, notices and modules in the data; each module needs exer, exam and subjects
	 * arrays. trial defaults to 2 and each paper's draw to 2.
	 */
	private StandInService(JSONObject d) throws JSONException {
		ysK = d.getString("ysK");
		trial = d.optInt("trial", 2);
		notices = d.getJSONArray("notices");
		JSONArray ms = d.getJSONArray("modules");
		for (int i = 0; i < ms.length(); i++) {
			JSONObject m = ms.getJSONObject(i);
			String mid = m.getString("mID");
			modules.put(mid, m);
			// Chapters from both the exer and the exam tree are stored as practice chapters under
			// mid|ID1; an ID1 used in both trees of a module overwrites the earlier map entry.
			for (String tree : new String[] {"exer", "exam"}) {
				JSONArray gs = m.getJSONArray(tree);
				for (int g = 0; g < gs.length(); g++) {
					JSONArray cs = gs.getJSONObject(g).getJSONArray("data1");
					for (int c = 0; c < cs.length(); c++) {
						JSONObject o = cs.getJSONObject(c);
						chapter(mid, o.getString("ID1"), o.getString("name1"), o.getString("kid1"), o.getJSONArray("q")).video = o.optBoolean("video");
					}
				}
			}
			JSONArray ss = m.getJSONArray("subjects");
			for (int s = 0; s < ss.length(); s++) {
				JSONObject o = ss.getJSONObject(s);
				// Papers are keyed mid|90ID, and GetRandomExamList builds the same key by putting
				// 90 before Sid.
				Ch c = chapter(mid, "90" + o.getString("ID"), o.getString("name"), o.getString("ID"), o.getJSONArray("q"));
				c.exam = true;
				c.draw = o.optInt("draw", 2);
			}
		}
	}

	/**
	 * Registers one chapter and its questions. It changes each question's JSON in place, adding
	 * typeName when missing and zhangjie set to the chapter id. Question IDs form one space across
	 * all modules, so a repeated ID anywhere stops loading.
	 */
	private Ch chapter(String mid, String id, String name, String subid, JSONArray qs) throws JSONException {
		Ch c = new Ch();
		c.mid = mid; c.id = id; c.name = name; c.subid = subid;
		chapters.put(mid + "|" + id, c);
		for (int i = 0; i < qs.length(); i++) {
			Q q = new Q();
			q.j = qs.getJSONObject(i);
			q.id = q.j.getString("ID"); q.mid = mid; q.ch = c; q.idx = i;
			if (!q.j.has("typeName")) q.j.put("typeName", TYPES[q.j.getInt("type")]);
			q.j.put("zhangjie", id);
			if (questions.put(q.id, q) != null) throw new IllegalStateException("duplicate question " + q.id);
			c.qs.add(q);
		}
		return c;
	}

	/**
	 * Port 0 lets the system pick a free port, which baseUrl then reports. A missing resource, bad
	 * JSON or a bind failure all come out as IllegalStateException.
	 */
	public static StandInService start() {
		try (InputStream in = StandInService.class.getResourceAsStream("/standin-data.json")) {
			if (in == null) throw new IllegalStateException("standin-data.json is not on the class path");
			final StandInService s = new StandInService(new JSONObject(new String(in.readAllBytes(), UTF_8)));
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			s.server.createContext("/", ex -> s.handle(ex));
			s.server.start();
			System.out.println("[StandInService] listening at " + s.baseUrl());
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only valid after start, because server is set there.
	 */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Lets a test read the code that PostSMSVCode printed; null after UserReg, ReSetPW or ModifyPW
	 * has used it up.
	 */
	public synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	/** A paid purchase's code for module mid, not yet used and owned by no user. */
	public synchronized String issueCode(String mid) {
		if (!modules.containsKey(mid)) throw new IllegalArgumentException("no module " + mid);
		return newCode(mid, null).sn;
	}

	/** Makes GetSoftVer offer an update at download address sadr (null: no update). */
	public synchronized void setUpdate(String sadr) {
		this.sadr = sadr;
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && "/video/player.html".equals(path)) {
				send(ex, 200, "text/html; charset=utf-8", player(ex.getRequestURI().getRawQuery()));
			} else if (!"POST".equals(ex.getRequestMethod()) || !PATH.equals(path)) {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			} else {
				String method = null;
				Map<String, String> p = new HashMap<String, String>();
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setNamespaceAware(true);
					// Parsers without this feature throw here, and the request is then parsed
					// without it.
					try { f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); } catch (Exception ignored) { }
					Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
					Element call = first(body == null ? null : body.getFirstChild());
					if (call != null && NS.equals(call.getNamespaceURI())) {
						method = call.getLocalName();
						// Parameters are matched by local name; a name that appears twice keeps
						// its last value.
						for (Element e = first(call.getFirstChild()); e != null; e = first(e.getNextSibling()))
							p.put(e.getLocalName() != null ? e.getLocalName() : e.getNodeName(), e.getTextContent());
					}
				} catch (Exception e) {
					method = null;
				}
				JSONObject reply = null;
				// call runs under the same lock as the public synchronized methods, so the shared
				// maps are never changed by two requests at once.
				if (method != null) synchronized (this) { reply = call(method, p); }
				if (reply == null) {
					fault(ex, "Client", method == null ? "bad SOAP request" : "unknown method " + method);
				} else {
					// The JSON reply is escaped into the text of return, so the caller reads it
					// back as one string.
					send(ex, 200, "text/xml; charset=utf-8", envelope("<m:" + method + "Response xmlns:m=\"" + NS + "\"><return>"
							+ esc(reply.toString()) + "</return></m:" + method + "Response>"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fault(ex, "Server", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/**
	 * Skips whitespace text and comment nodes between elements; returns null when no element
	 * follows.
	 */
	private static Element first(Node n) {
		while (n != null && !(n instanceof Element)) n = n.getNextSibling();
		return (Element) n;
	}

	private static String envelope(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body>"
				+ inner + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static void fault(HttpExchange ex, String code, String text) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code
				+ "</faultcode><faultstring>" + esc(text) + "</faultstring></SOAP-ENV:Fault>"));
	}

	/**
	 * The body length is known beforehand, so the response is sent with a fixed length.
	 */
	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] b = text.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	private static String esc(String s) {
		// & is replaced first so the entities added later are not escaped again: "<" becomes
		// "&lt;", not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Decodes the query by hand, keeping only pairs with a non-empty name. The page says the key
	 * is valid only when key is non-empty and getVideoKey issued it for this same tid; since keys
	 * are never removed, a key keeps working.
	 */
	private synchronized String player(String query) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		String tid = q.getOrDefault("tid", ""), key = q.getOrDefault("key", "");
		boolean ok = !key.isEmpty() && tid.equals(videoKeys.get(key));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>视频讲解</title></head><body><h3>视频讲解</h3><p>题目："
				+ esc(tid) + "</p><p>密钥：" + esc(key) + "</p><p>" + (ok ? "密钥有效，正在播放" : "密钥无效，无法播放")
				+ "</p><video controls width=\"100%\"></video></body></html>";
	}

	// ---- helpers ----

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s;
	}

	/**
	 * Leaves out data when it is null; callers then add their own fields to the object returned.
	 */
	private static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject().put("Result", "SUCCESS");
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("Result", "FAIL").put("Info", info);
	}

	/** "true"/"1" or "false"/"0" in any case; null for anything else. */
	private static Boolean bool(String s) {
		// Throws on null; every caller passes the result of v, which is never null.
		s = s.trim().toLowerCase(Locale.ROOT);
		return s.equals("true") || s.equals("1") ? Boolean.TRUE : s.equals("false") || s.equals("0") ? Boolean.FALSE : null;
	}

	private String now() {
		return fmt.format(new Date());
	}

	private String random(String chars, int n) {
		StringBuilder b = new StringBuilder();
		// Picks each character independently and uniformly from chars using SecureRandom.
		for (int i = 0; i < n; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
		return b.toString();
	}

	/**
	 * Draws 12-character codes until one is not already in codes. The alphabet is upper case only,
	 * and UserPay upper-cases what it is given, so a code typed in lower case still matches.
	 */
	private Code newCode(String mid, String owner) {
		Code c = new Code();
		do c.sn = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 12); while (codes.containsKey(c.sn));
		c.mid = mid; c.owner = owner; c.time = now();
		codes.put(c.sn, c);
		return c;
	}

	/** DESede/ECB/PKCS5Padding, key = the 24 chars' UTF-8 bytes, Base64 out; plain text for no key. */
	private static String des(String key, String s) throws Exception {
		// With no logged-in user, question text goes out unencrypted. DESede needs a 24-byte key,
		// which the 24 single-byte ALNUM characters of a user key provide.
		if (key == null) return s;
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "DESede"));
		return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(UTF_8)));
	}

	private static String key(User u) {
		return u == null ? null : u.key;
	}

	/**
	 * False for a null user; true if any pay record for this user and module has not yet expired.
	 */
	private boolean unlocked(User u, String mid) {
		long t = new Date().getTime();
		for (Pay p : pays) if (u != null && p.uid.equals(u.id) && p.mid.equals(mid) && p.until > t) return true;
		return false;
	}

	/** Unlocked module, or (chapters only, not exam papers) one of the chapter's first `trial` items. */
	private boolean open(User u, Q q) {
		// With trial 2, items 0 and 1 of every practice chapter are open to anyone, item 2 needs
		// an unlock, and every exam paper question needs one.
		return unlocked(u, q.mid) || !q.ch.exam && q.idx < trial;
	}

	/** The question as sent: its text fields Des3 under the user's data key. */
	private JSONObject out(Q q, User u) throws Exception {
		// Copies the stored JSON through its text form, so encrypting the copy leaves the loaded
		// question unchanged for the next caller.
		JSONObject o = new JSONObject(q.j.toString());
		for (String f : new String[] {"title", "titleZhu", "jiexi"}) if (o.has(f)) o.put(f, des(key(u), o.getString(f)));
		JSONArray a = o.optJSONArray("ans");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject e = a.optJSONObject(i);
			for (String f : new String[] {"title1", "jiexi1"}) if (e != null && e.has(f)) e.put(f, des(key(u), e.getString(f)));
		}
		return o;
	}

	/**
	 * A question with titleZhu is a shared stem whose sub-questions are the entries of ans.
	 */
	private static boolean composite(Q q) {
		return q.j.has("titleZhu");
	}

	private static String stem(Q q) {
		return composite(q) ? q.j.optString("titleZhu") : q.j.optString("title");
	}

	private Q question(String mid, String tid) {
		// The ID is trimmed and must belong to module mid; an ID from another module is treated as
		// not found.
		Q q = questions.get(tid.trim());
		return q != null && q.mid.equals(mid) ? q : null;
	}

	/**
	 * Creates the per user and module container the first time it is needed. u must not be null,
	 * which every caller checks first.
	 */
	private <T> T slot(Map<String, T> m, User u, String mid, T empty) {
		T t = m.get(u.id + "|" + mid);
		if (t == null) m.put(u.id + "|" + mid, t = empty);
		return t;
	}

	/** An answered question: latest result per question; wrong goes to the wrong book, right clears it. */
	private void record(User u, Q q, String mySel, boolean right) {
		// An empty answer changes nothing, neither the statistics nor the wrong book.
		if (mySel.isEmpty()) return;
		slot(answers, u, q.mid, new HashMap<String, Boolean>()).put(q.id, right);
		Map<String, String> w = slot(wrong, u, q.mid, new HashMap<String, String>());
		if (right) w.remove(q.id); else w.put(q.id, mySel);
	}

	/** Chapter counts (Cid "0") or rows of a chapter, over the module's questions in data order that `in` holds. */
	private JSONArray byChapter(String mid, String cid, Collection<String> in, String countKey, User u, Map<String, String> ua) throws Exception {
		JSONArray r = new JSONArray();
		Map<Ch, Integer> n = new LinkedHashMap<Ch, Integer>();
		for (Q q : questions.values()) {
			if (!q.mid.equals(mid) || !in.contains(q.id)) continue;
			if (cid.equals("0")) { n.put(q.ch, n.containsKey(q.ch) ? n.get(q.ch) + 1 : 1); continue; }
			if (!q.ch.id.equals(cid)) continue;
			JSONObject o = new JSONObject().put("questionId", q.id).put("typeid", q.j.optString("type")).put("typeName", q.j.getString("typeName"));
			if (ua == null) {
				o.put("Question", des(key(u), stem(q)));
			} else {
				StringBuilder sub = new StringBuilder();
				JSONArray a = q.j.optJSONArray("ans");
				// For a composite question the sub-question titles are joined with single spaces
				// and then encrypted as one string.
				for (int i = 0; composite(q) && a != null && i < a.length(); i++) sub.append(i > 0 ? " " : "").append(a.getJSONObject(i).optString("title1"));
				o.put("M_Question", composite(q) ? des(key(u), stem(q)) : "");
				o.put("Question", des(key(u), composite(q) ? sub.toString() : stem(q)));
				o.put("UserAnswer", ua.get(q.id));
			}
			r.put(o);
		}
		for (Map.Entry<Ch, Integer> e : n.entrySet())
			r.put(new JSONObject().put("chapterId", e.getKey().id).put("chaptername", e.getKey().name)
					.put("subid", e.getKey().subid).put(countKey, String.valueOf(e.getValue())));
		return r;
	}

	/**
	 * Copies only group and chapter names and ids, not questions. Recharge is the same "1" or "0"
	 * on every group, from whether the user has unlocked this module.
	 */
	private JSONArray tree(JSONObject m, String tree, User u) throws JSONException {
		JSONArray r = new JSONArray(), gs = m.getJSONArray(tree);
		for (int g = 0; g < gs.length(); g++) {
			JSONArray cs = gs.getJSONObject(g).getJSONArray("data1"), d1 = new JSONArray();
			for (int c = 0; c < cs.length(); c++) {
				JSONObject o = cs.getJSONObject(c);
				d1.put(new JSONObject().put("name1", o.getString("name1")).put("ID1", o.getString("ID1")).put("kid1", o.getString("kid1")));
			}
			r.put(new JSONObject().put("name", gs.getJSONObject(g).getString("name"))
					.put("Recharge", unlocked(u, m.getString("mID")) ? "1" : "0").put("data1", d1));
		}
		return r;
	}

	// ---- the service methods ----

	private JSONObject call(String method, Map<String, String> p) throws Exception {
		// u is null when UserID is missing or unknown. The module id is taken from Mid, then mid,
		// then MID, and m is null for an unknown module; each case below decides whether it needs
		// them.
		User u = users.get(v(p, "UserID").trim());
		String mid = p.containsKey("Mid") ? v(p, "Mid") : p.containsKey("mid") ? v(p, "mid") : v(p, "MID");
		JSONObject m = modules.get(mid);
		switch (method) {
		case "Userlogin": {
			User x = byPhone.get(v(p, "Username").trim());
			if (x == null || !x.pw.equals(v(p, "UserPW"))) return fail("用户名或密码错误");
			// getstr is the user's data key encrypted under ysK; the client needs this key to read
			// question text sent to this user.
			return ok(null).put("UserID", Integer.parseInt(x.id)).put("getstr", des(ysK, x.key));
		}
		case "PostSMSVCode": {
			String phone = v(p, "Userphone").trim();
			// Accepts only 11 digits starting with 1.
			if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			// Six digits padded with zeros, so 42 becomes 000042. A new code also cancels any
			// earlier verification of the phone.
			String code = String.format("%06d", rnd.nextInt(1000000));
			sms.put(phone, code);
			verified.remove(phone);
			System.out.println("[StandInService] SMS to " + phone + ": 您的验证码是 " + code);
			return ok(null);
		}
		case "CheckSMSVCode": {
			String phone = v(p, "Userphone").trim(), code = sms.get(phone);
			if (code == null || !code.equals(v(p, "Vcode").trim())) return fail("验证码错误");
			verified.add(phone);
			return ok(null);
		}
		case "UserReg": {
			String phone = v(p, "Username").trim();
			if (phone.isEmpty()) return fail("手机号不能为空");
			if (byPhone.containsKey(phone)) return fail("该手机号已注册");
			// Checks run in order: empty phone, phone taken, phone not verified, empty password;
			// the first one that fails gives the reply.
			if (!verified.contains(phone)) return fail("请先验证手机号");
			if (v(p, "UserPW").isEmpty()) return fail("密码不能为空");
			User x = new User();
			x.id = String.valueOf(nextUser++); x.phone = phone; x.pw = v(p, "UserPW"); x.key = random(ALNUM, 24);
			// The contact number defaults to the login phone when UserPhone is empty.
			x.tel = v(p, "UserPhone").isEmpty() ? phone : v(p, "UserPhone");
			x.nick = v(p, "UserNickname"); x.qq = v(p, "UserQQ"); x.mail = v(p, "UserMail");
			users.put(x.id, x);
			byPhone.put(phone, x);
			verified.remove(phone);
			sms.remove(phone);
			return ok(null);
		}
		case "ReSetPW":
		case "ModifyPW": {
			// ReSetPW finds the account by phone; ModifyPW uses the logged-in user. Both need a
			// fresh verification of the account's login phone.
			User x = method.equals("ReSetPW") ? byPhone.get(v(p, "UserPhone").trim()) : u;
			if (x == null) return fail(method.equals("ReSetPW") ? "该手机号未注册" : "用户不存在");
			if (!verified.contains(x.phone)) return fail("请先验证手机号");
			if (v(p, "UserNewPW").isEmpty()) return fail("密码不能为空");
			x.pw = v(p, "UserNewPW");
			verified.remove(x.phone);
			sms.remove(x.phone);
			return ok(null);
		}
		case "GetUserInfo":
			if (u == null) return fail("用户不存在");
			return ok(null).put("tel", u.tel).put("signature", u.nick).put("qq", u.qq).put("email", u.mail)
					.put("sex", u.sex).put("address", u.district);
		case "ModifyNickname": case "ModifyQQ": case "ModifySex": case "ModifyDistrict": case "ModifyPhone": case "ModifyMail": {
			if (u == null) return fail("用户不存在");
			// Cutting off "Modify" gives the parameter name, so ModifyQQ reads UserQQ and
			// ModifySex reads UserSex.
			String val = v(p, "User" + method.substring(6));
			if (method.equals("ModifySex")) {
				Boolean b = bool(val);
				if (b == null) return fail("性别参数错误");
				// Stored as the text True or False, which GetUserInfo returns unchanged.
				u.sex = b ? "True" : "False";
			} else if (method.equals("ModifyNickname")) u.nick = val;
			else if (method.equals("ModifyQQ")) u.qq = val;
			else if (method.equals("ModifyDistrict")) u.district = val;
			else if (method.equals("ModifyPhone")) u.tel = val;
			else u.mail = val;
			return ok(null);
		}
		case "GetSoftVer":
			// With no update set, Result is NO, not FAIL.
			return sadr == null ? new JSONObject().put("Result", "NO").put("Info", "当前已是最新版本") : ok(null).put("sadr", sadr);
		case "GetSubject0List": {
			JSONArray r = new JSONArray();
			for (JSONObject x : modules.values()) r.put(new JSONObject().put("name", x.getString("name")).put("mID", x.getString("mID")));
			return ok(r);
		}
		case "GetSubjectExerChapterList":
		case "GetSubjectExamList":
			return m == null ? fail("科目不存在") : ok(tree(m, method.equals("GetSubjectExamList") ? "exam" : "exer", u));
		case "GetExerList": {
			// Questions that are not open are left out without notice, and exam papers are refused
			// here.
			Ch c = chapters.get(mid + "|" + v(p, "chapterID").trim());
			if (c == null || c.exam) return fail("没有找到该章节");
			JSONArray r = new JSONArray();
			for (Q q : c.qs) if (open(u, q)) r.put(out(q, u));
			return ok(r);
		}
		case "GetExer": {
			Q q = question(mid, v(p, "Tid"));
			if (q == null) return fail("题目不存在");
			if (!open(u, q)) return fail("试用版只能查看部分题目,请先充值.");
			return ok(new JSONArray().put(out(q, u)));
		}
		case "GetSubject1List": {
			if (m == null) return fail("科目不存在");
			JSONArray r = new JSONArray(), ss = m.getJSONArray("subjects");
			for (int i = 0; i < ss.length(); i++)
				r.put(new JSONObject().put("ID", ss.getJSONObject(i).getString("ID")).put("name", ss.getJSONObject(i).getString("name"))
						.put("Recharge", unlocked(u, mid) ? "1" : "0"));
			return ok(r);
		}
		case "GetRandomExamList": {
			// Needs a module unlock; trial access never applies to papers.
			Ch c = chapters.get(mid + "|90" + v(p, "Sid").trim());
			if (c == null || !c.exam) return fail("没有找到该科目");
			if (!unlocked(u, mid)) return fail("该科目您没有充值,暂时无法使用.");
			// Groups the paper's questions by typeName in order of first appearance, shuffles each
			// group and takes up to draw from each. With draw 2, five single-choice questions and
			// one true-false question give 2 + 1 = 3. Only the new group lists are shuffled, so
			// c.qs keeps its order.
			Map<String, List<Q>> runs = new LinkedHashMap<String, List<Q>>();
			for (Q q : c.qs) {
				String t = q.j.getString("typeName");
				if (!runs.containsKey(t)) runs.put(t, new ArrayList<Q>());
				runs.get(t).add(q);
			}
			JSONArray r = new JSONArray();
			for (List<Q> run : runs.values()) {
				Collections.shuffle(run, rnd);
				for (Q q : run.subList(0, Math.min(c.draw, run.size()))) r.put(out(q, u));
			}
			return ok(r);
		}
		case "PostRedoWrong": {
			if (u == null) return fail("请先登录");
			Q q = question(mid, v(p, "Tid"));
			Boolean right = bool(v(p, "ISR"));
			if (q == null) return fail("题目不存在");
			if (right == null) return fail("参数错误");
			record(u, q, v(p, "Uanswer"), right);
			return ok(null);
		}
		case "PostRedoWrongList": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			String s = v(p, "mlist");
			// A trailing separator is dropped so the last record ends at the end of the text.
			if (s.endsWith("|")) s = s.substring(0, s.length() - 1);
			List<String[]> recs = new ArrayList<String[]>();
			Matcher mt = REC.matcher(s);
			// Each record must start where the previous one ended, with its separator included in
			// the match. An empty list records nothing and succeeds. One bad record rejects the
			// whole batch before anything is recorded, while unknown question ids are skipped.
			for (int at = 0; at < s.length(); at = mt.end()) {
				mt.region(at, s.length());
				if (!mt.lookingAt()) return fail("批阅数据格式错误");
				recs.add(new String[] {mt.group(4), mt.group(5), mt.group(6)});
			}
			for (String[] r : recs) {
				Q q = question(mid, r[0]);
				if (q != null) record(u, q, r[1], r[2].equals("true"));
			}
			return ok(null);
		}
		case "GetRedoWrong": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			Map<String, String> w = slot(wrong, u, mid, new HashMap<String, String>());
			// An empty Cid means "0", the per-chapter counts.
			return ok(byChapter(mid, v(p, "Cid").trim().isEmpty() ? "0" : v(p, "Cid").trim(), w.keySet(), "WrontCount", u, w));
		}
		case "RemoveWrong":
			if (u == null) return fail("请先登录");
			// Clears the user's whole wrong book for this module; the module is not checked, so an
			// unknown id just removes nothing.
			wrong.remove(u.id + "|" + mid);
			return ok(null);
		case "PostCollection": {
			if (u == null) return fail("请先登录");
			Q q = question(mid, v(p, "Tid"));
			Boolean add = bool(v(p, "IFC"));
			if (q == null) return fail("题目不存在");
			if (add == null) return fail("参数错误");
			Set<String> s = slot(coll, u, mid, new HashSet<String>());
			// Adding twice or removing an absent question does nothing further.
			if (add) s.add(q.id); else s.remove(q.id);
			return ok(null);
		}
		case "GetCollection": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			String cid = v(p, "Cid").trim().isEmpty() ? "0" : v(p, "Cid").trim();
			return ok(byChapter(mid, cid, slot(coll, u, mid, new HashSet<String>()), "collCount", u, null));
		}
		case "GetNotes": {
			String tid = v(p, "Tid").trim();
			// An empty or "0" Tid lists the user's own notes in this module with question details;
			// any other Tid lists every user's notes on that question. Both lists go newest first.
			boolean mine = tid.isEmpty() || tid.equals("0");
			if (mine && u == null) return fail("请先登录");
			JSONArray r = new JSONArray();
			for (int i = notes.size() - 1; i >= 0; i--) {
				Note n = notes.get(i);
				if (!n.q.mid.equals(mid) || (mine ? !n.uid.equals(u.id) : !n.q.id.equals(tid))) continue;
				JSONObject o = new JSONObject().put("userid", n.uid).put("notes", n.text).put("time", n.time);
				if (mine) o.put("tid", n.q.id).put("typeid", n.q.j.optString("type")).put("typeName", n.q.j.getString("typeName")).put("SubID", n.q.ch.subid);
				r.put(o);
			}
			return ok(r);
		}
		case "PostNotes": {
			if (u == null) return fail("请先登录");
			if (v(p, "notes").trim().isEmpty()) return fail("笔记内容不能为空");
			Q q = question(mid, v(p, "Tid"));
			if (q == null) return fail("题目不存在");
			Note n = new Note();
			n.uid = u.id; n.q = q; n.text = v(p, "notes"); n.time = now();
			notes.add(n);
			return ok(null);
		}
		case "PostProposal":
			if (v(p, "content").trim().isEmpty()) return fail("反馈内容不能为空");
			// Feedback is only kept in memory and printed; nothing reads proposals back.
			proposals.add(now() + " user " + v(p, "UserID") + " Mid " + mid + " Tid " + v(p, "Tid") + ": " + v(p, "content"));
			System.out.println("[StandInService] feedback " + proposals.get(proposals.size() - 1));
			return ok(null);
		case "UserStat": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			Map<String, Boolean> a = slot(answers, u, mid, new HashMap<String, Boolean>());
			JSONArray r = new JSONArray();
			// Counts each answered question in its own chapter and leaves out chapters with none.
			// The rate is rounded to a whole percent, so 2 right of 3 gives 66.67, shown as 67%.
			for (Ch c : chapters.values()) {
				int n = 0, right = 0;
				for (Q q : c.qs) if (a.containsKey(q.id)) { n++; if (a.get(q.id)) right++; }
				if (n > 0 && c.mid.equals(mid))
					r.put(new JSONObject().put("name", c.name).put("doCount", String.valueOf(n)).put("rightCount", String.valueOf(right))
							.put("rate", Math.round(right * 100.0 / n) + "%"));
			}
			return ok(r);
		}
		case "GetNotice":
			return ok(new JSONArray(notices.toString()));
		case "GetPriceList": {
			if (m == null) return fail("暂时没有数据");
			JSONArray cats = m.getJSONArray("prices"), r = new JSONArray();
			String sub = v(p, "Subid").trim();
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				// Subid -1 lists the price categories; any other value returns the plans of the
				// first matching category, or fails when none matches.
				if (sub.equals("-1")) r.put(new JSONObject().put("mname", c.getString("mname")).put("subid", c.getString("subid")));
				else if (sub.equals(c.getString("subid"))) {
					JSONArray ps = c.getJSONArray("plans");
					for (int j = 0; j < ps.length(); j++) r.put(new JSONObject(ps.getJSONObject(j).toString()).put("subid", sub));
					return ok(r);
				}
			}
			return sub.equals("-1") ? ok(r) : fail("暂时没有数据");
		}
		case "UserPay": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			// The code is marked used before the pay record is added. The record is named after
			// the module, or after the price category whose subid equals Sid. Each payment adds
			// its own 365-day record and does not extend an earlier one.
			Code c = codes.get(v(p, "SN").trim().toUpperCase(Locale.ROOT));
			if (c == null) return fail("充值码有误,请核对.");
			if (c.used) return fail("该充值码已使用");
			if (!c.mid.equals(mid)) return fail("该充值码不适用于当前科目");
			c.used = true;
			Pay pay = new Pay();
			pay.uid = u.id; pay.mid = mid; pay.name = m.getString("name");
			JSONArray cats = m.getJSONArray("prices");
			for (int i = 0; i < cats.length(); i++)
				if (cats.getJSONObject(i).getString("subid").equals(v(p, "Sid").trim())) pay.name = cats.getJSONObject(i).getString("mname");
			long t = new Date().getTime();
			pay.add = fmt.format(new Date(t));
			pay.until = t + 365 * DAY;
			pays.add(pay);
			return ok(null);
		}
		case "GetPayRec": {
			if (u == null) return fail("请先登录");
			JSONArray r = new JSONArray();
			// With no module given, records for all of the user's modules are listed.
			for (Pay x : pays)
				if (x.uid.equals(u.id) && (m == null || x.mid.equals(mid)))
					r.put(new JSONObject().put("name", x.name).put("addTime", x.add).put("validDate", fmt.format(new Date(x.until))));
			return ok(r);
		}
		case "GetUserBuyCode": {
			if (u == null) return fail("请先登录");
			JSONArray r = new JSONArray();
			// Lists only this user's unused codes, so codes from issueCode or already redeemed
			// never show.
			for (Code c : codes.values()) if (u.id.equals(c.owner) && !c.used) r.put(new JSONObject().put("SNCode", c.sn).put("buy_time", c.time));
			return ok(r);
		}
		case "GetSNCode": {
			if (u == null) return fail("请先登录");
			if (m == null) return fail("科目不存在");
			String trade = v(p, "trade_no").trim();
			if (trade.isEmpty()) return fail("交易号不能为空");
			// A code is made only when AlipayStandIn.paid reports the trade as paid.
			if (!AlipayStandIn.paid(trade)) return fail("订单未支付");
			Code c = codes.get(trades.get(trade));
			// Repeating a trade returns its existing code only for the same user and module.
			if (c != null && (!c.mid.equals(mid) || !u.id.equals(c.owner))) return fail("交易号与订单不符");
			if (c == null) trades.put(trade, (c = newCode(mid, u.id)).sn);
			return ok(null).put("SNCode", c.sn);
		}
		case "getVideoKey": {
			// Reads the lowercase tid and userId parameters and looks the question up without
			// checking the module. It needs a chapter marked video and the same open rule as
			// questions, and makes a new key on every call.
			Q q = questions.get(v(p, "tid").trim());
			if (q == null || !q.ch.video) return fail("该题目没有视频");
			if (!open(users.get(v(p, "userId").trim()), q)) return fail("试用版只能观看部分视频,请先充值.");
			String k = random(ALNUM, 16);
			videoKeys.put(k, q.id);
			// The client is expected to open this page with tid and key in the query, which player
			// then checks.
			return ok(null).put("key", k).put("videoPlayerUrl", baseUrl() + "video/player.html");
		}
		default:
			// null tells handle the method is unknown, and handle answers with a Client fault.
			return null;
		}
	}
}
