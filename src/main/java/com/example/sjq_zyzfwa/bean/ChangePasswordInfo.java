package com.example.sjq_zyzfwa.bean;

/**
 * 修改密码接口的返回结果。
 */
public class ChangePasswordInfo {
	public String Status;// 状态，0 为失败
	public String Message;// 提示信息
}
