package com.example.sjq_zyzfwa.bean;

public class AnnouncementInfo {
	public int IsPraise;
	public String PraiseNum;
	public String Content;
	public String Id;
	public String ImageUrl;
	public String Title;
	public String CreateDate;
	public String Author;
	public String isCollect;
	
	
	/**
	 * Prints Content, Id, Title, ImageUrl, CreateDate and Author; IsPraise, PraiseNum and
	 * isCollect are left out.
	 */
	@Override
	public String toString() {
		return "AnnouncementInfo [Content=" + Content + ", Id=" + Id
				+ ", Title=" + Title + ", ImageUrl=" + ImageUrl
				+ ", CreateDate=" + CreateDate + ", Author=" + Author + "]";
	}

}
