/*
 * Holds one scheduling entry: parent id, employer, dates, enter date, address, contact, capacity,
 * coordinates, remark, two scheduling slots, times and a flight type, all as strings.
 */
package com.example.sjq_zyzfwa.bean;

public class MySchedulingInfo {
	public String Id;
	public String Name;
	public String ParentId;
	public String EmployUnit;
	public String StartDate;
	public String EndDate;
	public String EnterDate;
	public String ServeAddress;
	public String Contact;
	public String TelePhone;
	public String MaxiMum;
	/**
	 * Latitude and Longitude are text and must be parsed before numeric use; parsing fails on null
	 * or non-numeric values.
	 */
	public String Latitude;
	public String Longitude;
	public String UserId;
	public String CreateDate;
	public String Remark;
	public String Scheduling1;
	public String Scheduling2;
	public String StartTime;
	public String EndTime;
	public String FlightType;

	/**
	 * StartTime, EndTime and FlightType are not printed.
	 */
	@Override
	public String toString() {
		return "MySchedulingInfo [Id=" + Id + ", Name=" + Name + ", ParentId="
				+ ParentId + ", EmployUnit=" + EmployUnit + ", StartDate="
				+ StartDate + ", EndDate=" + EndDate + ", EnterDate="
				+ EnterDate + ", ServeAddress=" + ServeAddress + ", Contact="
				+ Contact + ", TelePhone=" + TelePhone + ", MaxiMum="
				+ MaxiMum + ", Latitude=" + Latitude + ", Longitude="
				+ Longitude + ", UserId=" + UserId + ", CreateDate="
				+ CreateDate + ", Remark=" + Remark + ", Scheduling1="
				+ Scheduling1 + ", Scheduling2=" + Scheduling2 + "]";
	}
}
