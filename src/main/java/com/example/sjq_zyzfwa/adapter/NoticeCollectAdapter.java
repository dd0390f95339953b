package com.example.sjq_zyzfwa.adapter;

import android.content.Context;

import com.example.sjq_zyzfwa.bean.CollectionInfo;

import java.util.List;

/**
 * 我的收藏：公告列表适配器，行的样子与新闻相同
 */
public class NoticeCollectAdapter extends NewsCollectAdapter {

	/**
	 * Adds nothing to NewsCollectAdapter; collected notices use the same row and the same date
	 * trimming.
	 */
	public NoticeCollectAdapter(Context context, List<CollectionInfo> data) {
		super(context, data);
	}
}
