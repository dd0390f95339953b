/*
 * Holds one organization's image, name, explanation, dynamic text, id, member text, counts and
 * permission code. All of these are private strings reachable only through getters and setters.
 * The class has no toString, so printing an instance shows the default class name and hash.
 */
package com.example.sjq_zyzfwa.bean;

public class MyOrganization {
	private String OrganizationImage;
	/**
	 * Members, CountNum and CountServeType are strings; any count must be parsed by the caller
	 * before numeric use.
	 */
	private String Members;
	private String Name;
	private String CountNum;
	private String Explains;
	private String Dynamic;
	private String Id;
	private String CountServeType;
	private String PermCode;

	/**
	 * Getters return the stored reference as is, and setters store without checks, so null stays
	 * null.
	 */
	public String getPermCode() {
		return PermCode;
	}

	public void setPermCode(String permCode) {
		PermCode = permCode;
	}

	public String getOrganizationImage() {
		return OrganizationImage;
	}

	public void setOrganizationImage(String organizationImage) {
		OrganizationImage = organizationImage;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getExplains() {
		return Explains;
	}

	public void setExplains(String explains) {
		Explains = explains;
	}

	public String getDynamic() {
		return Dynamic;
	}

	public void setDynamic(String dynamic) {
		Dynamic = dynamic;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCountServeType() {
		return CountServeType;
	}

	public void setCountServeType(String countServeType) {
		CountServeType = countServeType;
	}

	public String getMembers() {
		return Members;
	}

	public void setMembers(String members) {
		Members = members;
	}

	public String getCountNum() {
		return CountNum;
	}

	public void setCountNum(String countNum) {
		CountNum = countNum;
	}
}
