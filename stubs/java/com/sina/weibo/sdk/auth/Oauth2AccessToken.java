// Stand-in for the Sina weibo SDK (not served by any registry): an access token (access_token, expires_in seconds, uid).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	private long expiresTime = 0;

	public Oauth2AccessToken(String token, String uid, long expiresTime) {
		this.token = token == null ? "" : token;
		this.uid = uid == null ? "" : uid;
		this.expiresTime = expiresTime;
	}

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
		}
		return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"),
				System.currentTimeMillis() + expiresIn * 1000);
	}

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
