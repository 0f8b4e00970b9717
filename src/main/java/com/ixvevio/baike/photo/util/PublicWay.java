/*
 * Static list of open Activities; AlbumSelPhoto adds itself in onCreate and removes itself in
 * onDestroy.
 */
package com.ixvevio.baike.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// 选图流程中打开的页面，保存完成后一起关闭
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
