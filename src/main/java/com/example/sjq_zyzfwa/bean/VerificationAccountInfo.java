/*
 * Holds one account's fields as public strings, including UserType, RoleType and IsCaptain. These
 * values stay text rather than booleans or numbers, so callers must compare them as strings.
 */
package com.example.sjq_zyzfwa.bean;

//验证账号
public class VerificationAccountInfo {
	public String Id;
	public String UserName;
	public String PassWrod;
	public String UserType;
	public String IsCaptain;//是否是队长
	public String TelePhone;
	public String PhotoUrl;
	public String RoleType;
	@Override
	public String toString() {
		return "VerificationAccountInfo [Id=" + Id + ", UserName=" + UserName
				+ ", PassWrod=" + PassWrod + ", UserType=" + UserType
				+ ", IsCaptain=" + IsCaptain + ", TelePhone=" + TelePhone
				+ ", PhotoUrl=" + PhotoUrl + ", RoleType=" + RoleType + "]";
	}
	
	
	
}
