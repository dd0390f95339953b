/*
 * Read-only video list entry. IsCollect is a digit string, so callers parse it before testing it
 * against zero.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 科普视频列表的一项。
 */
public class VideoInfo {
	private String Id;
	private String Title;
	private String CreateDate;
	private String ImgUrl;
	private String VideoUrl;
	private String IsCollect;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getIsCollect() {
		return IsCollect;
	}
}
