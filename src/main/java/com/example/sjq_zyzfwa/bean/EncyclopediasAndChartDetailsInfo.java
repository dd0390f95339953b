/*
 * Read-only holder for an encyclopedia article's detail. The source, the HTML body and the
 * collected flag are all kept as strings.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 百科文章详情：来源、HTML 正文、是否已收藏（数字字符串）。
 */
public class EncyclopediasAndChartDetailsInfo {
	private String Source;
	private String Content;
	private String IsCollect;

	public String getSource() {
		return Source;
	}

	public String getContent() {
		return Content;
	}

	public String getIsCollect() {
		return IsCollect;
	}
}
