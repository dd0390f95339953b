/*
 * Holds a member's id, real name and photo URL, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class LeagueMemberInfo {
	public String Id;
	public String RealName;
	public String PhotoUrl;

	@Override
	public String toString() {
		return "LeagueMemberInfo [Id=" + Id + ", RealName=" + RealName
				+ ", PhotoUrl=" + PhotoUrl + "]";
	}

}
