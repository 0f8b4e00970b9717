/*
 * Loads an image from an http(s) URL or a local file path into an ImageView, caching decoded
 * bitmaps in memory per URL and target size. displayImage shows the placeholder and returns at
 * once on a cache hit. Otherwise a new background thread decodes and scales the image, stores it,
 * and posts it to the view on the main thread. The cache map is shared by these threads and
 * guarded by the instance lock.
 */
package com.ixvevio.baike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// 图片加载：网络地址或本地文件在后台读取，按宽高缩放后放入内存缓存再显示
public class ImageManager2 {
	private static ImageManager2 instance;
	private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	/**
	 * Size is part of the key, so "a.jpg" at 100x100 becomes "a.jpg#100x100" and is cached apart
	 * from the same file at 0x0.
	 */
	private static String key(String url, int width, int height) {
		return url + "#" + width + "x" + height;
	}

	public synchronized Bitmap readmemorycacheImage(String url, int width, int height) {
		return memoryCache.get(key(url, width, height));
	}

	// placeholder 小于等于0时不显示占位图；width、height 为0时保持原大小
	public void displayImage(final ImageView view, final String url, int placeholder, final int width, final int height, int round, int fade) {
		if (placeholder > 0) {
			view.setImageResource(placeholder);
		}
		Bitmap cached = readmemorycacheImage(url, width, height);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = null;
				try {
					// Any URL starting with "http", https included, is fetched over the network;
					// anything else is read as a file path.
					if (url.startsWith("http")) {
						InputStream in = new URL(url).openStream();
						bmp = BitmapFactory.decodeStream(in);
						in.close();
					} else {
						bmp = BitmapFactory.decodeFile(url);
					}
					// Scales only when both sizes are positive; otherwise the decoded size is
					// kept.
					if (bmp != null && width > 0 && height > 0) {
						bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
					}
				} catch (Exception e) {
				}
				// After a failed load nothing is cached and the view keeps the placeholder.
				if (bmp == null) {
					return;
				}
				final Bitmap loaded = bmp;
				synchronized (ImageManager2.this) {
					memoryCache.put(key(url, width, height), loaded);
				}
				// The ImageView may only be changed on the main thread, so the update goes through
				// the main-looper handler.
				mainHandler.post(new Runnable() {
					public void run() {
						view.setImageBitmap(loaded);
					}
				});
			}
		}).start();
	}
}
