/*
 * Keeps a local path and decodes it on the first getBitmap call, then reuses that bitmap; a failed
 * decode returns null and is tried again on the next call.
 */
package com.ixvevio.baike.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// 一张选中的图片：本地路径，取用时解码
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}
}
