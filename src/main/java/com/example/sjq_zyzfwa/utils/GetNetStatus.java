/*
 * Reports whether the system's active network exists and is connected; with no active network the
 * answer is false.
 */
package com.example.sjq_zyzfwa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取网络状态。
 */
public class GetNetStatus {

	/** 是否有已连接的网络 */
	public static boolean GetNetStatusInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
