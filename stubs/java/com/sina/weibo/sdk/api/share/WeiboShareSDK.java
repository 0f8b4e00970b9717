// Stand-in for the Sina weibo SDK (not served by any registry): the share API; sending posts the text and picture with the kept token
// through StatusesAPI to the backend stand-in.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.StatusesAPI;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				final boolean[] sent = { false };
				RequestListener listener = new RequestListener() {
					public void onComplete(String response) {
						sent[0] = true;
					}

					public void onWeiboException(WeiboException e) {
					}
				};
				Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
				String text = request.multiMessage.textObject == null ? "" : request.multiMessage.textObject.text;
				if (request.multiMessage.imageObject != null && request.multiMessage.imageObject.bitmap != null) {
					new StatusesAPI(token).upload(text, request.multiMessage.imageObject.bitmap, "0.0", "0.0", listener);
				} else {
					new StatusesAPI(token).update(text, "0.0", "0.0", listener);
				}
				return sent[0];
			}
		};
	}
}
