/*
 * Binds each Map to a list_myvolunteeractivity row: four text fields plus an image from ImageUrl.
 * ArrayAdapter works directly on the caller's list, so its add or remove calls change that list as
 * well.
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
 * 我的志愿活动列表适配器（调用方持有并修改同一个列表）：每行是一个 Map，键 Title、Time、Address、Number、ImageUrl
 */
public class MyVolunteerActivityListAdapter extends ArrayAdapter<Map<String, Object>> {

	private MyXUtilsImageLoaderUtils imageLoader;

	public MyVolunteerActivityListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, 0, list);
		// Uses the loader's no-argument form, unlike the avatar lists, which pass true.
		imageLoader = new MyXUtilsImageLoaderUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_myvolunteeractivity, parent, false);
		}
		Map<String, Object> map = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(String.valueOf(map.get("Title")));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(String.valueOf(map.get("Time")));
		((TextView) convertView.findViewById(R.id.tv_address)).setText(String.valueOf(map.get("Address")));
		((TextView) convertView.findViewById(R.id.tv_number)).setText(String.valueOf(map.get("Number")));
		// ImageUrl is cast, so it must be a String or absent.
		imageLoader.display((ImageView) convertView.findViewById(R.id.imageview), (String) map.get("ImageUrl"), false);
		return convertView;
	}
}
