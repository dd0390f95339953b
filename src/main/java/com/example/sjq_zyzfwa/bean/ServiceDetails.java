/*
 * Exposes TotalTypeInfo's inherited fields through getters, with setters only for Id, Name and
 * MaxiMum. ServeTypeByMyOrganization reuses all of these by extending it.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 服务活动（服务类型）列表项：TotalTypeInfo 的字段，加上列表用到的存取方法。
 */
public class ServiceDetails extends TotalTypeInfo {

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
