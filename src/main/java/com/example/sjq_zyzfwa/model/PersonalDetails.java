/*
 * Names the PersonalDetails table and its sixteen columns as constants, covering ids, contact
 * details, login dates, Integral and Status, and carries public user fields.
 */
package com.example.sjq_zyzfwa.model;

public class PersonalDetails {
	public static final String TABLE_NAME = "PersonalDetails";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PERSONALID = "PersonalId";
	public static final String COLUMN_PASS = "Pass";
	/**
	 * COLUMN_TITLEPHONE holds the column name "TelePhone".
	 */
	public static final String COLUMN_TITLEPHONE = "TelePhone";
	public static final String COLUMN_RNAME = "RealName";
	public static final String COLUMN_NNAME = "NickName";
	public static final String COLUMN_CARD = "Card";
	/**
	 * COLUMN_AVATARS maps to the PhotoUrl column.
	 */
	public static final String COLUMN_AVATARS = "PhotoUrl";
	public static final String COLUMN_ORGANIZATIONID = "OrganizationId";
	public static final String COLUMN_ISCAPTAIN = "ISCAPTAIN";
	public static final String COLUMN_USERTYPE = "UserType";
	public static final String COLUMN_REGISTERDATE = "RegisterDate";
	public static final String COLUMN_LASTLOGINDATE = "LastLoginDate";
	public static final String COLUMN_INTEGRAL = "Integral";
	public static final String COLUMN_STATUS = "Status";
	public static final String COLUMN_CREATEUSERID = "CreateUserId";

	public String userName;
	public String userType;
	public String passWrod;
	public String IsCaptain;
	
	public Integer id;
	
}
