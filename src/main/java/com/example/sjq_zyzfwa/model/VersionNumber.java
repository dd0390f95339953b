/*
 * Names the VersionNumber table and its four columns, including TableName and Type, as constants
 * only.
 */
package com.example.sjq_zyzfwa.model;

public class VersionNumber {
	public static final String TABLE_NAME = "VersionNumber";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_VERSION = "Version";
	public static final String COLUMN_TABLENAME = "TableName";
	public static final String COLUMN_TYPE = "Type";
	
}
