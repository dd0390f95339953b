/*
 * Decodes a local image file at reduced resolution. A bounds-only pass reads its size, then a
 * power-of-two sample size is chosen so that the decoded long side ends up at 800 px or less.
 */
package com.example.sjq_zyzfwa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩：按比例采样读取本地图片，长边不超过 800 像素。
 */
public class ImageCompression {
	private static final int MAX_SIZE = 800;

	/** 读取并压缩图片，无法解码时返回 null */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只读取宽高
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		// When the bounds decode fails, the sizes stay at -1 or 0, so unreadable files return null
		// here.
		if (longer <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size until the long side fits. A 3000 px side gives 1500 and then
		// 750, so the sample size is 4.
		while (longer / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
