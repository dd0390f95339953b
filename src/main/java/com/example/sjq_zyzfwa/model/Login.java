/*
 * Names the login table and its nine columns as constants, and carries public fields for user
 * name, type, password, captain flag and id.
 */
package com.example.sjq_zyzfwa.model;

public class Login {
	public static final String TABLE_NAME = "login";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USERID = "USERID";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_ROLETYPE = "ROLETYPE";
	public static final String COLUMN_USERTYPE = "USERTYPE";
	public static final String COLUMN_PASS = "PASS";
	public static final String COLUMN_PHONE = "PHONE";
	public static final String COLUMN_ISCAPTAIN = "ISCAPTAIN";
	/**
	 * The constant's name differs from the column it holds, HEADURL.
	 */
	public static final String COLUMN_HEADADDRESS = "HEADURL";
	
	public String userName;
	public String userType;
	public String passWrod;
	public String IsCaptain;
	
	public Integer id;
	
}
