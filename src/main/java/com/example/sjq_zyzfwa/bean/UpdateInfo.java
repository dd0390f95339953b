/*
 * Holds one update record: EditionCode, FileUrl, MobileType, a creation date and a remark, all
 * kept as plain strings, so nothing here parses or compares EditionCode.
 */
package com.example.sjq_zyzfwa.bean;

//版本更新信息
public class UpdateInfo {
	public String Id;
	public String EditionCode;
	public String FileUrl;
	public String CreateDate;	
	public String MobileType;	
	public String Remark;
	@Override
	public String toString() {
		return "UpdateInfo [Id=" + Id + ", EditionCode=" + EditionCode
				+ ", FileUrl=" + FileUrl + ", CreateDate=" + CreateDate
				+ ", MobileType=" + MobileType + ", Remark=" + Remark + "]";
	}
	
	
	
}
