/*
 * Holds only string constants: the ServiceType table name and seventeen column names, from contact
 * and address to coordinates, capacity and dates.
 */
package com.example.sjq_zyzfwa.model;

public class ServiceType {
	public static final String TABLE_NAME = "ServiceType";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USERID = "UserId";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_TELEPHONE = "TelePhone";
	public static final String COLUMN_CONTACT = "Contact";
	/**
	 * COLUMN_TYPEID stores the column name "ServiceTypeID".
	 */
	public static final String COLUMN_TYPEID = "ServiceTypeID";
	public static final String COLUMN_SERVEADDRESS = "ServeAddress";
	public static final String COLUMN_LONGITUDE = "Longitude";
	public static final String COLUMN_LATITUDE = "Latitude";
	public static final String COLUMN_MAXIMUM = "MaxiMum";
	public static final String COLUMN_EMPLOYUNIT = "EmployUnit";
	public static final String COLUMN_REMARK = "Remark";
	public static final String COLUMN_ENTERDATE = "EnterDate";
	public static final String COLUMN_STARTDATE = "StartDate";
	public static final String COLUMN_ENDDATE = "EndDate";
	/**
	 * COLUMN_STATE maps to the ParentId column, not to a column named State.
	 */
	public static final String COLUMN_STATE = "ParentId";
	public static final String COLUMN_CREATEDATE = "CreateDate";

}
