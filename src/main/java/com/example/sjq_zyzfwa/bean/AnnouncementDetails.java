/*
 * Holds a status string, a message and a single AnnouncementInfo as Result; toString prints all
 * three.
 */
package com.example.sjq_zyzfwa.bean;

public class AnnouncementDetails {
	public String Status;
	public String Message;
	public AnnouncementInfo Result;

	@Override
	public String toString() {
		return "Text1 [Status=" + Status + ", Message=" + Message + ", text="
				+ Result + "]";
	}
}
