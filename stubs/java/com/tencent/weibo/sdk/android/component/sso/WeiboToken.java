// Stand-in for the Tencent weibo SDK (not served by any registry): a token handed to onAuthPassed.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String omasKey;
}
