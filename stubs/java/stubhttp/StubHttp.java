// Stand-in helper shared by the SDK stand-ins of stubs/: posts a form to the backend stand-in
// (setting baike.server, default http://localhost:8090) and returns the reply body.
package stubhttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class StubHttp {
	public static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return post(url, body.toString());
	}

	// Posts a form body that the caller has already put together.
	public static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.startsWith("http") ? url : System.getProperty("baike.server", "http://localhost:8090") + url).openConnection();
		conn.setDoOutput(true);
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
