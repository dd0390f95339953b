/*
 * Serves pages straight from the caller's view list. instantiateItem loads a page's image and
 * attaches the page, and destroyItem detaches it. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager drop and re-add every page.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.sjq_zyzfwa.bean.NewsListInfo;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.ArrayList;

/**
 * 新闻轮播图：每页是调用方给的 ImageView，图片地址取自它的 tag（地址字符串或 NewsListInfo）；
 * 有页面显示出来后隐藏加载动画。
 */
public class NewsViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> viewList; // 调用方持有同一个列表，换页后 notifyDataSetChanged
	private ImageView progress;
	private MyXUtilsImageLoaderUtils loaderUtils;

	public NewsViewPagerAdapter(ArrayList<View> viewList, Context context, ImageView progress) {
		this.viewList = viewList;
		this.progress = progress;
		loaderUtils = new MyXUtilsImageLoaderUtils(context, false);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = viewList.get(position);
		Object tag = page.getTag();
		// A tag must be a NewsListInfo or a String; a null tag yields a null url and no load.
		String url = tag instanceof NewsListInfo ? ((NewsListInfo) tag).ImageUrl : (String) tag;
		if (url != null) {
			loaderUtils.display((ImageView) page, url, false);
			// The loading indicator is hidden as soon as one page with an address is bound, not
			// when its image has finished loading.
			progress.setVisibility(View.GONE);
		}
		// A page may still be attached from before a rebuild. It is detached first, because
		// addView throws for a view that already has a parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 页面整体换过，全部重建 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
