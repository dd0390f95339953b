/*
 * Reuses the news-detail screen and overrides only five things: the page title, the details
 * address, the object type sent with praise, collect and comment requests, and how the reply JSON
 * is parsed.
 */
package com.example.sjq_zyzfwa.activity;

import com.example.sjq_zyzfwa.bean.AnnouncementDetails;
import com.example.sjq_zyzfwa.bean.AnnouncementInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;

/**
 * 公告详情：同新闻详情，地址为 ANNOUNCEMENTDETAILSURL，对象类型 2。点赞成功时 NetworkRequestUtils 设
 * Constants.WHETHERPOINTPRAISE，返回组织页后该行点赞数加一。
 */
public class AnnouncementDetailsActivity extends NewsDetailsActivity {

	@Override
	protected String pageTitle() {
		return "公告详情";
	}

	@Override
	protected String detailsUrl() {
		return Constants.ANNOUNCEMENTDETAILSURL;
	}

	@Override
	protected String objectType() {
		return "2";
	}

	/** 解析 AnnouncementDetails 并显示 */
	@Override
	protected void showDetails(String json) {
		AnnouncementInfo info = new Gson().fromJson(json, AnnouncementDetails.class).Result;
		if (info != null) {
			// Praise counts as set when IsPraise is above zero, but collect only when isCollect is
			// exactly the string "1".
			show(info.Title, info.CreateDate, info.Author, info.Content, info.ImageUrl, info.IsPraise > 0, "1".equals(info.isCollect));
		}
	}
}
