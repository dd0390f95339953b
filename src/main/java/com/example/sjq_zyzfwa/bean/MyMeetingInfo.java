/*
 * Holds one meeting booked by the user, with venue, expert, schedule, contact, capacity and
 * attendance fields as strings, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class MyMeetingInfo {
	public String VenueName;
	public String ExpertId;
	public String Id;
	public String VenueId;
	public String Name;
	public String Explain;
	public String Contact;
	public String TelePhone;
	public String UserId;
	public String Address;
	public String StartDate;
	public String EndDate;
	public String CreateDate;
	/**
	 * MaxiMum and JoinNum are strings, so comparing attendance against capacity needs parsing
	 * first, and parsing fails on null or non-numeric text.
	 */
	public String MaxiMum;
	public String JoinNum;

	@Override
	public String toString() {
		return "MyMeetingInfo [VenueName=" + VenueName + ", ExpertId="
				+ ExpertId + ", Id=" + Id + ", VenueId=" + VenueId + ", Name="
				+ Name + ", Explain=" + Explain + ", Contact=" + Contact
				+ ", TelePhone=" + TelePhone + ", UserId=" + UserId
				+ ", Address=" + Address + ", StartDate=" + StartDate
				+ ", EndDate=" + EndDate + ", CreateDate=" + CreateDate
				+ ", MaxiMum=" + MaxiMum + ", JoinNum=" + JoinNum + "]";
	}

}
