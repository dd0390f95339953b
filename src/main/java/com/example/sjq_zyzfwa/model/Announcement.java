/*
 * Names the Announcement table and its columns as constants, beside public user fields that none
 * of those constants refer to.
 */
package com.example.sjq_zyzfwa.model;

public class Announcement {
	public static final String TABLE_NAME = "Announcement";

	/**
	 * The row key _id is separate from the id column named by COLUMN_ANNOUNCEMENTID.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ANNOUNCEMENTID = "id";
	public static final String COLUMN_AUTHOR = "Author";
	public static final String COLUMN_CREATEDATE = "CreateDate";
	public static final String COLUMN_IMAGEURL = "ImageUrl";
	public static final String COLUMN_PRAISENUM = "PraiseNum";
	public static final String COLUMN_TITLE = "title";

	public String userName;
	public String userType;
	public String passWrod;
	public String IsCaptain;
	
	public Integer id;
	
}
