/*
 * Holds one reply: its id, content, date, the replier's names and face, an attachment URL and a
 * phone.
 */
package com.example.sjq_zyzfwa.bean;

public class InquiryDetailsInfo {
	public String Id;
	public String ReplyContent;
	public String CreateDate;
	public String UserName;
	public String RealName;
	public String AttachUrl;
	public String ReplyUserFace;
	public String TelePhone;

	/**
	 * ReplyUserFace and TelePhone are not printed.
	 */
	@Override
	public String toString() {
		return "InquiryDetailsInfo [Id=" + Id + ", ReplyContent="
				+ ReplyContent + ", CreateDate=" + CreateDate + ", UserName="
				+ UserName + ", RealName=" + RealName + ", AttachUrl="
				+ AttachUrl + "]";
	}

}
