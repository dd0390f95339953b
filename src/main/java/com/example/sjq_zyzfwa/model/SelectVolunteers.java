/*
 * Holds only string constants: the SelectVolunteers table name and nine column names, with no
 * instance fields.
 */
package com.example.sjq_zyzfwa.model;

public class SelectVolunteers {
	public static final String TABLE_NAME = "SelectVolunteers";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SERVETYPEID = "ServeTypeId";
	public static final String COLUMN_USERID = "USERID";
	public static final String COLUMN_USERNAME = "UserName";
	public static final String COLUMN_REALNAME = "RealName";
	public static final String COLUMN_TELEPHONE = "TelePhone";
	/**
	 * Written "IsCaptain", unlike the "ISCAPTAIN" used by Login and PersonalDetails.
	 */
	public static final String COLUMN_ISCAPTAIN = "IsCaptain";
	public static final String COLUMN_CREATEDATE = "CreateDate";
	public static final String COLUMN_VOLUNTEERID = "VolunteerId";

}
