/*
 * Holds the id, title, source and image URL of one interview, all printed by toString.
 */
package com.example.sjq_zyzfwa.bean;

public class InterviewInfo {
	public String Id;
	public String Title;
	public String Source;
	public String ImgUrl;

	@Override
	public String toString() {
		return "InterviewInfo [Id=" + Id + ", Title=" + Title + ", Source="
				+ Source + ", ImgUrl=" + ImgUrl + "]";
	}

}
