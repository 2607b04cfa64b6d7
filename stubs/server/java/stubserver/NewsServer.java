package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the news portal's backend at www.news-portal.example (see shared/SERVER-PROTOCOL.md):
 * the signed JSON services on 127.0.0.1:6868 and the download site on 127.0.0.1:80
 * (/sxjswap/new_version.xml and /files/*), served from one data file and the files/ folder beside it.
 * Comments added while it runs are kept in memory only.
 */
public class NewsServer {

	private static final String API = "/SXWebApp.WCF.SV/";
	private static final Pattern AUTH = Pattern.compile("^Key=(.*?)Nonce=(.*?)Timestamp=(.*?)Signature=(.+)$");

	private final JSONObject data;
	private final File files;
	private final String appKey;
	private final String secret;
	private final String versionXml;
	/** nonce -> timestamp, issued by GetNonce and not used yet */
	private final Map<String, String> nonces = new HashMap<String, String>();
	private final List<JSONObject> comments;
	private final SecureRandom random = new SecureRandom();
	private HttpServer api;
	private HttpServer web;

	public NewsServer(String dataFile, String appSecret) throws IOException, JSONException {
		File file = new File(dataFile);
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		files = new File(file.getAbsoluteFile().getParentFile(), "files");
		appKey = data.getString("appKey");
		secret = appSecret;
		comments = list("comments");
		JSONObject v = data.getJSONObject("version");
		versionXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><software>"
				+ "<versioncode>" + xml(v.getString("versioncode")) + "</versioncode>"
				+ "<message>" + xml(v.getString("message")) + "</message>"
				+ "<url>" + xml(v.getString("url")) + "</url></software></update>\n";
	}

	public void start() throws IOException {
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 6868), 0);
		api.createContext("/", this::serveApi);
		try {
			web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			api.stop(0);
			throw e;
		}
		web.createContext("/", this::serveWeb);
		api.start();
		web.start();
	}

	public void stop() {
		api.stop(0);
		web.stop(0);
	}

	/** Runs the stand-in alone: [data file [app secret]]; blocks until killed. */
	public static void main(String[] args) throws Exception {
		new NewsServer(args.length > 0 ? args[0] : "stubs/server/news.json",
				args.length > 1 ? args[1] : "YOUR_APP_SECRET").start();
		System.out.println("news stand-in on 127.0.0.1:6868 and :80");
		Thread.currentThread().join();
	}

	// ---------------- port 6868: JSON services ----------------

	private synchronized void serveApi(HttpExchange ex) throws IOException {
		// the client joins base and method with a doubled '/'
		String call = ex.getRequestURI().getPath().replace("//", "/");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (!"POST".equals(ex.getRequestMethod()) || !call.startsWith(API)) {
			send(ex, 404, null, "");
			return;
		}
		call = call.substring(API.length());
		try {
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject in = new JSONObject(text.isEmpty() ? "{}" : text);
			boolean nonceCall = call.equals("Authorize.svc/GetNonce");
			if (nonceCall ? !(appKey + "|" + sign(appKey, secret)).equals(auth) : !signed(auth)) {
				send(ex, 401, null, "");
				return;
			}
			Object out = nonceCall ? nonce() : answer(call, in);
			if (out == null)
				send(ex, 404, null, "");
			else
				send(ex, 200, "application/json; charset=utf-8", out.toString());
		} catch (JSONException e) {
			send(ex, 400, null, "");
		}
	}

	/** Checks "Key=..Nonce=..Timestamp=..Signature=.." against an issued, unused nonce. */
	private boolean signed(String auth) {
		Matcher m = AUTH.matcher(auth == null ? "" : auth);
		return m.matches() && m.group(1).equals(appKey) && m.group(3).equals(nonces.remove(m.group(2)))
				&& m.group(4).equals(sign(secret, appKey + m.group(2) + m.group(3)));
	}

	private JSONObject nonce() {
		String n = Long.toHexString(random.nextLong());
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		nonces.put(n, ts);
		return obj("ResultFlag", "1", "ResultMessage", "OK", "SAppKey", appKey, "SNonce", n, "STimestamp", ts);
	}

	/** The reply of one signed call, or null for an unknown call or id (404). */
	private Object answer(String call, JSONObject in) throws JSONException {
		switch (call) {
		case "SXNewClass.svc/GetNewsClass":
			return classes(in.getInt("parentID"));
		case "SXNews.svc/GetSXNewsList": {
			JSONArray out = new JSONArray();
			for (JSONObject n : page(newsOf(in.getInt("classID")), in.getInt("pageNum"), in.getInt("requestNum")))
				out.put(listItem(n));
			return out;
		}
		case "SXNews.svc/GetSXNewsContent":
			return detail(in.getInt("nID"));
		case "SXNews.svc/GetImageToNID": {
			JSONObject n = find(list("news"), "NID", in.getInt("NID"));
			return n == null ? null : n.has("images") ? n.getJSONArray("images") : new JSONArray();
		}
		case "SXNews.svc/GetThreeActionImage": {
			JSONArray out = new JSONArray();
			for (JSONObject n : page(newsOf(in.getInt("defaultHeaderNCID")), 3, 1))
				out.put(listItem(n));
			return out;
		}
		case "SXNews.svc/GetFunction": {
			String html = data.getJSONObject("functions").optString(String.valueOf(in.getInt("ncID")), null);
			return html == null ? null : obj("NContents", html);
		}
		case "SXNews.svc/GetLeader": {
			JSONArray out = new JSONArray();
			for (JSONObject l : list("leaders"))
				if (l.getInt("parentId") == in.getInt("parentId"))
					out.put(obj("NCID", l.getInt("NCID"), "NCName", l.getString("NCName"),
							"NCNameDesc", l.optString("NCNameDesc"), "NCSummary", l.optString("NCSummary")));
			return out;
		}
		case "SXComments.svc/GetSXComments": {
			List<JSONObject> of = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--)
				if (comments.get(i).getInt("NID") == in.getInt("nID"))
					of.add(comments.get(i));
			of.sort(newestFirst("CreateTime"));
			JSONArray out = new JSONArray();
			for (JSONObject c : page(of, in.getInt("pageNum"), in.getInt("requestNum")))
				out.put(obj("CUserName", c.getString("CUserName"), "CreateTime", c.getString("CreateTime"),
						"CContents", c.getString("CContents")));
			return out;
		}
		case "SXComments.svc/AddSXComments": {
			int nid = in.getInt("NID");
			String text = in.optString("CContents").trim();
			if (find(list("news"), "NID", nid) == null || text.isEmpty())
				return "0";
			comments.add(obj("NID", nid, "CUserName", in.optString("CUserName", "匿名"),
					"CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "CContents", text));
			return "1";
		}
		case "SXDoSend.svc/GetSXDoSend": {
			List<JSONObject> pushes = list("pushes");
			pushes.sort(newestFirst("DsDate"));
			JSONArray out = new JSONArray();
			for (JSONObject p : page(pushes, in.getInt("pageNum"), in.getInt("requestNum"))) {
				JSONObject n = find(list("news"), "NID", p.getInt("DsNID"));
				out.put(obj("DsNID", p.getInt("DsNID"), "DsDate", p.getString("DsDate"), "DsNTitle", n.getString("NTitle"),
						"DsSummary", n.optString("Summary"), "DsSmallImage", n.optString("SmallImage")));
			}
			return out;
		}
		case "Search.svc/SearchToKeyWord": {
			String word = in.optString("Keyword").trim();
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject n : list("news"))
				if (!word.isEmpty() && (n.getString("NTitle").contains(word) || text(n).contains(word)))
					hits.add(n);
			hits.sort(newestFirst("NewsTime"));
			JSONArray out = new JSONArray();
			for (JSONObject n : page(hits, in.getInt("pageNum"), in.getInt("requestNum"))) {
				String t = text(n);
				out.put(obj("NID", n.getInt("NID"), "NTitle", n.getString("NTitle"),
						"NContents", t.length() > 60 ? t.substring(0, 60) + "…" : t, "NewsTime", n.getString("NewsTime")));
			}
			return out;
		}
		default:
			return null;
		}
	}

	/** The children of a module id or of a node's SID; SID defaults to SNewsClassID. */
	private JSONArray classes(int parent) throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> all = list("classes");
		for (JSONObject c : all) {
			if (c.getInt("parent") != parent)
				continue;
			int id = c.getInt("SNewsClassID");
			int sid = c.optInt("SID", id);
			// 分工 has leaders (GetLeader) instead of child classes
			boolean children = find(all, "parent", sid) != null || find(list("leaders"), "parentId", id) != null;
			out.put(obj("SNewsClassID", id, "SNewsClassName", c.getString("SNewsClassName"),
					"SIsChildNodes", children ? "1" : "0", "SID", sid, "SRemarks", c.optString("SRemarks"),
					"SOrder", out.length() + 1, "STheChainAddress", c.opt("STheChainAddress"),
					"SRequestType", c.optInt("SRequestType")));
		}
		return out;
	}

	/** The items of one class, newest first. */
	private List<JSONObject> newsOf(int classId) throws JSONException {
		List<JSONObject> of = new ArrayList<JSONObject>();
		for (JSONObject n : list("news")) {
			JSONArray ids = n.getJSONArray("classIDs");
			for (int i = 0; i < ids.length(); i++)
				if (ids.getInt(i) == classId)
					of.add(n);
		}
		of.sort(newestFirst("NewsTime"));
		return of;
	}

	private static JSONObject listItem(JSONObject n) throws JSONException {
		String title = n.getString("NTitle");
		return obj("NID", n.getInt("NID"), "NTitle", title, "BrTitle", n.optString("BrTitle", title),
				"SmallImage", n.optString("SmallImage"), "Summary", n.optString("Summary"),
				"NewsTime", n.getString("NewsTime"), "ShowTime", n.getString("NewsTime"),
				"IsComment", n.optString("IsComment", "1"), "NewsType", n.optInt("NewsType"));
	}

	/** A news item by NID, else a class page (a class with "content") by its id. */
	private JSONObject detail(int id) throws JSONException {
		JSONObject n = find(list("news"), "NID", id);
		JSONObject c = find(list("classes"), "SNewsClassID", id);
		if (n == null && (c == null || !c.has("content")))
			return null;
		int count = 0;
		for (JSONObject k : comments)
			if (k.getInt("NID") == id)
				count++;
		String title = n != null ? n.getString("NTitle") : c.getString("SNewsClassName");
		if (n == null)
			n = obj("NContents", c.getString("content"), "IsComment", "0");
		return obj("NTitle", title, "BrTitle", n.optString("BrTitle", title), "NSTitle", n.optString("NSTitle"),
				"NewsTime", n.optString("NewsTime"), "ClickNum", n.optInt("ClickNum"), "CommentNum", count,
				"NContents", n.getString("NContents"), "IsComment", n.optString("IsComment", "1"),
				"NURLFile", n.optString("NURLFile"), "OtherWebSite", n.optString("OtherWebSite"),
				"SmallImage", n.optString("SmallImage"), "BigImage", n.optString("BigImage"));
	}

	// ---------------- port 80: version file and downloads ----------------

	private void serveWeb(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/sxjswap/new_version.xml")) {
			send(ex, 200, "text/xml; charset=utf-8", versionXml);
			return;
		}
		String name = path.startsWith("/files/") ? path.substring(7) : "";
		File f = new File(files, name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
			send(ex, 404, null, "");
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	// ---------------- helpers ----------------

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Base64 (standard, padded) of HMAC-SHA1 over msg with key, as HttpRequestUtil.hmac_sha1. */
	private static String sign(String key, String msg) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(msg.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Page num (from 1) of size items. */
	private static List<JSONObject> page(List<JSONObject> all, int size, int num) {
		int from = (num - 1) * size;
		if (size < 1 || num < 1 || from >= all.size())
			return Collections.emptyList();
		return all.subList(from, Math.min(from + size, all.size()));
	}

	private static Comparator<JSONObject> newestFirst(String field) {
		return Comparator.comparing((JSONObject o) -> o.optString(field)).reversed();
	}

	/** A fresh list of the objects in one array of the data. */
	private List<JSONObject> list(String key) throws JSONException {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	private static JSONObject find(List<JSONObject> in, String field, int value) {
		for (JSONObject o : in)
			if (o.optInt(field, Integer.MIN_VALUE) == value)
				return o;
		return null;
	}

	/** An item's contents as plain text. */
	private static String text(JSONObject n) {
		return n.optString("NContents").replaceAll("<[^>]*>", "").replace("\n", "");
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An object of the given name/value pairs, in order; a null value is written as JSON null. */
	private static JSONObject obj(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			m.put((String) pairs[i], pairs[i + 1]);
		return new JSONObject(m);
	}
}
