/*
 * Wraps the shared Universal-Image-Loader singleton with display options that cache images both in
 * memory and on disk. Every constructor ends up in the first one, and the list variant also pauses
 * loading while the list flings. The library needs the singleton initialised with a configuration
 * before display is called.
 */
package com.example.sjq_zyzfwa.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 网络图片加载（内存和磁盘缓存），基于 Universal-Image-Loader。
 */
public class MyXUtilsImageLoaderUtils {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyXUtilsImageLoaderUtils(Context context) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public MyXUtilsImageLoaderUtils(Context context, boolean isHead) {
		this(context);
	}

	/** 列表快速滑动时暂停加载 */
	public MyXUtilsImageLoaderUtils(Context context, boolean isHead, ListView listView) {
		this(context);
		// The arguments false and true keep loading during a normal scroll and pause it only
		// during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
	}

	public MyXUtilsImageLoaderUtils(Context context, int threadCount) {
		this(context);
	}

	/** 显示网络图片，isHead 为 true 时是头像 */
	public void display(ImageView imageView, String url, boolean isHead) {
		imageLoader.displayImage(url, imageView, options);
	}

	/** 清除内存和磁盘缓存 */
	public void clearCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}
}
