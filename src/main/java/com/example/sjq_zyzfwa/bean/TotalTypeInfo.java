/*
 * Holds one record's descriptive fields, from EmployUnit and three dates to contact details and
 * coordinates. All of them are public strings with no accessors or checks. MaxiMum, Latitude and
 * Longitude are strings too, so any numeric use needs parsing by the caller.
 */
package com.example.sjq_zyzfwa.bean;

public class TotalTypeInfo {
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
	public String Latitude;
	public String Longitude;
	public String UserId;
	public String CreateDate;
	public String Remark;//备注
	public String ImageUrl;
	public String Content;
	/**
	 * Prints every field in declaration order, with null shown as the text null.
	 */
	@Override
	public String toString() {
		return "TotalTypeInfo [Id=" + Id + ", Name="
				+ Name + ", ParentId=" + ParentId + ", EmployUnit="
				+ EmployUnit + ", StartDate=" + StartDate + ", EndDate="
				+ EndDate + ", EnterDate=" + EnterDate + ", ServeAddress="
				+ ServeAddress + ", Contact=" + Contact + ", TelePhone="
				+ TelePhone + ", MaxiMum=" + MaxiMum + ", Latitude="
				+ Latitude + ", Longitude=" + Longitude + ", UserId=" + UserId
				+ ", CreateDate=" + CreateDate + ", Remark=" + Remark
				+ ", ImageUrl=" + ImageUrl + ", Content=" + Content + "]";
	}
	
	
	
	
	
}
