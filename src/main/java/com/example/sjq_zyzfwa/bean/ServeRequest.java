/*
 * Describes one service request: its sender and receiver ids, content, three date strings, status,
 * type ids, attachment, images, location and two flags. Most fields are public and also have
 * getters and setters, so code can set them either way with the same effect. Longitude, Latitude,
 * isRe and isAsk are private and can be reached only through their accessors. Int fields default
 * to 0 and strings to null, and no setter validates its input.
 */
package com.example.sjq_zyzfwa.bean;

public class ServeRequest {

	public String RealName;
	public String TelePhone;
	public int Id;
	public int UserId;
	public String Content;
	public int ReceiveUserId;
	public String SendDate;
	public String ReceiveDate;
	public String CompleteDate;
	public int Status;
	public int ServeTypeId;
	public int SendBeauType;
	public String AttachUrl;
	/**
	 * Unlike its neighbours this field starts in lowercase and has no accessor, so it is read and
	 * written only directly.
	 */
	public String serveTypeName;

	public String SendUserImg;
	public String ReceiveUserImg;
	public String CallServeType;
	/**
	 * An int, not a boolean, with no accessor; callers assign it directly and toString prints it
	 * as a number.
	 */
	public int isTransmit;
	
	/**
	 * Coordinates are kept as strings, so no numeric parsing or range check happens here.
	 */
	private String Longitude;
	private String Latitude;

	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	private boolean isRe;
	private boolean isAsk;
	
	/**
	 * Boolean accessors follow the is/set pattern: the getter for isRe is isRe() and the setter is
	 * setRe, not setIsRe; isAsk works the same way.
	 */
	public boolean isRe() {
		return isRe;
	}
	public void setRe(boolean isRe) {
		this.isRe = isRe;
	}
	public boolean isAsk() {
		return isAsk;
	}
	public void setAsk(boolean isAsk) {
		this.isAsk = isAsk;
	}
	public String getAttachUrl() {
		return AttachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		AttachUrl = attachUrl;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getReceiveUserId() {
		return ReceiveUserId;
	}
	public void setReceiveUserId(int receiveUserId) {
		ReceiveUserId = receiveUserId;
	}
	public String getSendDate() {
		return SendDate;
	}
	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}
	public String getReceiveDate() {
		return ReceiveDate;
	}
	public void setReceiveDate(String receiveDate) {
		ReceiveDate = receiveDate;
	}
	public String getCompleteDate() {
		return CompleteDate;
	}
	public void setCompleteDate(String completeDate) {
		CompleteDate = completeDate;
	}
	
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getServeTypeId() {
		return ServeTypeId;
	}
	public void setServeTypeId(int serveTypeId) {
		ServeTypeId = serveTypeId;
	}
	
	public int getSendBeauType() {
		return SendBeauType;
	}
	public void setSendBeauType(int sendBeauType) {
		SendBeauType = sendBeauType;
	}
	/**
	 * Prints only part of the state: Longitude, Latitude, isAsk, serveTypeName and both image
	 * fields are left out, while isRe, isTransmit and CallServeType are included.
	 */
	@Override
	public String toString() {
		return "ServeRequest [RealName=" + RealName + ", TelePhone="
				+ TelePhone + ", isRe=" + isRe + ", Id=" + Id + ", UserId="
				+ UserId + ", Content=" + Content + ", ReceiveUserId="
				+ ReceiveUserId + ", SendDate=" + SendDate + ", ReceiveDate="
				+ ReceiveDate + ", CompleteDate=" + CompleteDate + ", Status="
				+ Status + ", ServeTypeId=" + ServeTypeId + ", SendBeauType="
				+ SendBeauType + ", AttachUrl=" + AttachUrl + ", isTransmit="
				+ isTransmit + ", CallServeType=" + CallServeType + "]";
	}
	
	
	
}
