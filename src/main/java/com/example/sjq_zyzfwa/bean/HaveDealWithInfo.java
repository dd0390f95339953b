/*
 * Holds one feedback record passed from a sending user to a receiving volunteer. It carries names,
 * faces, dates, status, phone, call serve type, request id and an attachment URL as public
 * strings.
 */
package com.example.sjq_zyzfwa.bean;

public class HaveDealWithInfo {
	public String Id;// id
	public String SendUserName;// 公益单位反馈人
	public String SendRealName;// 公益单位反馈人姓名
	public String ServeName;// 需求名
	public String Content;// 反馈内容
	public String SendUserId;// 发送用户id
	public String SendDate;
	public String ReceiveUserId;// 接收人id
	public String CompleteDate;// 完成时间
	public String Status;
	public String ReceiveUserName;// 志愿者名称
	public String ReceiveRealName;// 志愿者真实名称
	public String AttachUrl;
	public String TelePhone;
	public String CallServeType;
	public String ServeRequestId;
	public String ReceiveUserFace;
	public String SendUserFace;

	/**
	 * The only private field; it starts false and can be changed from outside only through setAsk.
	 */
	private boolean isAsk;

	public boolean isAsk() {
		return isAsk;
	}

	public void setAsk(boolean isAsk) {
		this.isAsk = isAsk;
	}

	/**
	 * Printing stops at isAsk and leaves out CallServeType, ServeRequestId and both face fields.
	 */
	@Override
	public String toString() {
		return "HaveDealWithInfo [Id=" + Id + ", SendUserName=" + SendUserName
				+ ", SendRealName=" + SendRealName + ", ServeName=" + ServeName
				+ ", Content=" + Content + ", SendUserId=" + SendUserId
				+ ", SendDate=" + SendDate + ", ReceiveUserId=" + ReceiveUserId
				+ ", CompleteDate=" + CompleteDate + ", Status=" + Status
				+ ", ReceiveUserName=" + ReceiveUserName + ", ReceiveRealName="
				+ ReceiveRealName + ", AttachUrl=" + AttachUrl
				+ ", TelePhone=" + TelePhone + ", isAsk=" + isAsk + "]";
	}
}
