// Stands in for ImageFetcher of Google's BitmapFun sample (com.example.android.bitmapfun.util), which no
// registry serves: only the members the app calls, handing the loading on to universal-image-loader.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 异步加载网络图片，加载时显示占位图 */
public class ImageFetcher {
	private int loadingImage;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	/** data 是图片地址 */
	public void loadImage(Object data, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.cacheInMemory(true).cacheOnDisk(imageCache != null).build();
		ImageLoader.getInstance().displayImage(String.valueOf(data), imageView, options);
	}
}
