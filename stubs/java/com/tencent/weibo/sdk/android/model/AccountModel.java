// Stand-in for the Tencent weibo SDK (not served by any registry): the account whose token signs the calls.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String accessToken = "";

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
