/*
 * Wraps an int status and a message around one SuccessServiceResult record.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 服务成功 返回码
 */
public class SuccessServiceMsg {
	public int Status;
	public String Message;
	public SuccessServiceResult Result;
}
