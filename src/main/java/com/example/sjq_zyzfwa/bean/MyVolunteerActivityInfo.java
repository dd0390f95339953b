/*
 * Read-only row of the user's activity list. Every value, including dates and counts, is kept as
 * the server's string.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 我参加的一个志愿活动（我的志愿活动列表的一行）。
 */
public class MyVolunteerActivityInfo {
	private String Id;// 活动ID
	private String Title;// 活动名称
	private String StartDate;// 开始时间
	private String EndDate;// 结束时间
	private String ServeAddress;// 服务地点
	/**
	 * ApplyCount is a string, so it must be parsed before any arithmetic or numeric comparison.
	 */
	private String ApplyCount;// 报名人数
	private String ImageUrl;// 活动图片

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getServeAddress() {
		return ServeAddress;
	}

	public String getApplyCount() {
		return ApplyCount;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
