/*
 * Binds EncyclopediasAndChartInfo items to rows that show a title, a date line and an optional
 * image, with the author view hidden on every row. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class EncyclopediasAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<EncyclopediasAndChartInfo> list;
	private LayoutInflater inflater;
	
	public EncyclopediasAdapter(Context context,List<EncyclopediasAndChartInfo> Items, ListView listview) {
		this.mContext = context; 
		list = new ArrayList<EncyclopediasAndChartInfo>();
		// The new ArrayList is replaced at once by the list passed in, so the adapter reads the
		// caller's list directly and sees its changes after notifyDataSetChanged.
		list=Items;
		inflater=LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list, null); 
			holder = new ViewHolder();
			holder.text=(TextView) convertView.findViewById(R.id.title);
			holder.imageview=(ImageView) convertView.findViewById(R.id.imageview);
			holder.mess=(TextView) convertView.findViewById(R.id.mess);
			holder.author=(TextView) convertView.findViewById(R.id.author);
			// Hidden once at inflation and never shown again, so recycled rows also keep it
			// hidden.
			holder.author.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		EncyclopediasAndChartInfo noteInfo=list.get(position);
		System.out.println("=====得到数据==noteInfo="+noteInfo);
		holder.text.setText(noteInfo.getTitle());
		String date = noteInfo.getCreateDate();
		// Shows only the first 10 characters: a 19-character value shows its first 10, and a null
		// or shorter one shows the isnodate string.
		if (date != null && date.length() >= 10) {
			String sb = date.substring(0, 10);
			holder.mess.setText("日期："+sb);
		} else {
			holder.mess.setText(R.string.isnodate);
		}
		String imageUrl = noteInfo.getImgUrl();

		// Only null is checked, so an empty URL is still passed to the loader. A null URL clears
		// the image so a recycled row drops its old picture.
		if (null != imageUrl) {//有图片地址时加载图片
			try {
                // A new loader is built on each bind; any exception is printed and the row keeps
                // its text.
                MyXUtilsImageLoaderUtils utilsImageLoader = new MyXUtilsImageLoaderUtils(mContext, 4);
                utilsImageLoader.display(holder.imageview, imageUrl, false);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			holder.imageview.setImageDrawable(null);
		}
		return convertView;
	}
	class ViewHolder {                     
		TextView text;
		ImageView imageview;
		TextView mess;
		TextView author;
	}

}
