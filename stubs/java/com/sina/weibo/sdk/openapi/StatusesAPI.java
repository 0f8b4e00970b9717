// Stand-in for the Sina weibo SDK (not served by any registry): posts a status, with or without a picture.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.util.Base64;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken token) {
		super(token);
	}

	private Map<String, String> status(String text, String lon, String lat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", text);
		params.put("long", lon);
		params.put("lat", lat);
		return params;
	}

	public void update(String text, String lon, String lat, RequestListener listener) {
		request("/2/statuses/update.json", status(text, lon, lat), listener);
	}

	public void upload(String text, Bitmap pic, String lon, String lat, RequestListener listener) {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// Unlike the Sina SDK, which uploads the picture as a multipart file part, this stub sends
		// it as a Base64 JPEG string in an ordinary form field.
		pic.compress(Bitmap.CompressFormat.JPEG, 80, jpg);
		Map<String, String> params = status(text, lon, lat);
		params.put("pic", Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP));
		request("/2/statuses/upload.json", params, listener);
	}
}
