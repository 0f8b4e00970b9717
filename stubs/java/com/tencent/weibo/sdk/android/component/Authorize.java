// Stand-in for the Tencent weibo SDK (not served by any registry): the in-app sign-in screen; a plain stand-in that keeps a new token
// (ACCESS_TOKEN, EXPIRES_IN, OPEN_ID, OPEN_KEY) in Util's preferences and returns RESULT_OK.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.saveSharePersistent(this, "ACCESS_TOKEN", UUID.randomUUID().toString());
		Util.saveSharePersistent(this, "EXPIRES_IN", "604800");
		Util.saveSharePersistent(this, "OPEN_ID", Long.toHexString(System.currentTimeMillis()));
		Util.saveSharePersistent(this, "OPEN_KEY", UUID.randomUUID().toString());
		setResult(RESULT_OK);
		finish();
	}
}
