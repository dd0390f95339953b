// Stands in for ImageCache of Google's BitmapFun sample (com.example.android.bitmapfun.util), which no
// registry serves: only the members the app calls. The caching itself is universal-image-loader's
// (see ImageFetcher).
package com.example.android.bitmapfun.util;

import android.content.Context;

/** 图片缓存（内存和磁盘由 universal-image-loader 管理） */
public class ImageCache {

	/** 缓存参数：磁盘缓存目录名 */
	public static class ImageCacheParams {
		public final String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	public ImageCache(Context context, ImageCacheParams params) {
	}
}
