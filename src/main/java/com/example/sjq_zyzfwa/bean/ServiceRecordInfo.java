/*
 * Holds one service record. Every value, including ids, dates and Status, is a public string, so
 * numbers arrive as text and nothing here parses them. ServeTypeId is the only field that also has
 * a getter and a setter.
 */
package com.example.sjq_zyzfwa.bean;

public class ServiceRecordInfo {
	//服务请求
	public String Id;
	public String SendUserName;
	public String SendRealName;
	public String ServeName;
	public String Content;
	public String SendUserId;
	public String SendDate;
	public String ReceiveUserId;
	public String CompleteDate;
	public String Status;//状态标志
	public String ReceiveUserName;
	public String ReceiveRealName;
	public String ServeRequestId;
	public String ServeTypeId;//请求的服务类型
	
	public String getServeTypeId() {
		return ServeTypeId;
	}
	public void setServeTypeId(String serveTypeId) {
		ServeTypeId = serveTypeId;
	}
	/**
	 * Covers all fields except ServeRequestId and ServeTypeId, which do not appear in the output.
	 */
	@Override
	public String toString() {
		return "ServiceRecordInfo [Id=" + Id + ", SendUserName="
				+ SendUserName + ", SendRealName=" + SendRealName
				+ ", ServeName=" + ServeName + ", Content=" + Content
				+ ", SendUserId=" + SendUserId + ", SendDate=" + SendDate
				+ ", ReceiveUserId=" + ReceiveUserId + ", CompleteDate="
				+ CompleteDate + ", Status=" + Status + ", ReceiveUserName="
				+ ReceiveUserName + ", ReceiveRealName=" + ReceiveRealName
				+ "]";
	}
	
	
	
	
	
}
