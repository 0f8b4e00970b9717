// Stand-in for the Tencent weibo SDK (not served by any registry): the reply callback.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object result);
}
