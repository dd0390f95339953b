// Stand-in for Baidu map SDK's MyLocationConfiguration (no registry serves the SDK).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
		this.icon = icon;
	}

	public enum LocationMode {
		NORMAL
	}
}
