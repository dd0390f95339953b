/*
 * Holds the fields MeetingInfo has plus Explain and Contact; toString prints all six, starting
 * with those two.
 */
package com.example.sjq_zyzfwa.bean;

public class MeetingListInfo {
	public String Explain;
	public String Contact;
	public String Id;
	public String Name;
	public String Address;
	public String StartDate;

	@Override
	public String toString() {
		return "MeetingListInfo [Explain=" + Explain + ", Contact=" + Contact
				+ ", Id=" + Id + ", Name=" + Name + ", Address=" + Address
				+ ", StartDate=" + StartDate + "]";
	}

}
