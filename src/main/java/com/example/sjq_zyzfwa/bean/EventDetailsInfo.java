/*
 * Holds the details of one service activity as public string fields, each also reachable through a
 * getter and setter pair. Status and State are separate fields with their own accessors, as are
 * StartDate and EndDateTime. Counts such as PraiseNum and BrowseCount are kept as strings, so a
 * caller must parse them before doing any arithmetic, and parsing fails on null or non-numeric
 * text.
 */
package com.example.sjq_zyzfwa.bean;

public class EventDetailsInfo {
	public String Id;// 服务ID
	public String Name;// 服务活动名称
	public String StartDate;// 开始时间
	public String Imageurl;// 图片地址
	public String Content;// 富文本
	public String ServeAddress;// 服务地址
	public String EmployUnit;// 聘用单位
	public String SuperiorName;// 所属组织
	public String PraiseNum;// 点赞数
	public String IsPraise;// 是否点赞
	/**
	 * Kept apart from State; each of the two has its own getter and setter.
	 */
	public String Status;
	public String EndDateTime;
	public String State;// 服务状态
	public String ApplyAccepted;
	public String Summary;// 摘要
	public String AdminName;// 联系人姓名
	public String AdminMobile;// 联系人电话
	public String Criteria;
	public String BrowseCount;// 浏览数

	/**
	 * Getters return the stored reference as is. Because every field is public, other code may
	 * also read or write the field directly and skip these accessors.
	 */
	public String getId() {
		return Id;
	}

	/**
	 * Setters assign with no check, so null or empty values are stored unchanged.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getImageurl() {
		return Imageurl;
	}

	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getServeAddress() {
		return ServeAddress;
	}

	public void setServeAddress(String serveAddress) {
		ServeAddress = serveAddress;
	}

	public String getEmployUnit() {
		return EmployUnit;
	}

	public void setEmployUnit(String employUnit) {
		EmployUnit = employUnit;
	}

	public String getPraiseNum() {
		return PraiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}

	public String getIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getApplyAccepted() {
		return ApplyAccepted;
	}

	public void setApplyAccepted(String applyAccepted) {
		ApplyAccepted = applyAccepted;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getAdminName() {
		return AdminName;
	}

	public void setAdminName(String adminName) {
		AdminName = adminName;
	}

	public String getAdminMobile() {
		return AdminMobile;
	}

	public void setAdminMobile(String adminMobile) {
		AdminMobile = adminMobile;
	}

	public String getCriteria() {
		return Criteria;
	}

	public void setCriteria(String criteria) {
		Criteria = criteria;
	}

	public String getBrowseCount() {
		return BrowseCount;
	}

	public void setBrowseCount(String browseCount) {
		BrowseCount = browseCount;
	}

	/**
	 * Labels the output ServiceDetails and prints every field, including the full Content rich
	 * text, so the result can be long.
	 */
	@Override
	public String toString() {
		return "ServiceDetails [Id=" + Id + ", Name=" + Name + ", StartDate="
				+ StartDate + ", Imageurl=" + Imageurl + ", Content=" + Content
				+ ", ServeAddress=" + ServeAddress + ", EmployUnit="
				+ EmployUnit + ", PraiseNum=" + PraiseNum + ", IsPraise="
				+ IsPraise + ", Status=" + Status + ", EndDateTime="
				+ EndDateTime + ", State=" + State + ", ApplyAccepted="
				+ ApplyAccepted + ", Summary=" + Summary + ", AdminName="
				+ AdminName + ", AdminMobile=" + AdminMobile + ", Criteria="
				+ Criteria + ", BrowseCount=" + BrowseCount + "]";
	}

}
