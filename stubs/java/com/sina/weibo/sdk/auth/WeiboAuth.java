// Stand-in for the Sina weibo SDK (not served by any registry): the app's authorization settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
