/*
 * Launch screen that opens ListMore with empty c_in_type, c_in_value and c_in_wzsort extras and
 * finishes itself, so Back from ListMore does not return here.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// 启动页：打开更多菜单页
public class StartMain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ListMore.class);
		intent.putExtra("c_in_type", "");
		intent.putExtra("c_in_value", "");
		intent.putExtra("c_in_wzsort", "");
		startActivity(intent);
		finish();
	}
}
