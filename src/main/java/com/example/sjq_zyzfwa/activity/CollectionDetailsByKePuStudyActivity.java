/*
 * Shows the title and time of the first entry in a list of maps handed over in the launching
 * intent under the "Data" extra, with a back control that closes the screen. onCreate inflates the
 * layout first, then InitViewDate binds the views, wires the back click and copies the two values
 * into the text views.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//科普知识详情Activity
public class CollectionDetailsByKePuStudyActivity extends Activity{
	private TextView cannelkepuknowledge,tv_kepuknowledgetitle,tv_timekepuknowledge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectiondetailsbykepustudy);
		// Must come after setContentView, because the findViewById calls inside need the inflated
		// layout.
		InitViewDate();
	}
	//初始化数据
	private void InitViewDate() {
		cannelkepuknowledge = (TextView) this.findViewById(R.id.cannelkepuknowledge);//返回控件
		tv_kepuknowledgetitle = (TextView) this.findViewById(R.id.tv_kepuknowledgetitle);//标题
		tv_timekepuknowledge = (TextView) this.findViewById(R.id.tv_timekepuknowledge);//时间
		//返回控件点击事件
		cannelkepuknowledge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionDetailsByKePuStudyActivity.this.finish();
			}
		});
		//获取传递过来的数据
		Intent intent = CollectionDetailsByKePuStudyActivity.this.getIntent();
		List<Map<String, Object>> arrayList = new ArrayList<Map<String,Object>>();
		@SuppressWarnings("unchecked")
		List<Map<String,Object>> CollectionByKePuStudyDate = (List<Map<String, Object>>) getIntent().getSerializableExtra("Data");
		String title = CollectionByKePuStudyDate.get(0).get("Title").toString();//标题
		String time = CollectionByKePuStudyDate.get(0).get("Time").toString();
		//为界面赋数据
		tv_kepuknowledgetitle.setText(title);
		tv_timekepuknowledge.setText(time);
	}
}
