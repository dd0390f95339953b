/*
 * Wraps a string Status, a message and one MeetingListInfo as Result for a single meeting.
 */
package com.example.sjq_zyzfwa.bean;

public class MeetingDetails {
	public String Status;
	public String Message;
	public MeetingListInfo Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
