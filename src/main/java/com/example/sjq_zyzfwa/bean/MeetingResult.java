/*
 * Wraps an int Status, a message and an ArrayList of ServiceDetails as Result.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class MeetingResult {
	public int Status;
	public String Message;
	public ArrayList<ServiceDetails> Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}

}
