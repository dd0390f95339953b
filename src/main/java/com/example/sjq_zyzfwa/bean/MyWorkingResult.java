/*
 * Read-only activity that can be reported for hours. Dates are strings, so any range check needs
 * parsing first.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 可以申报工时的一个活动。
 */
public class MyWorkingResult {
	private String Id;// 活动ID
	private String Name;// 活动名称
	private String ServeAddress;// 服务地点
	private String StartDate;// 开始时间
	private String EndDate;// 结束时间

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getServeAddress() {
		return ServeAddress;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}
}
