/*
 * Wraps an int Status, a message and one LoginInfo as Result, printed together by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class LoginResult {
	public int Status;
	public String Message;
	public LoginInfo Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
