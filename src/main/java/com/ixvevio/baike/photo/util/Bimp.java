/*
 * Static holders shared between screens: the chosen images, and a count that AlbumSelPhoto sets to
 * the list size.
 */
package com.ixvevio.baike.photo.util;

import java.util.ArrayList;

// 选中的图片列表，在选图页面和使用页面之间传递
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
