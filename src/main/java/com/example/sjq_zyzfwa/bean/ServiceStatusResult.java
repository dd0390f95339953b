/*
 * Holds a status number together with a content text and a time string, all public.
 */
package com.example.sjq_zyzfwa.bean;

public class ServiceStatusResult {
	public int StatusNum; // 业务状态改变
	public String Content; // 推送消息内容
	public String PushDate; // 推送时间
}
