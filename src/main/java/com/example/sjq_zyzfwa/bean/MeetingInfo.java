/*
 * Holds a meeting's id, name, address and start date as strings, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class MeetingInfo {
	public String Id;
	public String Name;
	public String Address;
	public String StartDate;

	@Override
	public String toString() {
		return "MeetingInfo [Id=" + Id + ", Name=" + Name + ", Address="
				+ Address + ", StartDate=" + StartDate + "]";
	}

}
