/*
 * Holds one message record: two int ids, a title, content, an int status and a creation time
 * string.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 服务成功
 */
public class SuccessServiceResult {
	public int Id;
	public int UserId;
	public String MsgTitle;
	public String MsgContent;
	public int Status;
	public String CreateDate;
}
