/*
 * Read-only list item for an article or wall chart, except IsCollect.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 百科文章或挂图列表的一项；IsCollect 为数字字符串，大于 0 表示当前用户已收藏。
 */
public class EncyclopediasAndChartInfo {
	private String Id;
	private String Title;
	private String CreateDate;
	private String TypeName;
	private String ImgUrl;
	/**
	 * IsCollect is public with no getter, so callers read it directly and must parse the digit
	 * string before comparing it with zero.
	 */
	public String IsCollect;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getTypeName() {
		return TypeName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
}
