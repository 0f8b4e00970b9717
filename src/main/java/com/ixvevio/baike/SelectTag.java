/*
 * Shows one field filled from the c_go_value extra; confirm hands its text to returnPrefs, which
 * stores it and closes the screen with RESULT_OK.
 */
package com.ixvevio.baike;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

// 选择标签页面：结果保存在 SelectTagText 的 tag_text 中
public class SelectTag extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText tag = addInput("标签", getIntent().getStringExtra("c_go_value"));
		addButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				returnPrefs("SelectTagText", "tag_text", tag.getText().toString());
			}
		});
	}
}
