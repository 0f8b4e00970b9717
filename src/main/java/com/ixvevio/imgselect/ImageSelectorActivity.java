/*
 * Builds one checkbox per image path from a MediaStore query under a confirm button; each
 * checkbox's label is the path itself, so confirming reads the checked labels back, checks their
 * count against the limit and returns them as the result.
 */
package com.ixvevio.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixvevio.imgselect.utils.ImageSelector;

import java.util.ArrayList;

// 选图页面：列出相册中的图片，最多选 max_select_count 张，确定后返回选中的路径
public class ImageSelectorActivity extends Activity {
	private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 9 when the caller passed no count; ImageSelector sends 1 in single mode.
		final int max = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 9);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		Button ok = new Button(this);
		ok.setText("确定");
		list.addView(ok);
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending so the
		// newest image comes first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves only the confirm button, and confirming then returns an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CheckBox box = new CheckBox(this);
				box.setText(cursor.getString(0));
				boxes.add(box);
				list.addView(box);
			}
			cursor.close();
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			ArrayList<String> paths = new ArrayList<String>();
			for (CheckBox box : boxes) {
				if (box.isChecked()) {
					paths.add(box.getText().toString());
				}
			}
			// Over the limit, for example three checked with a limit of 2, the page stays open
			// with a toast and keeps the checks so the user can untick some.
			if (paths.size() > max) {
				Toast.makeText(ImageSelectorActivity.this, "最多只能选" + max + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// RESULT_OK with the checked paths in list order, possibly none, under SELECT_RESULT.
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
			finish();
			}
		});
	}
}
