/*
 * Opens the image picker as soon as it starts and only relays its result. Chosen paths arrive in
 * onActivityResult and are appended to the shared Bimp.tempSelectBitmap list. The screen finishes
 * whether or not anything was picked. It stays in PublicWay.activityList for its lifetime so the
 * surrounding flow can close it.
 */
package com.ixvevio.baike.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.baike.photo.util.Bimp;
import com.ixvevio.baike.photo.util.ImageItem;
import com.ixvevio.baike.photo.util.PublicWay;
import com.ixvevio.imgselect.utils.ImageSelector;

// 相册选图：最多选 c_num 张，选中的图片放入 Bimp.tempSelectBitmap 后返回
public class AlbumSelPhoto extends Activity {
	private static final int REQUEST_SELECT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicWay.activityList.add(this);
		// Defaults to 1 when the extra is absent, which selects single-choice mode.
		int num = getIntent().getIntExtra("c_num", 1);
		ImageSelector.builder().useCamera(false).setSingle(num == 1).canPreview(false).setMaxSelectCount(num).start(this, REQUEST_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
			// Paths are appended, so selections made before stay in the list.
			for (String path : data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)) {
				Bimp.tempSelectBitmap.add(new ImageItem(path));
			}
			// Bimp.max becomes the total list size, earlier items included.
			Bimp.max = Bimp.tempSelectBitmap.size();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}
}
