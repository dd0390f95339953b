/*
 * Holds one news article with its content, source details, author and int collect and praise
 * flags.
 */
package com.example.sjq_zyzfwa.bean;

public class NewsInfo {
	public String Id;
	public String Title;
	public String ImageUrl;
	public String Content;
	public String CreateDate;
	public String NewsSource;
	public String NewsSourceLogo;
	public String NewsSourceUrl;
	public int isCollect;// 是否收藏
	public String Author;
	public int isPraise;

	/**
	 * Only Id, Title, ImageUrl, Content and CreateDate are printed.
	 */
	@Override
	public String toString() {
		return "NewsInfo [Id=" + Id + ", Title=" + Title + ", ImageUrl="
				+ ImageUrl + ", Content=" + Content + ", CreateDate="
				+ CreateDate + "]";
	}

}
