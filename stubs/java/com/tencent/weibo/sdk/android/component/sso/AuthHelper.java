// Stand-in for the Tencent weibo SDK (not served by any registry): sign-in through the Tencent client; a plain stand-in: without the
// client installed it reports onWeiBoNotInstalled, with it it grants a new token at once.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.UUID;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String extra) {
		OnAuthListener current = listener;
		if (current == null) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo("com.tencent.WBlog", 0);
		} catch (Exception e) {
			current.onWeiBoNotInstalled();
			return false;
		}
		WeiboToken token = new WeiboToken();
		token.accessToken = UUID.randomUUID().toString();
		token.expiresIn = 604800;
		token.openID = Long.toHexString(System.currentTimeMillis());
		token.omasKey = UUID.randomUUID().toString();
		current.onAuthPassed("", token);
		return true;
	}
}
