/*
 * Base for simple form screens. onCreate puts a vertical LinearLayout inside a ScrollView.
 * Subclasses call super.onCreate first, then stack fields and buttons with addInput and addButton,
 * which add to that layout in call order. returnPrefs ends the screen by writing string pairs to a
 * named SharedPreferences file and returning RESULT_OK, and the caller reads the values once the
 * result arrives.
 */
package com.ixvevio.baike;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

// 简单表单页面的基础类：竖排的输入框和按钮
public class FormPage extends Activity {
	/**
	 * Null until onCreate runs, so addInput and addButton only work after super.onCreate.
	 */
	protected LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	/**
	 * The cast only works when the manifest declares pubapplication as the application class.
	 */
	protected pubapplication app() {
		return (pubapplication) getApplication();
	}

	protected EditText addInput(String hint, String value) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setText(value);
		layout.addView(edit);
		return edit;
	}

	protected Button addButton(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
		return button;
	}

	// 保存一个返回值到 SharedPreferences 后以 RESULT_OK 返回
	protected void returnPrefs(String prefs, String... keyValues) {
		SharedPreferences.Editor editor = getSharedPreferences(prefs, MODE_PRIVATE).edit();
		// keyValues alternates key and value, e.g. ("city_name", "x", "city_info", "y"); an odd
		// count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		// commit writes synchronously, so the values are stored before the caller receives
		// RESULT_OK.
		editor.commit();
		setResult(RESULT_OK);
		finish();
	}
}
