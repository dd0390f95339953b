/*
 * Builds cache file paths and writes bitmaps into them. The directory is the external cache when
 * storage is mounted and that directory exists; otherwise it is the internal cache, and it is
 * created if missing. File names come from the last path segment of an image address.
 */
package com.example.sjq_zyzfwa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 图片的本地文件缓存，存放在应用缓存目录下。
 */
public class ImgDiskCache {

	/** 缓存目录：存储卡可用时为外部缓存目录，否则为内部缓存目录 */
	public static String getDiskDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getPath();
	}

	/** 缓存目录下名为 name 的文件的完整路径 */
	public static String getDiskCacheDir(Context context, String name) {
		return getDiskDirectory(context) + File.separator + getFileName(name);
	}

	/** 从图片地址中取出文件名（最后一个“/”之后的部分） */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1, so the whole string is kept; "a/b/c.jpg" gives
		// "c.jpg".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** 把图片保存到 path，成功返回 true */
	public static boolean saveFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The format follows the extension: only names ending in .png, in any case, are
			// written as PNG, and all others as JPEG at quality 100.
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
