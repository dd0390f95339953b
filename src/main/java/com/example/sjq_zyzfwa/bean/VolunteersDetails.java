/*
 * One shared shape for three different lists, so any list may leave some fields empty.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 志愿者、队长或上级的信息：队伍成员列表、队长的志愿者列表和“我的上级”列表共用。
 */
public class VolunteersDetails {
	private String Id;// 用户ID
	/**
	 * RoleType is the only public field, so it can be read or overwritten without the getter.
	 */
	public String RoleType;// 角色类型
	private String RealName;// 真实姓名
	private String Name;// 名称
	private int IsCaptain;// 是否队长，1为队长
	private String VolunteerId;// 志愿者ID

	public String getId() {
		return Id;
	}

	public String getRoleType() {
		return RoleType;
	}

	public String getRealName() {
		return RealName;
	}

	public String getName() {
		return Name;
	}

	public int getIsCaptain() {
		return IsCaptain;
	}

	public String getVolunteerId() {
		return VolunteerId;
	}
}
