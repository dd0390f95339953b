/*
 * One row of the science-study collection list. All fields are private with getters only, so the
 * object is read-only once Gson or another reader has filled it.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 科普学习收藏列表的一项（GetPepoleCollectList）
 */
public class KePuStudyCollectionListInfo {
	private String Id;
	private String Title;
	private String ImgUrl;
	private String VideoUrl;
	private String CreateDate;// 收藏时间
	/**
	 * An int, unlike the string type codes in CollectionInfo, so the JSON value must be numeric
	 * and it can be compared without parsing.
	 */
	private int ContentSoureType;// 1 百科, 2 挂图, 3 视频
	private String UserId;
	private String TypeName;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getContentSoureType() {
		return ContentSoureType;
	}

	public String getUserId() {
		return UserId;
	}

	public String getTypeName() {
		return TypeName;
	}
}
