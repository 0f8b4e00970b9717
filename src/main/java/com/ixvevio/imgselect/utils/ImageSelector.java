/*
 * Starts ImageSelectorActivity for a result: the builder collects options, start writes them as
 * intent extras under these keys, and the chosen paths come back to the caller's onActivityResult
 * under SELECT_RESULT with the given request code.
 */
package com.ixvevio.imgselect.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvevio.imgselect.ImageSelectorActivity;

// 选图入口：builder() 设置选项后 start 打开选图页面，选中的路径以 "select_result" 返回
public class ImageSelector {
	public static final String SELECT_RESULT = "select_result";
	public static final String MAX_SELECT_COUNT = "max_select_count";
	public static final String IS_SINGLE = "is_single";

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private boolean single = false;
		private int maxSelectCount = 0;

		public Builder useCamera(boolean useCamera) {
			return this;
		}

		public Builder setSingle(boolean single) {
			this.single = single;
			return this;
		}

		public Builder canPreview(boolean canPreview) {
			return this;
		}

		public Builder setMaxSelectCount(int maxSelectCount) {
			this.maxSelectCount = maxSelectCount;
			return this;
		}

		public void start(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, ImageSelectorActivity.class);
			intent.putExtra(IS_SINGLE, single);
			// Single mode overrides the count, so setSingle(true).setMaxSelectCount(9) sends 1.
			intent.putExtra(MAX_SELECT_COUNT, single ? 1 : maxSelectCount);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
