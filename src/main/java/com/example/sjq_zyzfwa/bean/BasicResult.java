package com.example.sjq_zyzfwa.bean;

/**
 * 接口返回的通用结构 {Status, Message, Result}，Result 的类型由泛型决定。
 */
public class BasicResult<T> {
	private int Status;// 状态
	private String Message;// 提示信息
	private T Result;// 结果

	public int getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}

	public T getResult() {
		return Result;
	}
}
