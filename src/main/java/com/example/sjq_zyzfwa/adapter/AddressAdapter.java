/*
 * Adapts a list of ProvincesInfo to item_address rows that show each Name. The adapter reads the
 * list on every call, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.ProvincesInfo;

import java.util.List;

/**
 * 地区/组织列表适配器：每行显示 ProvincesInfo 的名称(Name)
 */
public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProvincesInfo> list; // 绑定数据源，调用方直接持有同一个列表

	/**
	 * type 调用方都传 1，这里不区分
	 */
	public AddressAdapter(Context context, List<ProvincesInfo> list, int type) {
		// The type argument is not stored.
		inflater = LayoutInflater.from(context);
		this.list = list;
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
		// The row id is just the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; only the name text is overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_address_name);
		name.setText(list.get(position).Name);
		return convertView;
	}
}
