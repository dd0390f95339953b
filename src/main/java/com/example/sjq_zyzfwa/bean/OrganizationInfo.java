/*
 * Holds an organization's id, name, creation date, content and image; toString prints all five, in
 * a different order from the declarations.
 */
package com.example.sjq_zyzfwa.bean;

public class OrganizationInfo {
	public String Id;
	public String Name;
	public String CreateDate;
	public String Content;
	public String OrganizationImage;

	@Override
	public String toString() {
		return "OrganizationInfo [Id=" + Id + ", Content=" + Content
				+ ", CreateDate=" + CreateDate + ", Name=" + Name
				+ ", OrganizationImage=" + OrganizationImage + "]";
	}

}
