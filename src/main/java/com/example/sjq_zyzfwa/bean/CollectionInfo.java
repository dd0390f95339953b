/*
 * Carries one entry of the user's collection list. Id, ObjectId, Title and ImageUrl are read
 * through getters, and the public fields ObjectType, ImgUrl, VideoUrl and CreateDate are read
 * directly.
 */
package com.example.sjq_zyzfwa.bean;

/**
 * 我的收藏的一项（GetCollectList / GetEncyclopediaCollectList）
 */
public class CollectionInfo {
	private String Id;
	private String ObjectId;// 被收藏对象的 Id
	private String Title;
	private String ImageUrl;
	public String ObjectType;// 1 新闻, 2 公告, 5 百科, 6 挂图, 7 视频
	public String ImgUrl;
	public String VideoUrl;
	public String CreateDate;// 收藏时间

	public String getId() {
		return Id;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public String getTitle() {
		return Title;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
