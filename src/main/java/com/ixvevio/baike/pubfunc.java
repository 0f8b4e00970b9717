/*
 * HTTP helpers built on HttpURLConnection. getContent and sendPostRequest both end in request,
 * which sets one timeout for connect and read, sends an optional form body and turns each outcome
 * into a string. readBody drains a response for request and for the upload in pubapplication.
 */
package com.ixvevio.baike;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// 公用的HTTP读取函数
public class pubfunc {

	// GET请求，返回内容；应答不是200时返回 http_error_400，连接失败返回空串
	public static String getContent(String url, String encoding, int timeoutSeconds) {
		return request(url, null, encoding, timeoutSeconds);
	}

	// POST表单请求，参数按encoding编码
	public static String sendPostRequest(String url, Map<String, String> params, String encoding, int timeoutSeconds) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined as k1=v1&k2=v2 in HashMap order. Keys are written unchanged and
				// only values are encoded, e.g. c_uid "a b" becomes "c_uid=a+b".
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty one, giving "key=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, encoding));
			}
		} catch (Exception e) {
			// An unsupported encoding name ends here with "".
			return "";
		}
		return request(url, body.toString(), encoding, timeoutSeconds);
	}

	// 读取应答内容
	static String readBody(HttpURLConnection conn, String encoding) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until end of stream and decodes once at the end, so multi-byte characters split
		// across chunks come out intact.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString(encoding);
	}

	private static String request(String url, String postBody, String encoding, int timeoutSeconds) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Seconds to milliseconds: 6 becomes 6000 ms for both connect and read.
			conn.setConnectTimeout(timeoutSeconds * 1000);
			conn.setReadTimeout(timeoutSeconds * 1000);
			// A null body means GET; any non-null body, even an empty one, is sent as POST.
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes(encoding));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Every non-200 status, 404 and 500 alike, returns this same string.
				return "http_error_400";
			}
			return readBody(conn, encoding);
		} catch (Exception e) {
			// Connection, timeout and read errors all return "".
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
