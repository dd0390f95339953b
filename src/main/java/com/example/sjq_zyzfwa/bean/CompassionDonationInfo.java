/*
 * Holds one donation target's details: logo, title, organization introduction, account name, bank,
 * card number, online donation entry, phone, and who last edited it and when.
 */
package com.example.sjq_zyzfwa.bean;

public class CompassionDonationInfo {
	public String Id;
	public String Logo;
	public String Title;
	public String OrganizationIntroduce;
	public String AccountName;
	public String Bank;
	public String CardNum;
	public String OnlineDonation;
	public String Phone;
	public String EditUserId;
	public String EditDateTime;

	/**
	 * Prints every field in declaration order.
	 */
	@Override
	public String toString() {
		return "CompassionDonationInfo [Id=" + Id + ", Logo=" + Logo
				+ ", Title=" + Title + ", OrganizationIntroduce="
				+ OrganizationIntroduce + ", AccountName=" + AccountName
				+ ", Bank=" + Bank + ", CardNum=" + CardNum
				+ ", OnlineDonation=" + OnlineDonation + ", Phone=" + Phone
				+ ", EditUserId=" + EditUserId + ", EditDateTime="
				+ EditDateTime + "]";
	}

}
