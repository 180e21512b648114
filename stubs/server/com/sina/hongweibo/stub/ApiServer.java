package com.sina.hongweibo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the servers the app talks to: the microblog API (Constants.apiBaseUrl), the upload
 * (mss) API, the app market hosts, the version check and the pop-up ad host. One HTTP server on 127.0.0.1 keeps the
 * accounts, posts, comments, favourites, follows, groups, private messages and uploads in memory
 * and answers in the XML and JSON that the app's parsers read. Hosts with no setting in the app
 * reach it through the JVM's http.proxyHost/http.proxyPort; it answers by the Host header. Their
 * https requests come through https.proxyHost/https.proxyPort to a tunnel that ends TLS with a
 * test certificate naming those hosts (src/test/resources/stub-tls.p12, which the JVM trusts).
 * A sign-in with a new name opens that account; a wrong password is refused.
 */
public class ApiServer {
	private static ApiServer running;

	private final HttpServer server;
	private ServerSocket tunnels;
	private static final char[] TLS_PASS = "stubpass".toCharArray();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final List<Post> posts = new ArrayList<Post>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Message> messages = new ArrayList<Message>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final List<String> logs = new ArrayList<String>();
	final Map<String, App> market = new LinkedHashMap<String, App>();
	/** Access codes asked for, by the query that the answer carries back. */
	final Map<String, String> accessCodes = new HashMap<String, String>();
	/** The push host: each client id's queued payloads, the account a device registered, its push flag, payloads by id. */
	final Map<String, List<String[]>> pushQueues = new HashMap<String, List<String[]>>();
	final Map<String, String> pushDevices = new HashMap<String, String>(), pushFlags = new HashMap<String, String>(),
			payloads = new HashMap<String, String>();
	private int nextId = 1000;
	private static final String SOURCE = "hongweibo";
	static final String[] CATEGORIES = { "entertainment", "physical", "art", "it", "event", "food", "star", "travel",
			"finance", "education", "car", "fashion", "game", "beauty", "news", "healthy" };

	static class User {
		String uid, name, pass, nick, gender = "1", location = "", province = "0", city = "0", portrait = "", intro = "", phone;
		// an account opened on the sign-up page has its profile unfilled until a nickname is saved
		boolean filled = true;
		final Set<String> follows = new LinkedHashSet<String>(), blocked = new LinkedHashSet<String>();
		final Map<String, String> favourites = new LinkedHashMap<String, String>(), remarks = new HashMap<String, String>();
		final Set<String> topics = new LinkedHashSet<String>();
		final List<Notice> notices = new ArrayList<Notice>();
		int likesRead, visits;
		/** The phone book the user uploaded: name and number of each contact. */
		final List<String[]> phoneBook = new ArrayList<String[]>();
	}

	/** A notice to a user: kind is follow, mention or comment; from is the user who made it. */
	static class Notice {
		String id, kind, from, text;
		long time;
		boolean read;
	}

	static class Post {
		String id, uid, text, pic, rootId, lat, lon;
		long time;
		boolean top;
		final Set<String> likes = new LinkedHashSet<String>();
	}

	static class Comment {
		String id, mid, uid, text, replyTo;
		long time;
	}

	static class Message {
		String id, from, to, text, fid;
		long time;
		boolean read;
	}

	static class Group {
		String gid, owner, name;
		final Set<String> members = new LinkedHashSet<String>();
	}

