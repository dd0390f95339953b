/*
 * Binds a list of maps, one per work-hours entry under review, to rows of the
 * list_myworkhoursexamine layout, and reuses row views through a ViewHolder kept in each view's
 * tag. A Status of 1 shows the passed icon with 通过, and any other number shows the pending icon
 * with 审核中. The title joins Name and Time, and TotalLength is shown in its own field.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;

import java.util.List;
import java.util.Map;

/**
 * 我的学时审核适配器
 */
public class MyWorkHoursExamineAdapter extends BaseAdapter {

	private LayoutInflater inflater;//布局
	/**
	 * The list must not be null, because getCount and getItem use it directly.
	 */
	private List<Map<String, Object>> data = null;

	public MyWorkHoursExamineAdapter(Context context, List<Map<String, Object>> data) {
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

		ViewHolder holder = null;
		// A new row view is inflated only when ListView has none to recycle; a recycled view
		// brings its holder back through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_myworkhoursexamine, null);
			holder = new ViewHolder(convertView);  						//先创建自己
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		int pos = position;
		try {
			// Status is parsed from its string form, so "1" and the Integer 1 both count as
			// passed. A non-numeric value throws NumberFormatException, which the catch prints,
			// and the title and length then keep whatever the recycled view showed.
			if(Integer.valueOf(data.get(pos).get("Status").toString())==1){
				holder.bt_examinestatus.setBackgroundResource(R.drawable.icon_through);
				holder.tv_tips.setText("通过");
			}else {
				holder.bt_examinestatus.setBackgroundResource(R.drawable.icon_toexamine);
				holder.tv_tips.setText("审核中");
			}
			
			
			// For example, Name A and Time 3 give the title A(3).
			holder.tv_myworkhourstitle.setText(data.get(pos).get("Name").toString()+"("+data.get(pos).get("Time").toString()+")");//标题
			holder.total_length.setText(data.get(pos).get("TotalLength").toString());//时长
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}

	
	/**
	 * 
	 * @description:控件
	 */
	class ViewHolder {

		TextView tv_myworkhourstitle;//标题
		TextView tv_myworkhourstime;//时长
		TextView tv_tips;//用于显示字体
		Button bt_examinestatus;//用于显示图片
		TextView total_length;//总时长
		// 构造方法
		ViewHolder(View v) {
			tv_myworkhourstitle = (TextView) v.findViewById(R.id.tv_myworkhourstitle);//名称
			tv_myworkhourstime = (TextView) v.findViewById(R.id.tv_myworkhourstime);//时间
			tv_tips = (TextView) v.findViewById(R.id.tv_tips);//用于显示文字
			bt_examinestatus = (Button) v.findViewById(R.id.bt_examinestatus);//图片
			total_length  = (TextView) v.findViewById(R.id.total_length);//总时长
			// Storing the holder as the tag here lets getView find it again when the view is
			// recycled.
			v.setTag(this);
		}
	}
}
