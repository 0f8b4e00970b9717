/*
 * Shows a plain text screen whose first line is the runtime class name, so each empty subclass
 * titles itself, followed by one "key: value" line per intent extra.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// 只显示页面的基础类：标题为页面名称，下面列出调用方传入的参数
public class ExtrasPage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Append takes an Object here, so a null extra prints as "null"; line order
				// follows the Bundle's key set and is not fixed.
				text.append('\n').append(key).append(": ").append(extras.get(key));
			}
		}
		TextView view = new TextView(this);
		view.setPadding(16, 16, 16, 16);
		view.setText(text);
		setContentView(view);
	}
}