	public ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		try {
			openTunnels();
		} catch (Exception e) {
			throw new IOException(e);
		}
		openMarket();
	}

	/**
	 * Starts the stand-in (once) and points the app at it: Constants.apiBaseUrl, and the proxy
	 * properties for the hosts written into the code.
	 */
	public static synchronized ApiServer start() throws Exception {
		if (running == null) {
			running = new ApiServer();
		}
		String port = String.valueOf(running.port());
		Field base = Class.forName("com.sina.hongweibo.util.Constants").getField("apiBaseUrl");
		base.set(null, "http://127.0.0.1:" + port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(running.tunnels.getLocalPort()));
		// the app's TLS trusts the test certificate, whatever made the default context before
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(ApiServer.class.getResourceAsStream("/stub-tls.p12"), TLS_PASS);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext trusting = SSLContext.getInstance("TLS");
		trusting.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(trusting);
		// the JVM's own default check refuses every host; the platform's matches the certificate's dns names
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
			try {
				for (List<?> name : ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames()) {
					if (Integer.valueOf(2).equals(name.get(0)) && host.equalsIgnoreCase((String) name.get(1))) {
						return true;
					}
				}
			} catch (Exception e) {
				// no certificate or names: refused
			}
			return false;
		});
		return running;
	}

	/** Accepts CONNECT tunnels, ends their TLS with the test certificate and hands them on to the server. */
	private void openTunnels() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(ApiServer.class.getResourceAsStream("/stub-tls.p12"), TLS_PASS);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, TLS_PASS);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				try {
					Socket client = tunnels.accept();
					daemon(() -> tunnel(client, tls));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private void tunnel(Socket client, SSLContext tls) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0;) {
				head.append((char) c);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.close();
				return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
			ssl.setUseClientMode(false);
			Socket back = new Socket("127.0.0.1", port());
			daemon(() -> pipe(ssl, back));
			pipe(back, ssl);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
				// already closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		}
		try {
			from.close();
			to.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		try {
			tunnels.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String answer;
		byte[] raw = null;
		try {
			Map<String, String> p = new HashMap<String, String>();
			readParams(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				readMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], p);
			} else if (body.length > 0) {
				readParams(new String(body, StandardCharsets.UTF_8), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.split(":")[0];
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/file/") || path.endsWith("/mss/msget")) {
				raw = uploads.get(path.endsWith("msget") ? p.get("fid") : path.substring(6));
				answer = raw == null ? null : "";
			} else {
				synchronized (this) {
					answer = answer(host, path, p);
				}
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			if (answer.startsWith("http://")) {
				// the sign-up page's submit ends at the home page
				ex.getResponseHeaders().set("Location", answer);
				ex.sendResponseHeaders(302, -1);
				ex.close();
				return;
			}
		} catch (RuntimeException e) {
			answer = error("-1", String.valueOf(e));
		}
		byte[] out = raw != null ? raw : answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", raw != null ? (ex.getRequestURI().getPath().endsWith(".apk")
				? "application/vnd.android.package-archive" : "application/octet-stream")
				: answer.startsWith("<html") ? "text/html; charset=utf-8"
				: answer.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
		// a file's byte range (bytes=from-to, from- or -last), as a server answers it
		Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		int status = 200;
		if (raw != null && range.matches() && range.group(1).length() + range.group(2).length() > 0) {
			int len = raw.length;
			int from = range.group(1).isEmpty() ? Math.max(0, len - Integer.parseInt(range.group(2))) : Integer.parseInt(range.group(1));
			int to = range.group(1).isEmpty() || range.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(range.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
			out = java.util.Arrays.copyOfRange(raw, from, to + 1);
			status = 206;
		}
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void readParams(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Text parts become parameters; a file part is kept as an upload, its id under the part's name. */
	private void readMultipart(byte[] body, String boundary, Map<String, String> p) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary.replace("\"", "");
		for (String part : s.split(sep)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String h = part.substring(0, head);
			int n = h.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = h.substring(n + 6, h.indexOf('"', n + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (h.contains("filename=")) {
				String fid = newId();
				uploads.put(fid, bytes);
				p.put(name, fid);
			} else {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- answers ----

	String answer(String host, String path, Map<String, String> p) {
		if (path.contains("/mss/")) {
			return mss(path, p);
		}
		if (host.contains("appmarket") || host.contains("appstore") || host.contains("apps.") || host.startsWith("market.")) {
			return market(path, p);
		}
		if (host.startsWith("adserver.")) {
			return ads(path, p);
		}
		if (host.startsWith("sdk.push.")) {
			return push(path, p);
		}
		String op = path.substring(path.lastIndexOf('/') + 1).replace(".php", "").replace(".json", "");
		if (op.equals("login")) {
			return login(p.get("u"), p.get("p"));
		}
		if (path.endsWith("/h5/reg.php")) {
			return signUp(p);
		}
		if (op.equals("search_reviews")) {
			// posts that name the app, for the market's detail page
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (Post each : posts) {
				if (each.text.contains(p.getOrDefault("q", ""))) {
					User u = users.get(each.uid);
					sb.append(n++ == 0 ? "" : ",").append(json("id", each.id, "text", each.text, "created_at", date(each.time))
							.replace("}", ",\"user\":" + json("id", u.uid, "name", u.nick, "profile_image_url", u.portrait) + "}"));
				}
			}
			return "{\"total_number\":" + n + ",\"statuses\":[" + sb + "]}";
		}
		if (op.equals("version")) {
			// no version newer than the one asking
			return xml("<root><version>" + esc(p.getOrDefault("v", "")) + "</version><desc></desc><url></url><updatetype>0</updatetype></root>");
		}
		User me = users.get(sessions.get(p.get("gsid")));
		if (op.equals("logconfig")) {
			// crash logs (0x01) and network logs (0x08) are asked for
			return "{\"log\":9}";
		} else if (op.equals("crashlog") || op.equals("uploadlog") || op.equals("clientinfo")) {
			logs.add(p.getOrDefault("content", String.valueOf(p)));
			return ok("");
		} else if (me == null) {
			return error("-100", "not signed in");
		}
		return api(op, me, p);
	}

	/**
	 * The sign-up page: its form, shown again with the reason when a submit is refused; a
	 * submitted nickname and password open that account, signed in with its profile unfilled, and
	 * the answer is the home page address that the app's page watches, with the session, the uid
	 * and the nickname.
	 */
	private String signUp(Map<String, String> p) {
		String nick = p.getOrDefault("nickname", "").trim(), pass = p.getOrDefault("password", "");
		String refused = !p.containsKey("nickname") ? "" : nick.length() == 0 || pass.length() == 0
				? "a nickname and a password are needed" : byNick(nick) != null ? "that nickname is taken" : null;
		if (refused != null) {
			return "<html><body><form method=\"post\" action=\"reg.php\"><p>" + esc(refused)
					+ "</p><input name=\"nickname\"/><input name=\"password\" type=\"password\"/><input type=\"submit\"/></form></body></html>";
		}
		User u = new User();
		u.uid = newId();
		u.name = nick;
		u.pass = pass;
		u.nick = nick;
		u.filled = false;
		users.put(u.uid, u);
		String gsid = "gs" + newId();
		sessions.put(gsid, u.uid);
		return "http://weibo.cn/dpool/ttt/h5/home.php?sid=" + gsid + "&uid=" + u.uid + "&nickname="
				+ java.net.URLEncoder.encode(nick, StandardCharsets.UTF_8);
	}

	private String login(String name, String pass) {
		if (name == null || name.length() == 0 || pass == null || pass.length() == 0) {
			return error("-1005", "name and password are needed");
		}
		User u = null;
		for (User each : users.values()) {
			if (each.name.equals(name)) {
				u = each;
			}
		}
		if (u == null) {
			u = new User();
			u.uid = newId();
			u.name = name;
			u.pass = pass;
			u.nick = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
			// an account opened with a phone number keeps it as its phone
			u.phone = name.matches("\\+?[0-9]{5,}") ? name : null;
			users.put(u.uid, u);
		} else if (!u.pass.equals(pass)) {
			return error("-1005", "wrong password");
		}
		String gsid = "gs" + newId();
		sessions.put(gsid, u.uid);
		return xml("<user><gsid>" + gsid + "</gsid><token>" + gsid + "</token>" + signedIn(u) + userTags(u, u) + "</user>");
	}

	/** The signed-in account's own state: its profile filled (1) or not (0), and a password sign-in (login type 1). */
	private static String signedIn(User u) {
		return "<profilestate>" + (u.filled ? 1 : 0) + "</profilestate><logintype>1</logintype>";
	}

	private String api(String op, User me, Map<String, String> p) {
		String id = p.get("id");
		Post post = id == null ? null : post(id);
		int page = num(p.get("page"), 1), count = num(p.get("count"), 20);
		boolean json = "json".equals(p.get("fmt"));
		if (op.equals("user")) {
			User u = p.containsKey("uid") && p.get("uid").length() > 0 ? users.get(p.get("uid")) : byNick(p.get("nick"));
			// a profile's visits are the times other accounts opened it
			if (u != null && u != me) {
				u.visits++;
			}
			return u == null ? error("-3", "no such user") : xml("<user>" + userTags(u, me) + "</user>");
		} else if (op.equals("updateuser")) {
			me.nick = p.getOrDefault("nick", me.nick);
			me.filled |= p.containsKey("nick");
			me.gender = p.getOrDefault("gender", me.gender);
			me.location = p.getOrDefault("location", me.location);
			me.province = p.getOrDefault("province", me.province);
			me.city = p.getOrDefault("city", me.city);
			me.intro = p.getOrDefault("intro", me.intro);
			if (p.containsKey("pic")) {
				me.portrait = fileUrl(p.get("pic"));
			}
			return ok("");
		} else if (op.equals("remark")) {
			me.remarks.put(p.get("uid"), p.getOrDefault("remark", ""));
			return ok("");
		} else if (op.equals("post") || op.equals("repost")) {
			if (op.equals("post") && p.getOrDefault("content", "").trim().length() == 0 && !p.containsKey("pic")) {
				return error("-2", "empty post");
			}
			if (op.equals("repost") && post == null) {
				return error("-4", "no such post");
			}
			// a post repeating the account's latest one waits for the access code that the message gives
			if (op.equals("post") && repeats(me, p.getOrDefault("content", ""))
					&& !p.getOrDefault("code", "").equals(accessCodes.remove(p.getOrDefault("q", "")))) {
				String q = newId(), code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
				accessCodes.put(q, code);
				return xml("<root><errno>-1006</errno><errmsg>Type " + code + " to post this again</errmsg><annotations><q>"
						+ q + "</q></annotations></root>");
			}
			Post n = new Post();
			n.id = newId();
			n.uid = me.uid;
			n.text = p.getOrDefault("content", "");
			n.pic = p.get("pic");
			n.lat = p.get("lat");
			n.lon = p.get("lon");
			n.time = System.currentTimeMillis();
			if (post != null) {
				n.rootId = post.rootId != null ? post.rootId : post.id;
				if ("1".equals(p.get("comment"))) {
					addComment(me, post, n.text, null);
				}
			}
			posts.add(0, n);
			for (User u : users.values()) {
				if (u != me && n.text.contains("@" + u.nick)) {
					notice(u, "mention", me, n.text);
				}
			}
			return ok("<mblogid>" + n.id + "</mblogid><mid>" + n.id + "</mid>");
		} else if (op.equals("comment")) {
			if (post == null) {
				return error("-4", "no such post");
			}
			Comment c = addComment(me, post, p.getOrDefault("content", ""), p.get("cid"));
			if ("1".equals(p.get("repost"))) {
				Post n = new Post();
				n.id = newId();
				n.uid = me.uid;
				n.text = c.text;
				n.rootId = post.rootId != null ? post.rootId : post.id;
				n.time = c.time;
				posts.add(0, n);
			}
			return ok("<mid>" + c.id + "</mid>");
		} else if (op.equals("delpost")) {
			if (post == null || !post.uid.equals(me.uid)) {
				return error("-4", "no such post of yours");
			}
			posts.remove(post);
			return ok("");
		} else if (op.equals("delcomment")) {
			for (Comment c : comments) {
				if (c.id.equals(p.get("cid")) && (c.uid.equals(me.uid) || post(c.mid).uid.equals(me.uid))) {
					comments.remove(c);
					return ok("");
				}
			}
			return error("-4", "no such comment");
		} else if (op.equals("top")) {
			if (post == null) {
				return error("-4", "no such post");
			}
			post.top = "1".equals(p.get("on"));
			return ok("");
		} else if (op.equals("like")) {
			if (post == null) {
				return error("-4", "no such post");
			}
			if ("0".equals(p.get("on"))) {
				post.likes.remove(me.uid);
			} else {
				post.likes.add(me.uid);
			}
			return ok("");
		} else if (op.equals("timeline")) {
			List<Post> list = select(me, p);
			if ("hot".equals(p.get("kind")) && !"1".equals(p.get("type"))) {
				// the hot lists: 2 ranks by reposts, 8 by comments
				final boolean byReposts = "2".equals(p.get("type"));
				list.sort((a, b) -> tally(b, byReposts) - tally(a, byReposts));
			}
			return timeline(list, p, page, count);
		} else if (op.equals("comments")) {
			List<Comment> list = new ArrayList<Comment>();
			for (Comment c : comments) {
				Post of = post(c.mid);
				boolean mine = "1".equals(p.get("box")) ? c.uid.equals(me.uid) : of != null && of.uid.equals(me.uid) && !c.uid.equals(me.uid);
				if (id != null ? c.mid.equals(id) : mine) {
					list.add(c);
				}
			}
			StringBuilder sb = new StringBuilder("<comments><total>" + list.size() + "</total>");
			for (Comment c : page(list, page, count)) {
				sb.append(commentXml(c, me));
			}
			return xml(sb + "</comments>");
		} else if (op.equals("reposts")) {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (Post r : posts) {
				if (id != null && id.equals(r.rootId)) {
					sb.append(n++ == 0 ? "" : ",").append(json("id", r.id, "text", r.text, "created_at", date(r.time))
							.replace("}", ",\"user\":" + userJson(users.get(r.uid), me) + "}"));
				}
			}
			return "{\"total_number\":" + n + ",\"reposts\":[" + sb + "]}";
		} else if (op.equals("likes")) {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (String uid : post == null ? new LinkedHashSet<String>() : post.likes) {
				sb.append(n++ == 0 ? "" : ",").append(userJson(users.get(uid), me).replace("}", ",\"attitude_id\":" + n + "}"));
			}
			return "{\"total_number\":" + n + ",\"users\":[" + sb + "]}";
		} else if (op.equals("likesread")) {
			// the newest like the account has seen
			me.likesRead = num(p.get("since"), 0);
			return ok("");
		} else if (op.equals("fav")) {
			if (post == null) {
				return error("-4", "no such post");
			}
			String favId = "f" + post.id;
			me.favourites.put(post.id, favId);
			return ok("<favid>" + favId + "</favid>");
		} else if (op.equals("unfav")) {
			return me.favourites.remove(id) == null ? error("-4", "not a favourite") : ok("");
		} else if (op.equals("follow") || op.equals("unfollow") || op.equals("block") || op.equals("unblock") || op.equals("removefan")) {
			for (String uid : p.getOrDefault("uid", "").split(",")) {
				User u = users.get(uid);
				if (u == null || u == me) {
					return error("-3", "no such user");
				}
				if (op.equals("follow")) {
					me.follows.add(uid);
					notice(u, "follow", me, me.nick);
				} else if (op.equals("unfollow")) {
					me.follows.remove(uid);
				} else if (op.equals("removefan")) {
					u.follows.remove(me.uid);
				} else if (op.equals("block")) {
					me.blocked.add(uid);
					u.follows.remove(me.uid);
				} else {
					me.blocked.remove(uid);
				}
			}
			return ok("");
		} else if (op.equals("users")) {
			// type 0: those the user follows; 1: the user's fans; 2: the blacklist; 3: all, by name;
			// 4: not yet followed
			User of = users.getOrDefault(p.get("uid"), me);
			String type = p.getOrDefault("type", "0"), q = p.getOrDefault("q", "");
			List<User> list = new ArrayList<User>();
			for (User u : users.values()) {
				boolean in = type.equals("1") ? u.follows.contains(of.uid) : type.equals("2") ? of.blocked.contains(u.uid)
						: type.equals("3") ? u.nick.contains(q) : type.equals("4") ? u != me && !me.follows.contains(u.uid)
						: of.follows.contains(u.uid);
				// a category (1 to 16, as in the guide's links) holds the accounts whose intro names it
				int category = num(p.get("category"), 0);
				if (category > 0 && category <= CATEGORIES.length) {
					in &= u.intro.toLowerCase().contains(CATEGORIES[category - 1]);
				}
				if (in && (q.length() == 0 || u.nick.contains(q))) {
					list.add(u);
				}
			}
			// a point given (people nearby): those whose place is known, nearest first, each with its distance
			final Map<String, Long> far = new HashMap<String, Long>();
			if (p.containsKey("lat")) {
				for (User u : list) {
					Post at = located(u);
					Long m = at == null ? null : distance(p, at.lat, at.lon);
					if (m != null) {
						far.put(u.uid, m);
					}
				}
				list.removeIf(u -> !far.containsKey(u.uid));
				list.sort((a, b) -> Long.compare(far.get(a.uid), far.get(b.uid)));
			}
			if (json && "contacts".equals(p.get("list"))) {
				// the phone book, each contact with the account its number belongs to
				StringBuilder sb = new StringBuilder();
				for (String[] c : me.phoneBook) {
					User match = null;
					for (User u : users.values()) {
						match = c[1].equals(u.phone) ? u : match;
					}
					sb.append(sb.length() == 0 ? "" : ",").append(json("name", c[0], "phone", c[1]).replace("}", ",\"status\":"
							+ (match == null ? 0 : 1) + (match == null ? "" : ",\"user\":" + userJson(match, me)) + "}"));
				}
				return "{\"total_number\":" + me.phoneBook.size() + ",\"authorized\":true,\"contacts\":[" + sb + "]}";
			}
			if (json) {
				// the JSON user lists: users or user_list, as the model asks by "list"
				String key = p.getOrDefault("list", "users");
				StringBuilder sb = new StringBuilder();
				for (User u : page(list, page, count)) {
					String one = userJson(u, me);
					sb.append(sb.length() == 0 ? "" : ",").append(key.equals("user_list") ? "{\"unread_count\":\"0\",\"user\":" + one + "}" : one);
				}
				return "{\"total_number\":" + list.size() + ",\"totalNumber\":" + list.size() + ",\"authorized\":true,\"" + key + "\":[" + sb + "]}";
			}
			String tag = p.getOrDefault("tag", "info");
			StringBuilder sb = new StringBuilder("<" + tag + "list><count>" + list.size() + "</count><total>" + list.size() + "</total>");
			for (User u : page(list, page, count)) {
				sb.append("<" + tag + ">" + userTags(u, me) + (far.containsKey(u.uid) ? "<distance>"
						+ String.format(Locale.ROOT, "%.2f", far.get(u.uid) / 1000.0) + "</distance>" : "") + "</" + tag + ">");
			}
			return xml(sb + "</" + tag + "list>");
		} else if (op.equals("interests")) {
			// the user categories of the guide and the home's interest list, each a "user_..." link
			StringBuilder sb = new StringBuilder();
			int n = Math.min(count, CATEGORIES.length);
			for (int i = 0; i < n; i++) {
				sb.append("<item><title>" + CATEGORIES[i] + "</title><icon></icon><link>user_" + CATEGORIES[i] + "</link></item>");
			}
			return xml("<list><count>" + n + "</count>" + sb + "</list>");
		} else if (op.equals("groups") && json) {
			StringBuilder sb = new StringBuilder();
			for (Group g : groups.values()) {
				if (g.owner.equals(me.uid)) {
					sb.append(sb.length() == 0 ? "" : ",").append(json("gid", g.gid, "title", g.name, "type", "0", "uid", me.uid)
							.replace("}", ",\"count\":" + g.members.size() + "}"));
				}
			}
			return "{\"total_number\":" + groups.size() + ",\"groups\":[{\"title\":\"\",\"group\":[" + sb + "]}]}";
		} else if (op.equals("groups")) {
			StringBuilder sb = new StringBuilder("<grouplist><count>" + groups.size() + "</count>");
			for (Group g : groups.values()) {
				if (g.owner.equals(me.uid)) {
					sb.append("<group><gid>" + g.gid + "</gid><title>" + esc(g.name) + "</title><count>" + g.members.size()
							+ "</count><ingroup>" + (g.members.contains(p.get("uid")) ? 1 : 0) + "</ingroup></group>");
				}
			}
			sb.append("</grouplist><userlist><count>" + me.follows.size() + "</count>");
			for (String uid : me.follows) {
				StringBuilder gids = new StringBuilder();
				for (Group g : groups.values()) {
					if (g.owner.equals(me.uid) && g.members.contains(uid)) {
						gids.append(gids.length() == 0 ? "" : ",").append(g.gid);
					}
				}
				User u = users.get(uid);
				sb.append("<user><uid>" + uid + "</uid><gid>" + gids + "</gid><nick>" + esc(u == null ? uid : u.nick)
						+ "</nick></user>");
			}
			return xml("<groupuser>" + sb + "</userlist></groupuser>");
		} else if (op.equals("editgroup")) {
			// actions: a JSON array of {"act":"add","name":..}, {"act":"edit","gid":..,"name":..}, {"act":"del","gid":..}
			Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(p.getOrDefault("actions", ""));
			while (m.find()) {
				String act = field(m.group(1), "act"), name = field(m.group(1), "name");
				Group g = groups.get(field(m.group(1), "gid"));
				if (act.equals("add")) {
					g = new Group();
					g.gid = newId();
					g.owner = me.uid;
					groups.put(g.gid, g);
				} else if (g == null || !g.owner.equals(me.uid)) {
					return "{\"errno\":\"-4\",\"errmsg\":\"no such group\"}";
				}
				if (act.equals("del")) {
					groups.remove(g.gid);
				} else {
					g.name = name;
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Group g : groups.values()) {
				if (g.owner.equals(me.uid)) {
					sb.append(sb.length() == 0 ? "" : ",").append(json("id", g.gid, "idstr", g.gid, "name", g.name, "type", "0")
							.replace("}", ",\"count\":" + g.members.size() + "}"));
				}
			}
			return "{\"total_number\":" + groups.size() + ",\"lists\":[" + sb + "]}";
		} else if (op.equals("setgroups")) {
			List<String> gids = java.util.Arrays.asList(p.getOrDefault("gids", "").split(","));
			for (Group g : groups.values()) {
				if (g.owner.equals(me.uid)) {
					if (gids.contains(g.gid)) {
						g.members.add(p.get("uid"));
					} else {
						g.members.remove(p.get("uid"));
					}
				}
			}
			return ok("");
		} else if (op.equals("sendmsg")) {
			if (!users.containsKey(p.get("uid"))) {
				return error("-3", "no such user");
			}
			Message m = new Message();
			m.id = newId();
			m.from = me.uid;
			m.to = p.get("uid");
			m.text = p.getOrDefault("content", "");
			m.fid = p.get("fid");
			m.time = System.currentTimeMillis();
			messages.add(m);
			queuePush(m.to, json("type", "direct_message", "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.time)),
					"text", m.text, "sender_id", me.uid, "sender_name", me.nick, "sender_pic", me.portrait, "mid", m.id, "receiver_id", m.to));
			if (json) {
				return json("senderId", m.from, "receiverId", m.to, "serverId", m.id, "content", m.text, "attachmentId", m.fid,
						"mediaUrl", m.fid == null ? null : fileUrl(m.fid.split(",")[0])).replace("}", ",\"timestamp\":" + m.time / 1000
						+ ",\"messageType\":" + (m.fid == null ? 0 : 1) + "}");
			}
			return ok("<mid>" + m.id + "</mid>");
		} else if (op.equals("messages")) {
			String with = p.get("uid");
			List<Message> list = new ArrayList<Message>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message m = messages.get(i);
				boolean mine = m.from.equals(me.uid) || m.to.equals(me.uid);
				if (mine && (with == null || with.length() == 0 || m.from.equals(with) || m.to.equals(with))
						&& (p.get("maxid") == null || p.get("maxid").length() == 0 || num(m.id, 0) < num(p.get("maxid"), 0))
						&& (p.get("sinceid") == null || p.get("sinceid").length() == 0 || num(m.id, 0) > num(p.get("sinceid"), 0))) {
					list.add(m);
				}
			}
			StringBuilder sb = new StringBuilder("<messages><total>" + list.size() + "</total>");
			for (Message m : page(list, page, count)) {
				sb.append(messageXml(m, me));
				m.read |= with != null && with.length() > 0 && m.to.equals(me.uid);
			}
			return xml(sb + "</messages>");
		} else if (op.equals("delmsg")) {
			// one message by its id, else the whole conversation with uid
			boolean gone = false;
			for (int pass = 0; pass < 2 && !gone; pass++) {
				for (Message m : new ArrayList<Message>(messages)) {
					boolean mine = m.from.equals(me.uid) || m.to.equals(me.uid);
					if (mine && (pass == 0 ? m.id.equals(p.get("mid")) : m.from.equals(p.get("uid")) || m.to.equals(p.get("uid")))) {
						gone |= messages.remove(m);
					}
				}
			}
			return gone ? ok("") : error("-4", "no such message");
		} else if (op.equals("topic")) {
			if ("0".equals(p.get("on"))) {
				me.topics.remove(p.get("name"));
			} else {
				me.topics.add(p.get("name"));
			}
			return ok("<favid>" + esc(p.get("name")) + "</favid>");
		} else if (op.equals("poi")) {
			return places(p);
		} else if (op.equals("topics")) {
			StringBuilder sb = new StringBuilder("<favhotwords><count>" + me.topics.size() + "</count>");
			for (String t : me.topics) {
				sb.append("<favhotword><favid>" + esc(t) + "</favid><favword>" + esc(t) + "</favword></favhotword>");
			}
			return xml(sb + "</favhotwords>");
		} else if (op.equals("hotwords")) {
			Map<String, Integer> words = new LinkedHashMap<String, Integer>();
			for (Post each : posts) {
				String[] parts = each.text.split("#");
				for (int i = 1; i < parts.length; i += 2) {
					words.put(parts[i], words.getOrDefault(parts[i], 0) + 1);
				}
			}
			StringBuilder sb = new StringBuilder("<hotwords><count>" + words.size() + "</count>");
			for (Map.Entry<String, Integer> w : words.entrySet()) {
				sb.append("<item><word>" + esc(w.getKey()) + "</word><num>" + w.getValue() + "</num></item>");
			}
			return xml(sb + "</hotwords>");
		} else if (op.equals("contacts") && p.get("file") != null) {
			// the uploaded phone book: vCard text, gzipped or not
			byte[] b = uploads.get(p.get("file"));
			try {
				b = b.length > 1 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b
						? new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(b)).readAllBytes() : b;
			} catch (IOException e) {
				return error("-2", "unreadable contacts");
			}
			me.phoneBook.clear();
			for (String card : new String(b, StandardCharsets.UTF_8).split("BEGIN:VCARD")) {
				Matcher fn = Pattern.compile("(?m)^FN[^:]*:(.*?)\r?$").matcher(card), tel = Pattern.compile("(?m)^TEL[^:]*:(.*?)\r?$").matcher(card);
				while (fn.find() && tel.find()) {
					me.phoneBook.add(new String[] { fn.group(1), tel.group(1).replaceAll("[^+0-9]", "") });
				}
			}
			return ok("");
		} else if (op.equals("pushdevice")) {
			// the app registers its push client id (gdid) for the signed-in account
			pushDevices.put(p.get("gdid"), me.uid);
			return "{\"result\":1}";
		} else if (op.equals("pushsettings")) {
			pushFlags.put(p.get("gdid"), p.getOrDefault("on", "1"));
			return "{\"result\":100}";
		} else if (op.equals("push")) {
			return "{\"result\":1,\"push\":" + pushFlags.getOrDefault(p.get("gdid"), "1") + "}";
		} else if (op.equals("notices")) {
			return notices(me, p.get("appkey"), page, count);
		} else if (op.equals("unread")) {
			int fans = 0, cmts = 0, msgs = 0, notes = 0;
			for (Notice n : me.notices) {
				notes += n.read ? 0 : 1;
			}
			for (User u : users.values()) {
				fans += u.follows.contains(me.uid) ? 1 : 0;
			}
			for (Comment c : comments) {
				Post of = post(c.mid);
				cmts += of != null && of.uid.equals(me.uid) && !c.uid.equals(me.uid) ? 1 : 0;
			}
			for (Message m : messages) {
				msgs += m.to.equals(me.uid) && !m.read ? 1 : 0;
			}
			return xml("<unread><uid>" + me.uid + "</uid><home>0</home><comment>" + cmts + "</comment><at>0</at><comment_at>0</comment_at><follow>"
					+ fans + "</follow><message>" + msgs + "</message><notice>" + notes + "</notice></unread>");
		} else if (op.equals("counts")) {
			if (post == null) {
				return error("-4", "no such post");
			}
			return xml("<counts>" + mblogXml(post, p).replaceAll("</?mblog>", "") + "</counts>");
		} else if (op.equals("cards") && p.getOrDefault("id", "").length() > 0
				&& !(p.get("id").startsWith("user") && users.containsKey(p.get("id").substring(4)))) {
			// the all search (id: a container, then q=the words): the users whose nick holds the words, then the
			// posts that hold them, as cards
			String q = p.get("id").substring(p.get("id").indexOf("q=") + 2);
			StringBuilder sb = new StringBuilder();
			for (User u : users.values()) {
				if (u.nick.contains(q)) {
					sb.append(sb.length() == 0 ? "" : ",").append("{\"card_type\":10,\"user\":").append(userJson(u, me)).append("}");
				}
			}
			for (Post each : posts) {
				if (each.text.contains(q)) {
					sb.append(sb.length() == 0 ? "" : ",").append("{\"card_type\":9,\"show_type\":1,\"mblog\":").append(statusJson(each, me))
							.append("}");
				}
			}
			return "{\"cards\":[" + sb + "]}";
		} else if (op.equals("cards")) {
			// a user's page (by page id user<uid>, by uid in q, else by nick): the user, and the user's posts as cards
			String pid = p.getOrDefault("id", "");
			User u = pid.length() > 0 ? users.get(pid.substring(4))
					: p.getOrDefault("q", "").length() > 0 ? users.get(p.get("q")) : byNick(p.get("nick"));
			if (u == null) {
				return error("-3", "no such user");
			}
			StringBuilder sb = new StringBuilder();
			if (pid.length() > 0) {
				// the page's header card, which opens the list of the user's fans
				sb.append(json("nick", u.nick, "desc", u.intro, "portrait", u.portrait, "desc_scheme", "sinaweibo://pageuserlist?pageid=user" + u.uid
						+ "&cardid=fans").replace("{", "{\"card_type\":1,"));
			}
			for (Post each : posts) {
				if (each.uid.equals(u.uid)) {
					sb.append(sb.length() == 0 ? "" : ",").append("{\"card_type\":9,\"mblog\":").append(statusJson(each, me)).append("}");
				}
			}
			return "{\"pageInfo\":" + json("page_id", "user" + u.uid, "page_title", u.nick, "page_type_name", u.nick) + ",\"userInfo\":" + userJson(u, me)
					+ ",\"cards\":[" + sb + "]}";
		} else if (op.equals("useritems")) {
			// the skins on offer, each a package to download
			StringBuilder sb = new StringBuilder("<items>");
			for (String[] skin : new String[][] { { "Blue sky", "com.example.skin.bluesky" }, { "Green field", "com.example.skin.greenfield" } }) {
				String fid = skin[1] + "_1.apk";
				uploads.putIfAbsent(fid, ("package " + skin[1]).getBytes(StandardCharsets.UTF_8));
				sb.append("<item><id>" + skin[1] + "</id><name>" + skin[0] + "</name><package>" + skin[1] + "</package><version>1</version><url>"
						+ fileUrl(fid) + "</url><filename>" + fid + "</filename><size>" + uploads.get(fid).length
						+ "</size><kind>2</kind></item>");
			}
			return xml(sb + "</items>");
		} else if (op.equals("card")) {
			// a card of a page: a user's page (user<uid>) holds the user's posts and fans; another page's card
			// (..._<word>) the posts that name the word and their writers
			String pid = p.getOrDefault("id", ""), cid = p.getOrDefault("card", "");
			User owner = pid.startsWith("user") ? users.get(pid.substring(4)) : null;
			String about = cid.substring(cid.lastIndexOf('_') + 1);
			List<Post> list = new ArrayList<Post>();
			Set<User> people = new LinkedHashSet<User>();
			for (Post each : posts) {
				if (owner != null ? each.uid.equals(owner.uid) : about.length() > 0 && each.text.contains(about)) {
					list.add(each);
					people.add(users.get(each.uid));
				}
			}
			if (owner != null) {
				people.clear();
				for (User u : users.values()) {
					if (u.follows.contains(owner.uid)) {
						people.add(u);
					}
				}
			}
			StringBuilder ms = new StringBuilder(), us = new StringBuilder();
			for (Post each : page(list, page, count)) {
				ms.append(ms.length() == 0 ? "" : ",").append(statusJson(each, me));
			}
			for (User u : page(new ArrayList<User>(people), page, count)) {
				us.append(us.length() == 0 ? "" : ",").append(userJson(u, me));
			}
			return json("card_type_name", cid).replace("}", ",\"count\":" + Math.max(list.size(), people.size()) + ",\"mblogs\":[" + ms
					+ "],\"users\":[" + us + "]}");
		}
		// Reads of things the stand-in keeps no state for: an empty list of the asked kind.
		return json ? "{\"total_number\":0}" : xml("<" + op + "><count>0</count></" + op + ">");
	}

	private boolean repeats(User me, String text) {
		for (Post each : posts) {
			if (each.uid.equals(me.uid)) {
				return each.text.equals(text);
			}
		}
		return false;
	}

	/** Posts a timeline asks for: home (own and followed, or a group), a user's, @mentions, favourites, one post, search, all. */
	private List<Post> select(User me, Map<String, String> p) {
		String kind = p.getOrDefault("kind", "home"), uid = p.get("uid"), q = p.getOrDefault("q", "");
		Group g = groups.get(p.get("gid"));
		List<Post> list = new ArrayList<Post>();
		for (Post each : posts) {
			boolean in = kind.equals("user") ? each.uid.equals(uid == null || uid.length() == 0 ? me.uid : uid)
					: kind.equals("mentions") ? each.text.contains("@" + me.nick)
					: kind.equals("favourites") ? me.favourites.containsKey(each.id)
					: kind.equals("one") ? each.id.equals(p.get("id"))
					: kind.equals("search") ? each.text.contains(q)
					: kind.equals("all") || kind.equals("hot") ? true
					: kind.equals("nearby") ? each.lat != null
					: g != null ? g.members.contains(each.uid)
					: each.uid.equals(me.uid) || me.follows.contains(each.uid);
			if (in) {
				list.add(each);
			}
		}
		return list;
	}

	/** A post's reposts, or its comments. */
	private int tally(Post m, boolean reposts) {
		int n = 0;
		if (reposts) {
			for (Post each : posts) {
				n += m.id.equals(each.rootId) ? 1 : 0;
			}
		} else {
			for (Comment c : comments) {
				n += c.mid.equals(m.id) ? 1 : 0;
			}
		}
		return n;
	}

	private String timeline(List<Post> list, Map<String, String> p, int page, int count) {
		String maxId = p.get("maxid");
		if (maxId != null && maxId.length() > 0) {
			List<Post> older = new ArrayList<Post>();
			for (Post each : list) {
				if (num(each.id, 0) < num(maxId, 0)) {
					older.add(each);
				}
			}
			list = older;
			page = 1;
		}
		StringBuilder sb = new StringBuilder("<mblogs><count>" + list.size() + "</count>");
		for (Post each : page(list, page, count)) {
			sb.append(mblogXml(each, p));
		}
		return xml(sb + "</mblogs>");
	}

	private Comment addComment(User me, Post post, String text, String replyTo) {
		Comment c = new Comment();
		c.id = newId();
		c.mid = post.id;
		c.uid = me.uid;
		c.text = text;
		c.replyTo = replyTo;
		c.time = System.currentTimeMillis();
		comments.add(0, c);
		if (!post.uid.equals(me.uid)) {
			notice(users.get(post.uid), "comment", me, text);
			int n = 0;
			for (Comment each : comments) {
				Post of = post(each.mid);
				n += of != null && of.uid.equals(post.uid) && !each.uid.equals(post.uid) ? 1 : 0;
			}
			queuePush(post.uid, json("type", "unread", "uid", post.uid).replace("}", ",\"comment\":" + n + "}"));
		}
		return c;
	}

	/** Queues a payload, sealed as the app's push parser reads it, for each push client the account registered. */
	private void queuePush(String uid, String payload) {
		for (Map.Entry<String, String> d : pushDevices.entrySet()) {
			if (d.getValue().equals(uid) && pushQueues.containsKey(d.getKey())) {
				String id = newId();
				payloads.put(id, new com.sina.weibo.security.DesEncrypt2().getEncString(payload));
				pushQueues.get(d.getKey()).add(new String[] { id, payloads.get(id) });
			}
		}
	}

	/** The push SDK's host: register gives a new client id; payloads hands over and clears what is queued for one. */
	private String push(String path, Map<String, String> p) {
		if (path.endsWith("/register")) {
			String cid = "cid" + newId();
			pushQueues.put(cid, new ArrayList<String[]>());
			return json("clientid", cid);
		} else if (path.endsWith("/payload")) {
			return payloads.containsKey(p.get("id")) ? json("data", payloads.get(p.get("id"))) : null;
		}
		List<String[]> queue = pushQueues.get(p.get("cid"));
		if (queue == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] each : queue) {
			sb.append(sb.length() == 0 ? "" : ",").append(json("id", each[0], "data", each[1]));
		}
		queue.clear();
		return "{\"payloads\":[" + sb + "]}";
	}

	private void notice(User to, String kind, User from, String text) {
		Notice n = new Notice();
		n.id = newId();
		n.kind = kind;
		n.from = from.uid;
		n.text = text;
		n.time = System.currentTimeMillis();
		to.notices.add(0, n);
	}

	/** The latest notice of each kind with its counts, or with appkey all notices of that kind, which are then read. */
	private String notices(User me, String kind, int page, int count) {
		Map<String, List<Notice>> byKind = new LinkedHashMap<String, List<Notice>>();
		int unread = 0;
		for (Notice n : me.notices) {
			if (kind == null || kind.length() == 0 || kind.equals(n.kind)) {
				byKind.computeIfAbsent(kind == null || kind.length() == 0 ? n.kind : n.id, k -> new ArrayList<Notice>()).add(n);
				unread += n.read ? 0 : 1;
			}
		}
		List<List<Notice>> rows = new ArrayList<List<Notice>>(byKind.values());
		StringBuilder sb = new StringBuilder();
		for (List<Notice> row : page(rows, page, count)) {
			Notice n = row.get(0);
			int rowUnread = 0;
			for (Notice each : row) {
				rowUnread += each.read ? 0 : 1;
				each.read |= kind != null && kind.length() > 0;
			}
			sb.append(sb.length() == 0 ? "" : ",").append("{\"notification\":" + json("notification_id", n.id, "content", n.text,
					"created_at", String.valueOf(n.time / 1000), "sender_uid", n.from).replace("}", ",\"sender_app\":"
					+ json("appkey62", n.kind) + "}") + ",\"user\":" + userJson(users.get(n.from), me) + ",\"unread_count\":"
					+ rowUnread + ",\"total_count\":" + row.size() + "}");
		}
		return "{\"total_number\":" + rows.size() + ",\"unread_count\":" + unread + ",\"notifications\":[" + sb + "]}";
	}

	// ---- the upload (mss) host ----

	private String mss(String path, Map<String, String> p) {
		if (path.endsWith("meta")) {
			byte[] b = uploads.get(p.get("fid"));
			return b == null ? null : "{\"fid\":\"" + p.get("fid") + "\",\"path\":\"" + fileUrl(p.get("fid")) + "\",\"size\":" + b.length + "}";
		}
		if (sessions.get(p.get("access_token")) == null && sessions.get(p.get("gsid")) == null) {
			return "{\"error_code\":21301,\"error\":\"not signed in\"}";
		}
		String fid = p.containsKey("file") ? p.get("file") : p.get("fid");
		if (path.endsWith("piece_upload.json") && p.get("fid") != null && p.containsKey("file")) {
			// a later piece: append it to the file the first piece opened
			byte[] a = uploads.get(p.get("fid")), b = uploads.remove(p.get("file"));
			byte[] c = new byte[a.length + b.length];
			System.arraycopy(a, 0, c, 0, a.length);
			System.arraycopy(b, 0, c, a.length, b.length);
			uploads.put(fid = p.get("fid"), c);
		}
		if (fid == null || !uploads.containsKey(fid)) {
			return "{\"error_code\":20001,\"error\":\"no such file\"}";
		}
		return "{\"fid\":\"" + fid + "\",\"upload_key\":\"" + fid + "\",\"pid\":\"1\",\"path\":\""
				+ fileUrl(fid) + "\",\"url\":\"" + fileUrl(fid) + "\",\"size\":" + uploads.get(fid).length + "}";
	}

	// ---- the app market hosts ----

	/** The market's catalog: id, name, package, category id, category type (0 apps, 1 games). */
	private void openMarket() {
		String[][] apps = { { "Notes", "com.example.notes", "12", "0" }, { "Torch", "com.example.torch", "12", "0" },
				{ "Blocks", "com.example.blocks", "21", "1" } };
		for (String[] a : apps) {
			App app = new App();
			app.id = newId();
			app.name = a[0];
			app.pkg = a[1];
			app.cat = a[2];
			app.type = a[3];
			app.fid = newId();
			uploads.put(app.fid, ("package " + app.pkg).getBytes(StandardCharsets.UTF_8));
			market.put(app.id, app);
		}
	}

	/** The places the poi call answers from: name, address, latitude, longitude. */
	static final String[][] PLACES = { { "Central Library", "1 Library Road", "39.9900", "116.3100" },
			{ "Station Square", "8 Station Street", "39.9930", "116.3150" },
			{ "Riverside Park", "20 River Walk", "39.9850", "116.3050" },
			{ "Harbour Pier", "3 Quay Lane", "31.2300", "121.4900" } };

	/** The places within 5 km of lat/lon whose name holds q, nearest first (type 1), a page from start. */
	String places(Map<String, String> p) {
		final double lat, lon;
		try {
			lat = Double.parseDouble(p.get("lat"));
			lon = Double.parseDouble(p.get("lon"));
		} catch (RuntimeException e) {
			return error("-1", "no point given");
		}
		String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
		List<String[]> near = new ArrayList<String[]>();
		for (String[] each : PLACES) {
			if (metres(lat, lon, each) < 5000 && each[0].toLowerCase(Locale.ROOT).contains(q)) {
				near.add(each);
			}
		}
		near.sort((a, b) -> Double.compare(metres(lat, lon, a), metres(lat, lon, b)));
		int start = num(p.get("start"), 0), count = num(p.get("count"), 20);
		StringBuilder sb = new StringBuilder("<pois><total>" + near.size() + "</total><location>"
				+ (near.isEmpty() ? "" : esc(near.get(0)[1])) + "</location><havenextpage>" + (start + count < near.size()) + "</havenextpage>");
		for (int i = start; i < near.size() && i < start + count; i++) {
			String[] e = near.get(i);
			sb.append("<info><poiid>P" + java.util.Arrays.asList(PLACES).indexOf(e) + "</poiid><title>" + esc(e[0]) + "</title><address>"
					+ esc(e[1]) + "</address><lat>" + e[2] + "</lat><lon>" + e[3] + "</lon><type>" + (i == 0 ? 1 : 0) + "</type></info>");
		}
		return xml(sb + "</pois>");
	}

	/** Metres from the point the request gives (lat, lon) to lat/lon; null when either is not known. */
	static Long distance(Map<String, String> p, String lat, String lon) {
		try {
			return Math.round(metres(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")), new String[] { "", "", lat, lon }));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Where a user was last: the place of the user's latest post that has one, or null. */
	Post located(User u) {
		for (Post each : posts) {
			if (each.uid.equals(u.uid) && each.lat != null) {
				return each;
			}
		}
		return null;
	}

	static double metres(double lat, double lon, String[] place) {
		double dLat = Math.toRadians(Double.parseDouble(place[2]) - lat);
		double dLon = Math.toRadians(Double.parseDouble(place[3]) - lon) * Math.cos(Math.toRadians(lat));
		return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	static class App {
		String id, name, pkg, cat, type, fid;
		final Set<String> likes = new LinkedHashSet<String>();
	}

	String market(String path, Map<String, String> p) {
		String call = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		App one = market.get(p.get("appID"));
		if (call.equals("cat")) {
			boolean games = "200".equals(p.get("type"));
			return list(games ? "[" + json("id", "21", "name", "Games", "logo", "", "description", "", "type", "1") + "]"
					: "[" + json("id", "12", "name", "Tools", "logo", "", "description", "", "type", "0") + "]", 1, p);
		} else if (call.equals("recommend") || call.equals("applist") || call.equals("search")) {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (App a : market.values()) {
				if ((p.get("catID") == null || a.cat.equals(p.get("catID"))) && a.name.toLowerCase(Locale.US).contains(
						p.getOrDefault("q", "").toLowerCase(Locale.US))) {
					sb.append(n++ == 0 ? "" : ",").append(appJson(a, p.get("uid")));
				}
			}
			return list("[" + sb + "]", n, p);
		} else if (call.equals("appd")) {
			return one == null ? "{\"status\":0}" : appJson(one, p.get("uid"));
		} else if (call.equals("like")) {
			if (one == null || p.get("uid") == null) {
				return "{\"status\":0,\"msg\":\"no such app\"}";
			}
			if ("1".equals(p.get("like"))) {
				one.likes.add(p.get("uid"));
			} else {
				one.likes.remove(p.get("uid"));
			}
			return "{\"status\":1,\"msg\":\"\"}";
		} else if (call.equals("downloadurl")) {
			return one == null ? "{\"status\":0,\"msg\":\"no such app\"}"
					: "{\"status\":1,\"msg\":\"\",\"downloadUrl\":\"" + fileUrl(one.fid) + "\",\"versionCode\":1}";
		} else if (call.equals("push")) {
			return "{\"status\":0,\"push\":0,\"id\":0,\"type\":0,\"icon\":\"\",\"subtitle\":\"\",\"title\":\"\",\"typestr\":\"\",\"push_start_time\":\"\",\"push_end_time\":\"\"}";
		} else if (call.equals("updatechk")) {
			return "{\"status\":0,\"total\":0,\"push\":0,\"push_start_time\":\"\",\"push_end_time\":\"\",\"result\":[]}";
		} else if (call.equals("dlrec")) {
			return "{\"status\":0,\"msg\":\"\",\"weiboContent\":\"\",\"downloadUrl\":\"\"}";
		}
		return "ok";
	}

	private static String list(String items, int total, Map<String, String> p) {
		return "{\"total\":" + total + ",\"offset\":" + num(p.get("offset"), 0) + ",\"num\":" + num(p.get("num"), 10) + ",\"result\":" + items + "}";
	}

	private String appJson(App a, String uid) {
		return json("name", a.name, "iconUrl", "", "description", a.name, "downloadUrl", fileUrl(a.fid), "versionName", "1.0",
				"marketName", "", "packageName", a.pkg, "likes", String.valueOf(a.likes.size()), "screenshotsUrl", "",
				"screenshotsUrl_s", "", "developer", "", "updateInfo", "", "updateTime", "2012-10-10", "minVersion", "",
				"categorystr", "", "secondCatstr", "", "language", "")
				.replace("}", ",\"id\":" + a.id + ",\"appID\":" + a.id + ",\"size\":1,\"versionCode\":1,\"rating\":4.0,\"islike\":"
						+ (a.likes.contains(uid) ? 1 : 0) + ",\"downloadTimes\":0,\"category\":" + a.cat + ",\"secondCat\":0,\"isautoweibo\":0,\"isData\":false}");
	}

	// ---- the pop-up ad host ----

	public final List<String> adReports = new ArrayList<String>();
	private String adList;

	/**
	 * The ad list (winad.php), made at the first request: two market apps offered, one in a dialog
	 * with an icon, one full screen, and one whose time has ended; end times in seconds. Clicks
	 * reported (report.php) are kept.
	 */
	String ads(String path, Map<String, String> p) {
		if (path.endsWith("report.php")) {
			adReports.add(p.get("adid") + " " + p.get("action"));
			return "{\"status\":1}";
		}
		if (adList != null) {
			return adList;
		}
		long now = System.currentTimeMillis() / 1000;
		List<App> apps = new ArrayList<App>(market.values());
		String report = "http://adserver.example/interface/win/report.php";
		return adList = "{\"ads\":[" + ad("ad1", apps.get(0), picture(57, 57, 0x3366cc), "", "", 0, now + 86400, report) + ","
				+ ad("ad2", apps.get(1), "", picture(288, 432, 0x339966), "", 1, now + 2 * 86400, report) + ","
				+ ad("ad3", apps.get(2), picture(57, 57, 0xcc6633), "", "", 0, now - 86400, report) + "]}";
	}

	private String ad(String id, App app, String icon, String full, String dialog, int fullScreen, long end, String report) {
		return json("adid", id, "pkgname", app.pkg, "apkurl", fileUrl(app.fid), "adword", app.name + "\\nA tool for every day",
				"reporturl", report).replace("}", ",\"pics\":[\"" + icon + "\",\"" + full + "\",\"" + dialog
				+ "\"],\"fullscreen\":" + fullScreen + ",\"endtime\":" + end + "}");
	}

	/** A picture of one colour, kept as an upload; its address. */
	private String picture(int w, int h, int rgb) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String fid = newId();
		uploads.put(fid, out.toByteArray());
		return fileUrl(fid);
	}

	// ---- formats ----

	String userTags(User u, User me) {
		int fans = 0, posted = 0;
		for (User each : users.values()) {
			fans += each.follows.contains(u.uid) ? 1 : 0;
		}
		for (Post each : posts) {
			posted += each.uid.equals(u.uid) ? 1 : 0;
		}
		int relation = me.blocked.contains(u.uid) ? 4 : (me.follows.contains(u.uid) ? 1 : 0) + (u.follows.contains(me.uid) ? 2 : 0);
		int owned = 0;
		for (Group each : groups.values()) {
			owned += each.owner.equals(u.uid) ? 1 : 0;
		}
		return "<uid>" + u.uid + "</uid><nick>" + esc(u.nick) + "</nick><remark>" + esc(me.remarks.getOrDefault(u.uid, ""))
				+ "</remark><portrait>" + esc(u.portrait) + "</portrait><gender>" + u.gender + "</gender><location>"
				+ esc(u.location) + "</location>" + place(u.location) + "<intro>" + esc(u.intro)
				+ "</intro><groupinfo>" + owned + "</groupinfo><relation>" + relation + "</relation><attentions>" + u.follows.size() + "</attentions><fans>"
				+ fans + "</fans><mblogs>" + posted + "</mblogs><favorites>" + u.favourites.size() + "</favorites><visits>" + u.visits + "</visits>";
	}

	/** The province and city names of a location that the app sends as "province city". */
	static String place(String location) {
		String[] names = location.split(" ", 2);
		return "<province>" + esc(names[0]) + "</province><city>" + esc(names.length > 1 ? names[1] : "") + "</city>";
	}

	/** A post; with its distance in metres from the point the request gives, when both are known. */
	String mblogXml(Post m, Map<String, String> p) {
		User u = users.get(m.uid);
		int cmts = 0, reposts = 0;
		for (Comment c : comments) {
			cmts += c.mid.equals(m.id) ? 1 : 0;
		}
		for (Post each : posts) {
			reposts += m.id.equals(each.rootId) ? 1 : 0;
		}
		Post root = m.rootId == null ? null : post(m.rootId);
		StringBuilder sb = new StringBuilder("<mblog><mblogid>" + m.id + "</mblogid><uid>" + u.uid + "</uid><nick>" + esc(u.nick)
				+ "</nick><portrait>" + esc(u.portrait) + "</portrait><content>" + esc(m.text) + "</content><time>" + m.time / 1000
				+ "</time><src>" + SOURCE + "</src><rtnum>" + reposts + "</rtnum><commentnum>" + cmts + "</commentnum><likenum>"
				+ m.likes.size() + "</likenum><top>" + (m.top ? 1 : 0) + "</top>");
		if (m.pic != null) {
			sb.append("<pic>" + fileUrl(m.pic) + "</pic>");
		}
		Long far = m.lat == null ? null : distance(p, m.lat, m.lon);
		if (far != null) {
			sb.append("<distance>" + far + "</distance>");
		}
		if (root != null) {
			User ru = users.get(root.uid);
			sb.append("<rtrootid>" + root.id + "</rtrootid><rtrootuid>" + ru.uid + "</rtrootuid><rtrootnick>" + esc(ru.nick)
					+ "</rtrootnick><rtreason>" + esc(root.text) + "</rtreason>");
		}
		return sb + "</mblog>";
	}

	String commentXml(Comment c, User me) {
		User u = users.get(c.uid);
		Post of = post(c.mid);
		User ou = of == null ? null : users.get(of.uid);
		Comment to = null;
		for (Comment each : comments) {
			to = each.id.equals(c.replyTo) ? each : to;
		}
		return "<comment><cmtid>" + c.id + "</cmtid><mblogid>" + c.mid + "</mblogid><mbloguid>" + (ou == null ? "" : ou.uid)
				+ "</mbloguid><mblognick>" + (ou == null ? "" : esc(ou.nick)) + "</mblognick><mblogcontent>" + (of == null ? "" : esc(of.text))
				+ "</mblogcontent><uid>" + u.uid + "</uid><nick>" + esc(u.nick) + "</nick><portrait>" + esc(u.portrait)
				+ "</portrait><content>" + esc(c.text) + "</content><time>" + c.time / 1000 + "</time>"
				+ (to == null ? "" : "<replyid>" + to.id + "</replyid><replynick>" + esc(users.get(to.uid).nick) + "</replynick>") + "</comment>";
	}

	String messageXml(Message m, User me) {
		User with = users.get(m.from.equals(me.uid) ? m.to : m.from);
		return "<message><msgid>" + m.id + "</msgid><senderid>" + m.from + "</senderid><receiverid>" + m.to + "</receiverid><nick>"
				+ esc(users.get(m.from).nick) + "</nick><userid>" + with.uid + "</userid><username>" + esc(with.nick) + "</username><content>"
				+ esc(m.text) + "</content><time>" + m.time / 1000 + "</time><type>" + kind(m) + "</type>"
				+ (m.fid == null ? "" : "<attachmentid>" + m.fid + "</attachmentid>") + "</message>";
	}

	/** 0 text, 1 a picture, 2 a voice clip (its upload starts as an AMR file does). */
	int kind(Message m) {
		byte[] b = m.fid == null ? null : uploads.get(m.fid.split(",")[0]);
		return b == null ? 0 : new String(b, 0, Math.min(b.length, 5), StandardCharsets.ISO_8859_1).equals("#!AMR") ? 2 : 1;
	}

	/** A post as JSON, with its writer and a card of the writer's page. */
	String statusJson(Post m, User me) {
		User u = users.get(m.uid);
		return json("id", m.id, "mid", m.id, "text", m.text, "created_at", date(m.time)).replace("}", ",\"user\":" + userJson(u, me)
				+ ",\"page_info\":" + json("page_id", "user" + u.uid, "page_title", u.nick, "page_url", "sinaweibo://pageinfo?pageid=user" + u.uid)
				+ "}");
	}

	String userJson(User u, User me) {
		int fans = 0;
		for (User each : users.values()) {
			fans += each.follows.contains(u.uid) ? 1 : 0;
		}
		return json("id", u.uid, "screen_name", u.nick, "name", u.nick, "profile_image_url", u.portrait, "gender",
				"2".equals(u.gender) ? "f" : "m", "location", u.location, "description", u.intro, "remark", me.remarks.get(u.uid),
				"province", u.province, "city", u.city)
				.replace("}", ",\"followers_count\":" + fans + ",\"friends_count\":" + u.follows.size() + ",\"following\":"
						+ me.follows.contains(u.uid) + ",\"follow_me\":" + u.follows.contains(me.uid) + ",\"friendships_relation\":"
						+ (me.blocked.contains(u.uid) ? 4 : 0) + "}");
	}

	// ---- helpers ----

	Post post(String id) {
		for (Post each : posts) {
			if (each.id.equals(id)) {
				return each;
			}
		}
		return null;
	}

	User byNick(String nick) {
		for (User each : users.values()) {
			if (each.nick.equals(nick)) {
				return each;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String fileUrl(String fid) {
		return "http://127.0.0.1:" + port() + "/file/" + fid;
	}

	static <T> List<T> page(List<T> list, int page, int count) {
		int from = Math.max(0, (page - 1) * count);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + count));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String ok(String tags) {
		return xml("<root><result>1</result>" + tags + "</root>");
	}

	static String error(String no, String msg) {
		return xml("<root><errno>" + no + "</errno><errmsg>" + esc(msg) + "</errmsg></root>");
	}

	static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String date(long time) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(time));
	}

	static String field(String object, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",]*)\"?").matcher(object);
		return m.find() ? m.group(1) : "";
	}

	static String json(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
					.append(kv[i + 1] == null ? "" : kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb + "}";
	}
}
