/*
 * Wraps the caller's StarVolunteers list and binds each entry through MyMembersAdapter.memberRow,
 * passing getRealName and getPhotoUrl, so rows look the same as the organisation member list.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.sjq_zyzfwa.bean.StarVolunteers;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.List;

/**
 * 组织诉求统计列表适配器（调用方持有并修改同一个列表）：每行一个成员的头像和姓名
 */
public class StatisticalAdapter extends ArrayAdapter<StarVolunteers> {

	private MyXUtilsImageLoaderUtils imageLoader;

	public StatisticalAdapter(Context context, List<StarVolunteers> list) {
		super(context, 0, list);
		// Each adapter keeps its own loader instance.
		imageLoader = new MyXUtilsImageLoaderUtils(context, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return MyMembersAdapter.memberRow(convertView, parent, imageLoader, getItem(position).getRealName(),
				getItem(position).getPhotoUrl());
	}
}
