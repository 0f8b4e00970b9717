// Stand-in for the Sina weibo SDK (not served by any registry): the share interface of the weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
