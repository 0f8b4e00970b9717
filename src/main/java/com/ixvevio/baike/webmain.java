/*
 * Shows a full-screen WebView that loads the URL passed in the c_cur_url extra.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 网页页面：打开 c_cur_url
public class webmain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// With a WebViewClient set, links followed in the page load inside this WebView instead of
		// being handed to another app.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("c_cur_url"));
	}
}
