/*
 * Read-only training detail. Text fields are strings, while Status and IsCollect are ints that
 * callers test directly instead of parsing.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 培训详情（GetTrainContent）
 */
public class TrainDetailsInfo {
	private String Name;// 培训名称
	private String StartDate;// 开始时间
	private String EndDate;// 结束时间
	private String Content;// 培训内容
	private String TrainAddress;// 培训地点
	private String EmployUnit;// 主办单位
	/**
	 * Callers must test for the empty string as well as null before loading an image.
	 */
	private String ImageUrl;// 图片地址，没有图片时为 ""
	/**
	 * Because this is an int, the JSON needs a number or a numeric string here for Gson to fill
	 * it.
	 */
	private int Status;// 1 = 当前用户已报名
	private int IsCollect;// 大于 0 = 当前用户已收藏

	public String getName() {
		return Name;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getContent() {
		return Content;
	}

	public String getTrainAddress() {
		return TrainAddress;
	}

	public String getEmployUnit() {
		return EmployUnit;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public int getStatus() {
		return Status;
	}

	public int getIsCollect() {
		return IsCollect;
	}
}
