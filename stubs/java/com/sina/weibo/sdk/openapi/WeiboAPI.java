// Stand-in for the Sina weibo SDK (not served by any registry): calls the backend stand-in and hands its reply to the listener.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Map;

import stubhttp.StubHttp;

class WeiboAPI {
	final Oauth2AccessToken token;

	WeiboAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	void request(String path, Map<String, String> params, RequestListener listener) {
		params.put("access_token", token.getToken());
		try {
			listener.onComplete(StubHttp.post(path, params));
		} catch (Exception e) {
			listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
		}
	}
}
