/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * the external cache directory as well. Sizes are summed recursively over every file below a
 * directory and then turned into a string with one decimal place and a unit. Clearing removes
 * everything below each cache directory but keeps the directories themselves.
 */
package com.example.sjq_zyzfwa.utils;

import java.io.File;
import java.math.BigDecimal;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）。
 */
public class DataCleanManagerUtils {

	/** 缓存总大小，如 "0.0Byte"、"12.3KB"、"1.2MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// The external cache counts only while storage reports MEDIA_MOUNTED; otherwise the total
		// is the internal cache alone.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** 清除全部缓存 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录中的全部内容（目录本身保留） */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are emptied first because File.delete only removes an empty
			// directory.
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}

	/** 目录大小（字节） */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			// A plain file adds its own length, and a missing or null path adds 0.
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/** 格式化大小 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Below 1024 bytes the raw double is printed, so 500 bytes gives "500.0Byte". For 1536
		// bytes, kiloByte is 1.5, which gives "1.5KB".
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
