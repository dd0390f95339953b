/*
 * Binds a list of CollectionInfo records to rows of the list_traincollect layout, and reuses row
 * views through a ViewHolder kept in each view's tag. Each row shows the title, the first ten
 * characters of CreateDate, and an image from ImgUrl. The image loader gets a setting chosen by
 * ObjectType. Binding errors are caught and printed, so one bad record leaves its row partly empty
 * instead of stopping the list.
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
import com.example.sjq_zyzfwa.bean.CollectionInfo;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.List;

/**
 * 我的培训收藏适配器
 */
public class MyTrainCollectAdapter extends BaseAdapter {

	private Context context;//上下文
	private LayoutInflater inflater;//布局
	/**
	 * The list must not be null, because getCount and getItem call it directly.
	 */
	List<CollectionInfo> data;

	public MyTrainCollectAdapter(Context context, List<CollectionInfo> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// With no null check, a null list throws here as soon as ListView asks for the count.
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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_traincollect, null);
			holder = new ViewHolder(convertView);  						//先创建自己
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any failure while binding is only printed. The time and image are cleared first, so a
		// failure leaves them empty instead of showing what a recycled row showed before.
		holder.mess.setText("");
		holder.imageview.setImageDrawable(null);
		try {
			//赋值
			holder.title.setText(data.get(position).getTitle());
			// CreateDate must be non-null and at least ten characters long; otherwise substring
			// throws, the outer catch takes over, and mess stays cleared. For example, a
			// 19-character value shows only characters 0 through 9.
			String time =data.get(position).CreateDate;
			//时间截取+赋值
			holder.mess.setText(time.substring(0,10));
			//图片加载imageloader.相当于用他就可以把图片弄成缓存形式！
			String iUrl=data.get(position).ImgUrl;
			
			// A null ObjectType counts as 0, which matches no branch below. A non-numeric value
			// throws NumberFormatException into the outer catch after the title and time are
			// already set.
			String objectType = data.get(position).ObjectType;
			int objType = 0;
			if (objectType != null) {
				objType = Integer.parseInt(objectType);
			}
			// ObjectType 7, 6 and 5 build the loader with 5, 4 and 3. Any other type leaves the
			// image view empty.
			if (iUrl != null) {
				if(objType == 7) {
					try {
						// A new loader is built each time a row with an image is bound.
						MyXUtilsImageLoaderUtils	loaderUtils=new MyXUtilsImageLoaderUtils(context, 5);
						loaderUtils.display(holder.imageview, iUrl, false);
					} catch (Exception e) {
						// Each inner catch keeps a loader failure confined to the image, so the
						// title and time already shown remain.
						e.printStackTrace();
					}
				} else if (objType == 6) {
					try {
						MyXUtilsImageLoaderUtils	loaderUtils=new MyXUtilsImageLoaderUtils(context, 4);
						loaderUtils.display(holder.imageview, iUrl, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (objType == 5) {
					try {
						MyXUtilsImageLoaderUtils	loaderUtils=new MyXUtilsImageLoaderUtils(context, 3);
						loaderUtils.display(holder.imageview, iUrl, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		
		
		
		return convertView;
	}

	/**
	 * 
	 * @description:控件
	 */
	class ViewHolder {
		TextView title;
		TextView mess;
		ImageView  imageview;

		// 构造方法
		ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.title);
			mess = (TextView) v.findViewById(R.id.mess);
			imageview = (ImageView) v.findViewById(R.id.imageview);
			// Storing the holder as the tag here lets getView find it again when the view is
			// recycled.
			v.setTag(this);
		}
	}
}
