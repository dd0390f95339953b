package com.example.sjq_zyzfwa.bean;

/**
 * 组织的一个成员，与 LeagueMemberInfo 同一接口(GetOrganizationAllUsers)的数据 {Id, RealName, PhotoUrl}。
 */
public class StarVolunteers extends LeagueMemberInfo {

	public String getRealName() {
		return RealName;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}
}
