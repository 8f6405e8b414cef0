/*
 * Stand-in for the app's backend, not the real service: a small HTTP server on the loopback
 * address, port 18080, written from the app's own calls. It keeps a record per user (by yyuid)
 * from those calls and answers from it:
 *   POST /v1.0/user/getNick.php        form yyuid, phone, ticket          -> {"code":0,"nick":".."} | {"code":-1}
 *   POST /v1.0/user/setNick.php        form yyuid, phone, nick, testTime  -> {"code":0} | {"code":-1}
 *   POST /v1.0/teacher/check.php       form yyuid, phone, ticket          -> {"code":0} assigned | {"code":-1} none
 *   POST /v1.0/teacher/distribute.php  form yyuid, phone, ticket, satisfaction ("1"|"2") -> {"code":0} | {"code":-1}
 *   POST /v1.0/grab/info.php           form yyuid, phone, ticket  -> {"code":0,"grabUser":{"tname":prize}} | {"code":-4}
 *   POST /v1.0/system/config.php       JSON {channel,platform,appId,version,appKey} -> {"code":0,"data":{"getPracValidText":".."}}
 *   POST /interface/v1.0/system/upgrade.php  form req = JSON {platform,versionId,version,appId,deviceId}
 *        -> {"code":0,"msg":"ok","data":{"version","versionId","force","updateInfo","downloadUrl"}}
 *   GET  /download/oralpractice-<version>.apk  the APK of the latest version (a small generated zip)
 *   POST /feedback/upload.php          multipart; 200 valid, 400 incomplete, 403 bad filetoken
 * Runs and tests seed and read it through start(): user(uid), seedPrize, setLatest, lastFeedback, reset.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.android.educommon.util.Md5Hash;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer implements HttpHandler {

	public static final int PORT = 18080;
	static final String FEEDBACK_SECRET = "YOUR_FEEDBACK_SECRET";
	static final String[] FEEDBACK_FIELDS = {"appid", "time", "filetoken", "platform", "channel", "version_name",
			"version_code", "yyuid", "username", "msg", "deviceInfo", "loglevel"};
	static final String[] TEACHERS = {"Alice", "Brian", "Cindy"};

	/** A user's record, made by the first call that names the uid. */
	public static class User {
		public String phone;
		public String nick;
		public String testTime;
		public String satisfaction;
		public String teacher;
		/** Scratch-card prize; 0 means none (the sorry card). */
		public int prize;
	}

	private static BackendServer instance;

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final Map<Long, User> users = new HashMap<Long, User>();
	private int assigned;
	private String latestName;
	private int latestCode;
	private boolean latestForce;
	private Map<String, Object> lastFeedback;

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server once per JVM and returns the running instance. */
	public static synchronized BackendServer start() {
		if (instance == null) {
			try {
				instance = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in cannot listen on port " + PORT, e);
			}
		}
		return instance;
	}

	/** The record of a uid, made when missing; tests may set its fields directly. */
	public synchronized User user(long uid) {
		User user = users.get(uid);
		if (user == null) {
			user = new User();
			users.put(uid, user);
		}
		return user;
	}

	public synchronized void seedPrize(long uid, int prize) {
		user(uid).prize = prize;
	}

	/** The newest published version; null name means nothing is published. */
	public synchronized void setLatest(String versionName, int versionCode, boolean force) {
		latestName = versionName;
		latestCode = versionCode;
		latestForce = force;
	}

	/** Fields of the last accepted feedback upload, with "file" (bytes) and "filename" when a file came. */
	public synchronized Map<String, Object> lastFeedback() {
		return lastFeedback == null ? null : new LinkedHashMap<String, Object>(lastFeedback);
	}

	public synchronized void reset() {
		users.clear();
		assigned = 0;
		latestName = null;
		lastFeedback = null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
			if (path.startsWith("/download/")) {
				download(exchange, path);
			} else if (path.equals("/feedback/upload.php")) {
				send(exchange, feedback(exchange.getRequestHeaders().getFirst("Content-Type"), body), "text/plain", new byte[0]);
			} else {
				Object answer = answer(exchange, path, body);
				if (answer == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			exchange.close();
		}
	}

	private synchronized Object answer(HttpExchange exchange, String path, byte[] body) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		if (path.equals("/v1.0/system/config.php")) {
			return config(body, res);
		}
		Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
		if (path.equals("/interface/v1.0/system/upgrade.php")) {
			return upgrade(form.get("req"), exchange.getRequestHeaders().getFirst("Host"), res);
		}
		if (!path.startsWith("/v1.0/user/") && !path.startsWith("/v1.0/teacher/") && !path.equals("/v1.0/grab/info.php")) {
			return null;
		}
		User user;
		try {
			user = user(Long.parseLong(form.get("yyuid")));
		} catch (NumberFormatException e) {
			res.put("code", -1);
			return res;
		}
		if (form.get("phone") != null) {
			user.phone = form.get("phone");
		}
		int code = -1;
		if (path.equals("/v1.0/user/getNick.php")) {
			if (user.nick != null) {
				code = 0;
				res.put("nick", user.nick);
			}
		} else if (path.equals("/v1.0/user/setNick.php")) {
			String nick = form.get("nick");
			String testTime = form.get("testTime");
			if (nick != null && nick.trim().length() > 0 && testTime != null && testTime.length() > 0) {
				user.nick = nick;
				user.testTime = testTime;
				code = 0;
			}
		} else if (path.equals("/v1.0/teacher/check.php")) {
			code = user.teacher != null ? 0 : -1;
		} else if (path.equals("/v1.0/teacher/distribute.php")) {
			String satisfaction = form.get("satisfaction");
			if ("1".equals(satisfaction) || "2".equals(satisfaction)) {
				user.satisfaction = satisfaction;
				if (user.teacher == null) {
					user.teacher = TEACHERS[assigned++ % TEACHERS.length];
				}
				code = 0;
			}
		} else if (path.equals("/v1.0/grab/info.php")) {
			if (user.prize > 0) {
				code = 0;
				Map<String, Object> grabUser = new LinkedHashMap<String, Object>();
				grabUser.put("tname", user.prize);
				res.put("grabUser", grabUser);
			} else {
				code = -4;
			}
		} else {
			return null;
		}
		res.put("code", code);
		return res;
	}

	private Object config(byte[] body, Map<String, Object> res) {
		JsonObject req;
		try {
			req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			res.put("code", -1);
			return res;
		}
		String channel = req.has("channel") ? req.get("channel").getAsString() : "official";
		int version = req.has("version") ? req.get("version").getAsInt() : 0;
		// Cards given out by the official channel hold for 30 days, those of other channels for 15.
		int days = "official".equals(channel) ? 30 : 15;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("getPracValidText", "有效期" + days + "天（" + channel + "渠道，版本" + version + "）");
		res.put("code", 0);
		res.put("data", data);
		return res;
	}

	private Object upgrade(String reqJson, String host, Map<String, Object> res) {
		JsonObject req;
		try {
			req = JsonParser.parseString(reqJson).getAsJsonObject();
		} catch (RuntimeException e) {
			res.put("code", -1);
			res.put("msg", "bad req");
			return res;
		}
		int versionId = req.has("versionId") ? req.get("versionId").getAsInt() : 0;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (latestName != null && latestCode > versionId) {
			data.put("version", latestName);
			data.put("versionId", latestCode);
			data.put("force", latestForce ? 1 : 0);
			data.put("updateInfo", "新版本 " + latestName + "（" + latestCode + "）");
			data.put("downloadUrl", "http://" + host + "/download/oralpractice-" + latestName + ".apk");
		} else {
			// Nothing newer: the client's own version is the latest.
			data.put("version", req.has("version") ? req.get("version").getAsString() : null);
			data.put("versionId", versionId);
			data.put("force", 0);
			data.put("updateInfo", "");
		}
		res.put("code", 0);
		res.put("msg", "ok");
		res.put("data", data);
		return res;
	}

	private void download(HttpExchange exchange, String path) throws IOException {
		byte[] apk = null;
		synchronized (this) {
			if (latestName != null && path.equals("/download/oralpractice-" + latestName + ".apk")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("oralpractice " + latestName + " " + latestCode + "\n").getBytes(StandardCharsets.UTF_8));
				zip.close();
				apk = out.toByteArray();
			}
		}
		if (apk == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/vnd.android.package-archive", apk);
		}
	}

	/** Checks and stores one multipart upload; returns the HTTP status. */
	private int feedback(String contentType, byte[] body) {
		Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (m == null || !contentType.startsWith("multipart/form-data") || !m.find()) {
			return 400;
		}
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		// ISO-8859-1 keeps one char per byte, so the parts can be cut as text and turned back into bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = text.split(Pattern.quote("--" + m.group(1)));
		Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i];
			int split = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = namePattern.matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher file = filePattern.matcher(headers);
			if (file.find()) {
				fields.put("filename", file.group(1));
				fields.put(name.group(1), bytes);
			} else {
				fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		for (String field : FEEDBACK_FIELDS) {
			if (!(fields.get(field) instanceof String)) {
				return 400;
			}
		}
		if (!Md5Hash.md5(fields.get("time") + FEEDBACK_SECRET).equals(fields.get("filetoken"))) {
			return 403;
		}
		synchronized (this) {
			lastFeedback = fields;
		}
		return 200;
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return form;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
