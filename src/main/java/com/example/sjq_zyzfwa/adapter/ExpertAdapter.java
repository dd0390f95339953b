/*
 * Binds maps that describe experts to rows with a name, a profession, popularity and follower
 * counts, an image resource, and collect and share buttons. Collected state lives only in
 * collectedPositions, an in-memory set of row positions, and collecting works only after
 * setIsUser(true). The share button only shows a short toast. getView reuses rows through a
 * ViewHolder and sets the collect button's look on every bind.
 */
package com.example.sjq_zyzfwa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 适配器
 * 
 */
public class ExpertAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each map must hold Expertname, Expertprofessional, Expertpopularitynum, Expertconcernednum,
	 * and an Integer under Img.
	 */
	private List<Map<String, Object>> data; // 绑定数据源
	private Context context;
	private TextView collectionView;
	private SetShareButtonFeedback setShareButtonFeedback;
	private MyXUtilsImageLoaderUtils loaderUtils;
	private List<Map<String, Object>> ImgBitmapList;
	/**
	 * Gates the collect button; it starts false, and while false a tap shows the login prompt.
	 */
	private Boolean IsUser = false;
	/**
	 * Keyed by position, not by item, so the marks stay with row indexes if the list changes.
	 */
	private Set<Integer> collectedPositions = new HashSet<Integer>();

	public void setIsUser(Boolean IsUser) {
		this.IsUser = IsUser;
	}

	/**
	 * Message what 0 switches collectionView to the collected icon; what 1 does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				collectionView.setBackgroundResource(R.drawable.icon_list_menu_collection);
				break;
			case 1:

				break;
			}
		};
	};
	UMSocialService mController;

	/**
	 * The list is kept by reference; the share callback and controller fields stay null.
	 */
	public ExpertAdapter(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		loaderUtils = new MyXUtilsImageLoaderUtils(context, 4);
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
			convertView = inflater.inflate(R.layout.list_expert, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			holder.tv_expertname.setText(data.get(position).get("Expertname").toString());// 姓名
			holder.tv_expertprofessional.setText(data.get(position).get("Expertprofessional").toString());// 专业
			holder.tv_expertpopularitynum.setText(data.get(position).get("Expertpopularitynum").toString());// 专家人气
			holder.tv_expertconcernednum.setText(data.get(position).get("Expertconcernednum").toString());// 专家关注
			// Img must be an Integer drawable resource id and is set as the background, not the
			// image content. A missing or non-Integer value throws and skips the rest of the
			// binding.
			int img = (Integer) data.get(position).get("Img");// 图片
			holder.iv_expertimg.setBackgroundResource(img);
			final ViewHolder holder1 = holder;
			// Both states are set on every bind so a reused row does not carry another position's
			// collected look.
			if (collectedPositions.contains(position)) {
				holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
				holder.tv_collection.setEnabled(false);
			} else {
				holder.tv_collection.setBackgroundDrawable(holder.defaultCollectionBackground);
				holder.tv_collection.setEnabled(true);
			}
			holder.tv_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (IsUser) {
						// Recording the position keeps the collected look after the row scrolls
						// away and is bound again; nothing is sent to a server.
						collectedPositions.add(position);
						holder1.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
						holder1.tv_collection.setEnabled(false);
					} else {
						// The cast requires context to be an Activity.
						CustomPromptDialog.loginPrompt((Activity) context);
					}
				}

			});

			holder.tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "该功能尚在开发中...", Toast.LENGTH_SHORT).show();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public interface SetShareButtonFeedback {
		public void SetShareButtonEvent(int position);
	}

	class ViewHolder {
		TextView tv_expertname;
		TextView tv_expertprofessional;
		TextView tv_expertpopularitynum;
		TextView tv_expertconcernednum;
		ImageView iv_expertimg;
		TextView tv_collection;
		TextView tv_share;
		Drawable defaultCollectionBackground;

		ViewHolder(View v) {
			tv_expertname = (TextView) v.findViewById(R.id.tv_expertname);
			tv_expertprofessional = (TextView) v.findViewById(R.id.tv_expertprofessional);
			tv_expertpopularitynum = (TextView) v.findViewById(R.id.tv_expertpopularitynum);
			tv_expertconcernednum = (TextView) v.findViewById(R.id.tv_expertconcernednum);
			iv_expertimg = (ImageView) v.findViewById(R.id.iv_expertimg);
			tv_collection = (TextView) v.findViewById(R.id.tv_collection);// 收藏按键
			// Captured before any change, so uncollected rows can go back to the layout's own
			// background.
			defaultCollectionBackground = tv_collection.getBackground();
			tv_share = (TextView) v.findViewById(R.id.tv_share);// 分享功能键
			v.setTag(this);
		}
	}
}
