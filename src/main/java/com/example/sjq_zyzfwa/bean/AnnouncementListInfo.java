package com.example.sjq_zyzfwa.bean;

public class AnnouncementListInfo {
	public String Id;
	public String Title;
	public String ImageUrl;
	public String CreateDate;
	public String Author;

	public int PraiseNum;

	/**
	 * PraiseNum is not included in the printed text.
	 */
	@Override
	public String toString() {
		return "AnnouncementListInfo [Id=" + Id + ", Title=" + Title
				+ ", ImageUrl=" + ImageUrl + ", CreateDate=" + CreateDate
				+ ", Author=" + Author + "]";
	}
}
