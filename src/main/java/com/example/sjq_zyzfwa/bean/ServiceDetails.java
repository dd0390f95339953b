package com.example.sjq_zyzfwa.bean;

/**
 * 服务活动（服务类型）列表项。
 */
public class ServiceDetails {
	public String Id;// 服务ID
	public String Name;// 服务活动名称
	public String EndDate;// 结束时间
	public String ImageUrl;// 图片地址
	public String ServeAddress;// 服务地址
	public String MaxiMum;// 人数

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getServeAddress() {
		return ServeAddress;
	}

	public String getMaxiMum() {
		return MaxiMum;
	}

	public void setMaxiMum(String maxiMum) {
		MaxiMum = maxiMum;
	}
}
