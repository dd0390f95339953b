/*
 * Reads the caller's list on each call and recycles rows through convertView. Every bound field,
 * the image included, is written on each bind, so a recycled row shows only the current item.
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
import com.example.sjq_zyzfwa.bean.InterviewInfo;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.List;

/**
 * 科普访谈列表：图片、标题、来源。getItem 返回该行的 InterviewInfo。
 */
public class InterviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<InterviewInfo> list;
	private MyXUtilsImageLoaderUtils loaderUtils;

	public InterviewAdapter(Context context, List<InterviewInfo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		loaderUtils = new MyXUtilsImageLoaderUtils(context, 4);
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
			// With a null parent, the layout parameters on the root of list_interview are not
			// applied.
			convertView = inflater.inflate(R.layout.list_interview, null);
		}
		InterviewInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_interviewtitle)).setText(info.Title);
		((TextView) convertView.findViewById(R.id.tv_interviewsource)).setText("来源：" + info.Source);
		// A null or empty ImgUrl clears the image, so a recycled row does not keep an earlier
		// picture.
		if (info.ImgUrl != null && !info.ImgUrl.equals("")) {
			loaderUtils.display((ImageView) convertView.findViewById(R.id.iv_interviewimg), info.ImgUrl, false);
		} else {
			((ImageView) convertView.findViewById(R.id.iv_interviewimg)).setImageDrawable(null);
		}
		return convertView;
	}
}
