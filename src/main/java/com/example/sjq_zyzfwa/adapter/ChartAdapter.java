/*
 * Binds a list of string-keyed maps to chart rows that show a title, a category, a creation time,
 * an optional remote image, and collect and share buttons. getView reuses rows through a
 * ViewHolder stored as the view's tag, and it resets each row before filling it so recycled rows
 * do not keep an earlier item's text or listeners. A collect tap reads the user id from the
 * application object and posts a request through NetworkRequestUtils. It then writes "1" into the
 * item's IsCollection entry, so later binds draw the item as collected. A share tap passes its
 * position to the SetShareButtonFeedback given to the constructor.
 */
package com.example.sjq_zyzfwa.adapter;

import android.annotation.SuppressLint;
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

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.Map;

/**
 * 适配器
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class ChartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// Each map must hold Title, TypeName, Time and IsCollection, and may hold ImgUrl and Id;
	// getView reads these keys by name.
	private List<Map<String, Object>> data; // 绑定数据源
	private Context context;
	MyApplication application;
	private TextView collectionView;
	private SetShareButtonFeedback setShareButtonFeedback;
	private MyXUtilsImageLoaderUtils loaderUtils;

	private List<Map<String, Object>> ImgBitmapList;
	private Boolean IsUser = false;

	public void setIsUser(Boolean IsUser) {
		this.IsUser = IsUser;
	}

	// Message what 0 switches collectionView to the collected icon; what 1 does nothing.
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

	// The data list is kept by reference, so the IsCollection updates made in getView land in the
	// caller's own maps.
	public ChartAdapter(Context context, List<Map<String, Object>> data, List<Map<String, Object>> ImgBitmapList,
			UMSocialService mController, SetShareButtonFeedback setShareButtonFeedback,
			MyApplication myApplication) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.ImgBitmapList = ImgBitmapList;
		this.context = context;
		loaderUtils = new MyXUtilsImageLoaderUtils(context, 4);
		this.mController = mController;
		this.setShareButtonFeedback = setShareButtonFeedback;
		this.application = myApplication;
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
			convertView = inflater.inflate(R.layout.list_chart, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cleared first so that if a lookup below throws, the recycled row shows blank text rather
		// than the previous item's.
		holder.tv_charttitle.setText("");
		holder.tv_charttypename.setText("");
		holder.tv_charttime.setText("");
		try {
			// 标题
			holder.tv_charttitle.setText(data.get(position).get("Title").toString());
			// 类型
			holder.tv_charttypename.setText("项目类别：" + data.get(position).get("TypeName").toString());
			// 时间
			holder.tv_charttime.setText("创建时间：" + data.get(position).get("Time").toString());
			// A null or empty ImgUrl clears the image, so a reused row does not keep an old
			// picture.
			String ImgUrl = (String) data.get(position).get("ImgUrl");
			if (ImgUrl != null && !ImgUrl.equals("")) {
				loaderUtils.display(holder.iv_chartimg, ImgUrl, false);
			} else {
				holder.iv_chartimg.setImageDrawable(null);
			}
			String IsCollection = (String) data.get(position).get("IsCollection");
			// IsCollection must be a numeric string; a null or non-numeric value throws, and the
			// catch below strips the row's listeners. Zero or less counts as not collected.
			int IsCollectionInt = Integer.parseInt(IsCollection);
			// 未经收藏置于clcik事件
			if (IsCollectionInt <= 0) {
				// Restores the background saved when the holder was built, since a reused row may
				// still show the collected icon.
				holder.tv_collection.setBackgroundDrawable(holder.defaultCollectionBg);
				holder.tv_collection.setEnabled(true);
				holder.tv_collection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String userID = application.getId();
						System.out.println("====userID===" + userID);
						// A null id leads to the login prompt, which casts context, so the adapter
						// must be built with an Activity.
						if (userID != null) {
							String Id = data.get(position).get("Id").toString();
							String objectId = "6";
							String collectionUrl =Constants.COLLECTION;
							
							NetworkRequestUtils.PostSomePraiseRequest(userID, Id, objectId + "", context, collectionUrl);
							// Updating the map keeps the collected state when this row is scrolled
							// away and bound again; disabling the button stops a second tap from
							// posting again.
							data.get(position).put("IsCollection", "1");
							holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
							holder.tv_collection.setEnabled(false);
						} else {
							CustomPromptDialog.loginPrompt((Activity) context);
						}

					}

				});
			} else {
				// Dropping the listener keeps a reused row from posting a collect request for an
				// item already collected.
				holder.tv_collection.setOnClickListener(null);
				holder.tv_collection.setBackgroundResource(R.drawable.icon_list_menu_collection);
				holder.tv_collection.setFocusable(false);
			}

			holder.tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (setShareButtonFeedback != null) {
						setShareButtonFeedback.SetShareButtonEvent(position);
					}
				}

			});
		} catch (Exception e) {
			// Any missing key or bad cast lands here; removing both listeners stops taps on a
			// half-filled row from acting on an earlier item.
			holder.tv_collection.setOnClickListener(null);
			holder.tv_share.setOnClickListener(null);
			e.printStackTrace();
		}

		return convertView;
	}

	public interface SetShareButtonFeedback {
		public void SetShareButtonEvent(int position);
	}

	class ViewHolder {
		TextView tv_charttitle;
		TextView tv_charttypename;
		TextView tv_charttime;
		ImageView iv_chartimg;
		TextView tv_collection;
		TextView tv_share;
		Drawable defaultCollectionBg;

		ViewHolder(View v) {

			tv_charttitle = (TextView) v.findViewById(R.id.tv_charttitle);
			tv_charttypename = (TextView) v.findViewById(R.id.tv_charttypename);
			tv_charttime = (TextView) v.findViewById(R.id.tv_charttime);
			iv_chartimg = (ImageView) v.findViewById(R.id.iv_chartimg);
			tv_collection = (TextView) v.findViewById(R.id.tv_collection);// 收藏按键
			tv_share = (TextView) v.findViewById(R.id.tv_share);// 分享功能键
			// Taken before getView changes anything, so uncollected rows go back to the layout's
			// own background.
			defaultCollectionBg = tv_collection.getBackground();
			v.setTag(this);
		}
	}
}
