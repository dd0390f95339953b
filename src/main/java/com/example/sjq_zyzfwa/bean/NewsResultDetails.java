/*
 * Wraps an int Status, a message and one NewsInfo article as Result.
 */
package com.example.sjq_zyzfwa.bean;

public class NewsResultDetails {
	public int Status;
	public String Message;
	public NewsInfo Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
