// Stand-in for the app's backend and the weibo open APIs: one small HTTP server on localhost that
// keeps what it is sent in memory. Start: java stubs/server/backend/BackendServer.java [port]
// (default 8090, the app's default setting baike.server=http://localhost:8090).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	private static final String[] VIDEO_HOSTS = { "douyin.", "kuaishou.", "xhslink." };
	private final HttpServer server;
	/** Fan settings saved with lb21, by c_uid. */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	/** Users whose fan function is opened (paid); set by the billing side, in tests by the test. */
	public final Set<String> opened = ConcurrentHashMap.newKeySet();
	public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	/** Weibo posts received, each with its fields and the path it came to. */
	public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
	/** Every request as "METHOD path". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Backend stand-in on http://localhost:" + s.port());
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> map = new LinkedHashMap<>();
		if (body == null || body.isEmpty()) {
			return map;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + path);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		byte[] raw = buf.toByteArray();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		Map<String, String> p = path.startsWith("/upload/uploadpic") ? q : form(new String(raw, StandardCharsets.UTF_8));
		String type = "text/plain; charset=utf-8";
		byte[] out;
		if (path.endsWith("/qsyapi.php")) {
			out = qsyapi(p).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/wyx/savepubdata.asp")) {
			out = save(p).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/wyx/readpubxml.asp")) {
			type = "text/xml; charset=utf-8";
			out = read(p).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/upload/uploadpic")) {
			String name = q.get("c_uid") + "_" + q.get("c_type") + "_" + pictures.size() + ".jpg";
			pictures.put(name, multipartFile(raw, ex.getRequestHeaders().getFirst("Content-Type")));
			out = ("http://localhost:" + port() + "/upload/pic/" + name).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/upload/pic/") && pictures.containsKey(path.substring(12))) {
			type = "image/jpeg";
			out = pictures.get(path.substring(12));
		} else if (path.startsWith("/2/") || path.startsWith("/api/")) {
			type = "application/json; charset=utf-8";
			out = weibo(path, p, q).getBytes(StandardCharsets.UTF_8);
		} else {
			type = "text/html; charset=utf-8";
			out = ("<html><body><h3>" + xml(path) + "</h3><p>" + xml(String.valueOf(ex.getRequestURI().getQuery()))
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 400 : 200, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	private static byte[] multipartFile(byte[] raw, String contentType) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	// Watermark removal: the text was URL-encoded once by the app before signing.
	private String qsyapi(Map<String, String> p) {
		String sign = md5("coop_dyqsy_" + p.get("c_lb") + p.get("c_lm") + p.get("c_uid") + p.get("c_txt") + p.get("c_app"));
		if (!sign.equals(p.get("c_sign"))) {
			return "{\"code\":\"101\",\"msg\":\"签名错误！\"}";
		}
		Matcher m = Pattern.compile("https?://[^\\s]+").matcher(URLDecoder.decode(p.get("c_txt"), StandardCharsets.UTF_8));
		if (!m.find()) {
			return "{\"code\":\"102\",\"msg\":\"没有找到视频链接地址。\"}";
		}
		String link = m.group();
		String host = link.replaceFirst("https?://", "").replaceFirst("/.*", "");
		boolean known = false;
		for (String h : VIDEO_HOSTS) {
			known |= host.contains(h);
		}
		if (!known) {
			return "{\"code\":\"104\",\"msg\":\"暂不支持该平台的视频链接。\"}";
		}
		String video = link.replaceFirst("\\?.*", "");
		if (video.replaceFirst("https?://[^/]+/?", "").isEmpty()) {
			return "{\"code\":\"105\",\"msg\":\"该链接没有视频，无法去水印。\"}";
		}
		return "{\"code\":\"200\",\"msg\":\"ok\",\"data\":\"" + video.replace("\"", "") + "\"}";
	}

	private String save(Map<String, String> p) {
		String date = p.getOrDefault("c_acdate", "");
		if (!"21".equals(p.get("c_lb")) || !md5("SAVE_DATA_SALT_PLACEHOLDER_21" + date).equals(p.get("c_ac"))
				|| p.getOrDefault("c_uid", "").isEmpty()) {
			return "0";
		}
		users.put(p.get("c_uid"), new HashMap<>(p));
		return "1";
	}

	private String read(Map<String, String> p) {
		String uid = p.getOrDefault("c_uid", "");
		if (!md5("PUB_DATA_SALT_PLACEHOLDER_" + p.get("c_acdate")).equals(p.get("c_ac"))) {
			return "error";
		}
		if ("28".equals(p.get("c_lb"))) {
			Map<String, String> u = users.getOrDefault(uid, new HashMap<>());
			String flag = opened.contains(uid) ? ("2".equals(u.get("c_f")) ? "2" : "1") : "0";
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
			for (String k : new String[] { "c_pic", "c_qunpic", "c_text", "c_classno", "c_classname", "c_glat", "c_glng", "c_mob" }) {
				sb.append('<').append(k).append('>').append(xml(u.get(k))).append("</").append(k).append('>');
			}
			return sb.append("<c_flag>").append(flag).append("</c_flag></data>").toString();
		}
		if ("33".equals(p.get("c_lb"))) {
			if (!md5("LIST_SALT_PLACEHOLDER_33" + uid + p.get("i_num")).equals(p.get("c_ac2"))) {
				return "error";
			}
			List<Map<String, String>> fans = new ArrayList<>();
			for (Map<String, String> u : users.values()) {
				if (!u.get("c_uid").equals(uid) && opened.contains(u.get("c_uid")) && "1".equals(u.get("c_f"))
						&& !u.getOrDefault("c_mob", "").isEmpty()) {
					fans.add(u);
				}
			}
			if ("0".equals(p.get("c_fs"))) {
				Collections.shuffle(fans);
			}
			fans = fans.subList(0, Math.min(fans.size(), Integer.parseInt(p.getOrDefault("i_num", "20"))));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data><date_count>" + fans.size() + "</date_count>");
			for (Map<String, String> u : fans) {
				String name = u.getOrDefault("c_username", "").isEmpty() ? u.get("c_uid") : u.get("c_username");
				sb.append("<lists><c_uid>").append(xml(u.get("c_uid"))).append("</c_uid><c_username>").append(xml(name))
						.append("</c_username><c_mob>").append(xml(u.get("c_mob"))).append("</c_mob></lists>");
			}
			return sb.append("</data>").toString();
		}
		return "error";
	}

	// Weibo open API stand-ins: posts are kept; profiles are made from the ids sent.
	private String weibo(String path, Map<String, String> p, Map<String, String> q) {
		// Any non-empty access_token passes this check, while the real Sina and Tencent weibo APIs
		// accept only unexpired tokens they issued; Sina also reports its errors with error and
		// error_code fields rather than errcode.
		String token = p.containsKey("access_token") ? p.get("access_token") : q.getOrDefault("access_token", "");
		if (token.isEmpty()) {
			return "{\"errcode\":1,\"msg\":\"invalid access_token\"}";
		}
		if (path.equals("/2/users/show.json")) {
			// The real Sina users/show reply holds many more profile fields than these three,
			// taken from the stored account.
			return "{\"id\":" + p.get("uid") + ",\"domain\":\"\",\"screen_name\":\"weibo_" + p.get("uid") + "\"}";
		}
		if (path.equals("/api/user/info")) {
			String openid = q.getOrDefault("openid", "");
			// The real Tencent user info reply also carries many more fields than head, name and
			// nick.
			return "{\"errcode\":0,\"msg\":\"ok\",\"data\":{\"head\":\"\",\"name\":\"t_" + openid + "\",\"nick\":\"nick_" + openid + "\"}}";
		}
		Map<String, String> post = new HashMap<>(p);
		post.put("path", path);
		post.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		posts.add(post);
		String text = post.containsKey("status") ? post.get("status") : post.getOrDefault("content", "");
		// A real Sina status reply is the status object itself, without errcode or msg, and both
		// services issue their own ids rather than a count of the posts kept here; Tencent t/add
		// also nests its id inside a data object.
		return "{\"errcode\":0,\"msg\":\"ok\",\"id\":" + posts.size() + ",\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"has_pic\":" + post.containsKey("pic") + "}";
	}
}
