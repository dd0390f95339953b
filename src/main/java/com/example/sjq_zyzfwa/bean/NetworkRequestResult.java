/*
 * Wraps a string Status, a message and one NetworkRequestInfo as Result.
 */
package com.example.sjq_zyzfwa.bean;

public class NetworkRequestResult {
	public String Status;
	public String Message;
	public NetworkRequestInfo Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
