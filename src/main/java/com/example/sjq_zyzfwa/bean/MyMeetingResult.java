/*
 * Wraps a string Status, a message and an ArrayList of MyMeetingInfo as Result, all printed by
 * toString.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class MyMeetingResult {
	public String Status;
	public String Message;
	public ArrayList<MyMeetingInfo> Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}
}
