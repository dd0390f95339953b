/*
 * Holds one region entry's Id, Name and Code plus its parent's name and code as public strings;
 * toString prints all five.
 */
package com.example.sjq_zyzfwa.bean;

//省份
public class ProvincesInfo {
	public String Id;
	public String Name;
	public String Code;
	public String ParentName;
	public String ParentCode;
	@Override
	public String toString() {
		return "ProvincesInfo [Id=" + Id + ", Name=" + Name + ", Code=" + Code
				+ ", NameType=" + ParentName + ", ParentCode=" + ParentCode
				+ "]";
	}
	
	
	
	
	
}
