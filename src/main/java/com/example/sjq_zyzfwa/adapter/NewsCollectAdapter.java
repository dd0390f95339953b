/*
 * Binds CollectionInfo items to list_collect rows showing the title and collection date;
 * NoticeCollectAdapter inherits all of it unchanged.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.CollectionInfo;

import java.util.List;

/**
 * 我的收藏：新闻列表适配器（标题、收藏时间）
 */
public class NewsCollectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CollectionInfo> data;

	public NewsCollectAdapter(Context context, List<CollectionInfo> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout parameters on the root of list_collect are not
			// applied.
			convertView = inflater.inflate(R.layout.list_collect, null);
		}
		CollectionInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_collecttitle)).setText(info.getTitle());
		// A value like yyyy-MM-ddTHH:mm:ss shows only its yyyy-MM-dd part; shorter values, or
		// null, are shown as they are.
		String time = info.CreateDate;
		((TextView) convertView.findViewById(R.id.tv_collecttime))
				.setText(time != null && time.length() >= 10 ? time.substring(0, 10) : time);
		return convertView;
	}
}
