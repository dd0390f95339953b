/*
 * An ArrayAdapter over the caller's list of Maps. getView reads RealName and PhotoUrl and passes
 * them to the static memberRow. StatisticalAdapter calls memberRow too, so both lists share one
 * row layout and one binding.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.List;
import java.util.Map;

/**
 * 组织成员列表适配器（调用方持有并修改同一个列表）：每行是一个 Map，键 RealName(姓名)、PhotoUrl(头像)
 */
public class MyMembersAdapter extends ArrayAdapter<Map<String, String>> {

	private MyXUtilsImageLoaderUtils imageLoader;

	public MyMembersAdapter(Context context, List<Map<String, String>> list) {
		// Resource id 0 is never used, because getView is overridden and inflates list_member
		// itself.
		super(context, 0, list);
		imageLoader = new MyXUtilsImageLoaderUtils(context, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return memberRow(convertView, parent, imageLoader, getItem(position).get("RealName"), getItem(position).get("PhotoUrl"));
	}

	/** 一行成员（list_member）：姓名和头像，组织诉求统计也用它 */
	static View memberRow(View convertView, ViewGroup parent, MyXUtilsImageLoaderUtils imageLoader, String name,
			String photoUrl) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_member, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
		// photoUrl is passed on even when it is null or empty; there is no separate branch here to
		// clear the image.
		imageLoader.display((ImageView) convertView.findViewById(R.id.img_photo), photoUrl, true);
		return convertView;
	}
}
