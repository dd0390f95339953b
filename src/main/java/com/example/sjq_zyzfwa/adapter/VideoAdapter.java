/*
 * Binds each Map to a list_video cell through a ViewHolder cached in the view's tag. The collect
 * button is set up again on every bind. Collected rows get the filled icon and no listener. Other
 * rows get a listener: when setIsUser(true) has been called, it posts the collect request, writes
 * "1" into the item's IsCollect and switches the icon; for a guest it opens the login prompt.
 * Because the state is written back into the item, a recycled cell shows it correctly.
 */
package com.example.sjq_zyzfwa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;

import java.util.List;
import java.util.Map;

/**
 * 科普视频宫格：封面、标题、时间和收藏（收藏类型 "7"，和挂图的 "6" 一样提交）。
 * 每格的数据键：Title, Time, ImgUrl, VideoUrl, Id, UserID, IsCollect。
 */
public class VideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;
	private MyXUtilsImageLoaderUtils loaderUtils;
	/**
	 * Starts as a guest. The click reads this at tap time, so setIsUser can still be called after
	 * the rows are bound.
	 */
	private Boolean IsUser = false;

	public VideoAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		loaderUtils = new MyXUtilsImageLoaderUtils(context, 4);
	}

	public void setIsUser(Boolean IsUser) {
		this.IsUser = IsUser;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_video, null);
			// The view lookups run once per inflated view; a recycled view reuses the holder
			// stored in its tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> item = data.get(position);
		holder.tv_videoname.setText((String) item.get("Title"));
		holder.tv_videotime.setText((String) item.get("Time"));
		String ImgUrl = (String) item.get("ImgUrl");
		if (ImgUrl != null && !ImgUrl.equals("")) {
			loaderUtils.display(holder.iv_videoimg, ImgUrl, false);
		} else {
			holder.iv_videoimg.setImageDrawable(null);
		}
		String IsCollect = (String) item.get("IsCollect");
		// IsCollect is a numeric string, and any value above zero counts as collected, so "2" does
		// as well.
		if (IsCollect != null && Integer.parseInt(IsCollect) > 0) {
			holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
			// Removing the listener stops a recycled cell from keeping the click handler of an
			// uncollected item it showed before.
			holder.tv_collection.setOnClickListener(null);
		} else {
			holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_uncollection);
			holder.tv_collection.setEnabled(true);
			holder.tv_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsUser) {
						// The request goes through PostSomePraiseRequest, with COLLECTION as the
						// address and type "7"; the row is marked collected at once, without
						// waiting for the reply.
						NetworkRequestUtils.PostSomePraiseRequest((String) item.get("UserID"),
								item.get("Id").toString(), "7", context, Constants.COLLECTION);
						// Updating the map sends later binds of this position into the collected
						// branch.
						item.put("IsCollect", "1");
						holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
						holder.tv_collection.setEnabled(false);
					} else {
						// This cast requires the adapter to have been built with an Activity
						// context.
						CustomPromptDialog.loginPrompt((Activity) context);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_videoimg;
		TextView tv_videoname, tv_videotime, tv_collection;

		ViewHolder(View v) {
			iv_videoimg = (ImageView) v.findViewById(R.id.iv_videoimg);
			tv_videoname = (TextView) v.findViewById(R.id.tv_videoname);
			tv_videotime = (TextView) v.findViewById(R.id.tv_videotime);
			tv_collection = (TextView) v.findViewById(R.id.tv_collection);
		}
	}
}
