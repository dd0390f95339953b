/*
 * Holds one user's profile as six public strings, each null until assigned; toString prints them
 * all in declaration order.
 */
package com.example.sjq_zyzfwa.bean;

// 个人资料
public class PersonalDataInfo {
	public String Id;
	public String UserName;
	public String RealName;
	public String TelePhone;
	public String Card;
	public String PhotoUrl;
	@Override
	public String toString() {
		return "PersonalDataInfo [Id=" + Id + ", UserName=" + UserName
				+ ", RealName=" + RealName + ", TelePhone=" + TelePhone
				+ ", Card=" + Card + ", PhotoUrl=" + PhotoUrl + "]";
	}
	
	
	
}
