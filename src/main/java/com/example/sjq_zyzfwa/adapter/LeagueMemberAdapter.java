/*
 * Each row reads one Map from the caller's list: "Image" goes to the photo through the image
 * loader and "Name" goes to the text. The list is read on every call, so edits appear after
 * notifyDataSetChanged. ComprehensiveAdapter and StudentsAdapter reuse this binding unchanged.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.List;
import java.util.Map;

/**
 * 地区成员列表适配器：每行头像（键 "Image"）和姓名（键 "Name"），"ID" 随行带着
 */
public class LeagueMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list; // 调用方持有同一个列表
	private MyXUtilsImageLoaderUtils loaderUtils;

	public LeagueMemberAdapter(Context context, List<Map<String, Object>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// One loader serves all rows of this adapter and its subclasses' instances.
		loaderUtils = new MyXUtilsImageLoaderUtils(context, true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_league_member, parent, false);
		}
		Map<String, Object> member = list.get(position);
		Object image = member.get("Image");
		// equals is called on an Object, so only a String "" counts as empty here; null is checked
		// first.
		if (image != null && !image.equals("")) {
			// Image values must be Strings because of this cast.
			loaderUtils.display((ImageView) convertView.findViewById(R.id.member_photo), (String) image, true);
		} else {
			// An empty address clears the photo and also stops a load still running for the row's
			// previous member, which would otherwise land here later.
			loaderUtils.display((ImageView) convertView.findViewById(R.id.member_photo), null, true);
		}
		((TextView) convertView.findViewById(R.id.member_name)).setText((String) member.get("Name"));
		return convertView;
	}
}
