/*
 * Holds a news list entry's id, title, image URL, date, author and source.
 */
package com.example.sjq_zyzfwa.bean;

public class NewsListInfo {
	public String Id;
	public String Title;
	public String ImageUrl;
	public String CreateDate;
	public String Author;// 作者
	public String DataMember;// 来源
	/**
	 * Author and DataMember are not printed.
	 */
	@Override
	public String toString() {
		return "NewsListInfo [Id=" + Id + ", Title=" + Title + ", ImageUrl="
				+ ImageUrl + ", CreateDate=" + CreateDate + "]";
	}

}
