/*
 * Names the News table and six columns, and carries the same public user fields as Login.
 */
package com.example.sjq_zyzfwa.model;

public class News {
	public static final String TABLE_NAME = "News";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NEWSID = "NewsId";
	public static final String COLUMN_AUTHOR = "Author";
	public static final String COLUMN_IMAGEURL = "ImageUrl";
	public static final String COLUMN_CREATEDATE = "CreateDate";
	public static final String COLUMN_TITLE = "Title";

	/**
	 * Plain public members with no link to the column constants.
	 */
	public String userName;
	public String userType;
	public String passWrod;
	public String IsCaptain;
	
	public Integer id;
	
}
