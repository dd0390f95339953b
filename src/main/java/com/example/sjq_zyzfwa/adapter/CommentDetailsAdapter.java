/*
 * Binds each CommentsInfo to an item_comment_details row: avatar, name, content and time. The list
 * is read on every call, so changes the caller makes appear after notifyDataSetChanged. Rows are
 * recycled through convertView, and every field is written on each bind.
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
import com.example.sjq_zyzfwa.bean.CommentsInfo;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.ArrayList;

/**
 * 评论列表适配器：头像(UserFace)、用户名、评论内容、评论时间
 */
public class CommentDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CommentsInfo> list; // 调用方持有同一个列表
	private MyXUtilsImageLoaderUtils loaderUtils;

	public CommentDetailsAdapter(Context context, ArrayList<CommentsInfo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// One loader serves all rows of this adapter.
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
			convertView = inflater.inflate(R.layout.item_comment_details, parent, false);
		}
		CommentsInfo info = list.get(position);
		ImageView face = (ImageView) convertView.findViewById(R.id.comment_face);
		// A null or empty UserFace clears the image, so a recycled row does not keep the previous
		// commenter's face.
		if (info.UserFace != null && !info.UserFace.equals("")) {
			loaderUtils.display(face, info.UserFace, true);
		} else {
			face.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.comment_name)).setText(info.UserName);
		((TextView) convertView.findViewById(R.id.comment_content)).setText(info.CommentContent);
		((TextView) convertView.findViewById(R.id.comment_date)).setText(info.CreateDate);
		return convertView;
	}
}
