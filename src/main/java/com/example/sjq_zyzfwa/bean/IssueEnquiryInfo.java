/*
 * Holds one appointment request with its content, dates, status, service types, contact,
 * attachment, transmit flag and user images as public strings.
 */
package com.example.sjq_zyzfwa.bean;

public class IssueEnquiryInfo {
	public String Id;// 预约信息id
	public String Content;// 预约内容
	public String SendDate;// 申请时间
	public String ReceiveDate;// 失效时间
	public String Status;// 服务状态
	public String SendBeauType;

	public String CallServeType;
	public String RealName;// 服务对象
	public String TelePhone;

	public String AttachUrl;
	public String isTransmit;

	public String ReceiveUserImg;
	public String SendUserImg;

	/**
	 * Private with a getter and setter, unlike the other fields; it defaults to false.
	 */
	private boolean isAsk;

	public boolean isAsk() {
		return isAsk;
	}

	public void setAsk(boolean isAsk) {
		this.isAsk = isAsk;
	}

	/**
	 * Declared after the accessors and not printed by toString.
	 */
	public String serveTypeName;

	/**
	 * The printed text leaves out both image fields, serveTypeName and isAsk.
	 */
	@Override
	public String toString() {
		return "IssueEnquiryInfo [isTransmit=" + isTransmit + ", RealName="
				+ RealName + ", TelePhone=" + TelePhone + ", AttachUrl="
				+ AttachUrl + ", Id=" + Id + ", Content=" + Content
				+ ", SendDate=" + SendDate + ", ReceiveDate=" + ReceiveDate
				+ ", Status=" + Status + ", SendBeauType=" + SendBeauType
				+ ", CallServeType=" + CallServeType + "]";
	}

}
