/*
 * Holds an int id, a table name, an int version and an int table type, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class NetworkRequestInfo {
	public int Id;
	public String TableName;
	public int Version;
	public int TableType;

	@Override
	public String toString() {
		return "NetworkRequestInfo [Id=" + Id + ", TableName=" + TableName
				+ ", Version=" + Version + ", TableType=" + TableType + "]";
	}

}
