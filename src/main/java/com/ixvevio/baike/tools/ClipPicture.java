/*
 * Reads and overwrites the shared c_pub_cur_main_bitmap, so the caller takes the result from
 * pubapplication, not from the result intent. With no bitmap it shows an error toast and closes
 * with the default canceled result.
 */
package com.ixvevio.baike.tools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvevio.baike.FormPage;

// 裁剪图片：取 c_pub_cur_main_bitmap 中间的正方形，缩放到 c_go_width×c_go_height 后放回，以 RESULT_OK 返回
public class ClipPicture extends FormPage {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bitmap source = app().c_pub_cur_main_bitmap;
		if (source == null) {
			app().showpubToast("图片加载错误!");
			finish();
			return;
		}
		ImageView preview = new ImageView(this);
		preview.setImageBitmap(source);
		layout.addView(preview);
		addButton("确定裁剪", new View.OnClickListener() {
			public void onClick(View v) {
				int side = Math.min(source.getWidth(), source.getHeight());
				// The side is the shorter edge, placed at the centre: a 400x300 source gives side
				// 300, x offset 50 and y offset 0.
				Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
				// A missing c_go_width or c_go_height defaults to the side, which keeps the square
				// at its cropped size.
				app().c_pub_cur_main_bitmap = Bitmap.createScaledBitmap(square, getIntent().getIntExtra("c_go_width", side),
						getIntent().getIntExtra("c_go_height", side), true);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
