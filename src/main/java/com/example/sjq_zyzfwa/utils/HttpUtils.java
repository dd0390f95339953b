/*
 * Static checks of connectivity and GPS state through the system ConnectivityManager and
 * LocationManager. Each call looks the service up again and keeps no state. The connectivity
 * checks differ only in which NetworkInfo they read and which flag they test.
 */
package com.example.sjq_zyzfwa.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与GPS状态判断工具。
 */
public class HttpUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 是否有任何一个网络处于已连接状态 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Scans every network the system reports rather than only the active one, and returns true
		// at the first one in CONNECTED state. A null array, or no connected entry, gives false.
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/** 网络是否连通 */
	public static boolean isNectivity(Context context) {
		return isNetworkConnected(context);
	}

	/** 当前网络是否可用 */
	public static boolean detect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Tests isAvailable, which can be true for a network that is possible but not yet
		// connected, unlike isNetworkConnected.
		return info != null && info.isAvailable();
	}

	/** 手机移动网络是否可用（可用时打开无线网络设置，否则打开WiFi设置） */
	public static boolean checkPhoneNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Asks only about the mobile network type; getNetworkInfo gives null when the device has
		// no such network.
		return mobile != null && mobile.isAvailable();
	}

	/** GPS是否打开 */
	public static boolean isOPenGPS(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
