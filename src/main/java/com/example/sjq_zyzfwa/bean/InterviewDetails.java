/*
 * Holds the full record of one interview, adding Content, Author and CreateDate to the fields
 * InterviewInfo has.
 */
package com.example.sjq_zyzfwa.bean;

public class InterviewDetails {

	public String Content;
	public String Author;
	public String CreateDate;
	public String Id;
	public String Title;
	public String Source;
	public String ImgUrl;

	/**
	 * Prints all seven fields.
	 */
	@Override
	public String toString() {
		return "InterviewDetails [Content=" + Content + ", Author=" + Author
				+ ", CreateDate=" + CreateDate + ", Id=" + Id + ", Title="
				+ Title + ", Source=" + Source + ", ImgUrl=" + ImgUrl + "]";
	}
}
