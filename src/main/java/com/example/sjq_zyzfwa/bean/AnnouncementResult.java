/*
 * Wraps a string Status, a message and an ArrayList of AnnouncementListInfo entries as Result.
 */
package com.example.sjq_zyzfwa.bean;

import java.util.ArrayList;

public class AnnouncementResult {
	public String Status;
	public String Message;
	public ArrayList<AnnouncementListInfo> Result;

	/**
	 * The list prints through each element's own toString.
	 */
	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}
}
