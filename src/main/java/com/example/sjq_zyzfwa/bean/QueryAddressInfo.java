/*
 * Holds an address entry's Id, Name and ParentName as public strings, each null until assigned.
 */
package com.example.sjq_zyzfwa.bean;

public class QueryAddressInfo {
	//地址信息
	public String Id;
	public String Name;
	public String ParentName;//父级的名称
	@Override
	public String toString() {
		return "QueryAddressInfo [Id=" + Id + ", Name=" + Name
				+ ", ParentName=" + ParentName + "]";
	}
	
}
