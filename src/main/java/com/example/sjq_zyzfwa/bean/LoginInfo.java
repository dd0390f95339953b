/*
 * Holds the signed-in user's id, phone, photo, role, name, credentials, user type and captain flag
 * as strings.
 */
package com.example.sjq_zyzfwa.bean;

public class LoginInfo {
	public String Id;
	public String TelePhone;
	public String PhotoUrl;
	public String RoleType;
	public String UserName;
	public String PassWrod;
	public String UserType;
	public String IsCaptain;

	/**
	 * TelePhone, PhotoUrl and RoleType are left out of the printed text.
	 */
	@Override
	public String toString() {
		return "LoginInfo [Id=" + Id + ", UserName=" + UserName + ", PassWrod="
				+ PassWrod + ", UserType=" + UserType + ", IsCaptain="
				+ IsCaptain + "]";
	}
}
