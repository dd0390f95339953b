/*
 * Read-only map point. Latitude and longitude stay strings, so callers must parse them before
 * building coordinates.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 地图上显示的服务点：名称和经纬度。
 */
public class GetServiceTypeMapMsg {
	private String Name;// 名称
	private String Latitude;// 纬度
	private String Longitude;// 经度

	public String getName() {
		return Name;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}
}
