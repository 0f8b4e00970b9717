// Stand-in for the Tencent weibo SDK (not served by any registry): posts a weibo to the backend stand-in and answers the callback
// with its reply.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import stubhttp.StubHttp;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, final HttpCallback callback, Class<?> cls, int resultType) {
		// The content goes into the form as it is given: the caller escapes "&" itself.
		final String reply = post("access_token=" + account.getAccessToken() + "&format=" + format + "&content=" + content);
		// As in the SDK, the reply reaches the callback later, on the main thread.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onResult(reply);
				}
			});
		}
	}

	private static String post(String body) {
		try {
			return StubHttp.post("/api/t/add", body);
		} catch (Exception e) {
			return null;
		}
	}
}
