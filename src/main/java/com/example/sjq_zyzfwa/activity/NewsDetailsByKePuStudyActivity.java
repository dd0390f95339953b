/*
 * Shows one science-learning item: its title, address, and start and end time. The data comes from
 * the first map of a list passed as the "Data" serializable extra. InitViewControl binds the views
 * and the close button before BindPageData fills them, so their order in onCreate matters.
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

/***
 * 科普学习，详细资料
 */
public class NewsDetailsByKePuStudyActivity extends Activity {
	private TextView tv_newstitle;//标题
	private TextView tv_newsaddress;//地址
	private TextView tv_newsstarttime;//时间
	private TextView tv_newsendtime;//结束时间

	private TextView cannelnewsdetailsbykepustudy;//取消
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetailsbykepustudy);
		// Views must be bound before BindPageData writes to them, or the setText calls hit null
		// fields.
		InitViewControl();
		BindPageData();
	}

	private void InitViewControl() {
		tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
		tv_newsaddress = (TextView) findViewById(R.id.tv_newsaddress);
		tv_newsstarttime = (TextView) findViewById(R.id.tv_newsstarttime);
		tv_newsendtime = (TextView) findViewById(R.id.tv_newsendtime);
		cannelnewsdetailsbykepustudy = (TextView) findViewById(R.id.cannelnewsdetailsbykepustudy);
		cannelnewsdetailsbykepustudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
//绑定页面信息
	private void BindPageData() {
		Intent intent = getIntent();
		List<Map<String, Object>> dtu = new ArrayList<Map<String, Object>>();
		// The list must be non-empty, and its first map must hold non-null "Title", "Ardess" and
		// "Time" values. Otherwise the reads below throw and the screen fails to open.
		List<Map<String, Object>> newsByKePuStudyDate = (List<Map<String, Object>>) intent.getSerializableExtra("Data");
		String title =newsByKePuStudyDate.get(0).get("Title").toString();
		String address =newsByKePuStudyDate.get(0).get("Ardess").toString();
		String time =newsByKePuStudyDate.get(0).get("Time").toString();
		// The time text is split on "至". "9:00至11:00" gives start "9:00" and end "11:00". Text
		// without "至" yields one element, and dd[1] throws.
		String [] dd=time.split("至");

		tv_newstitle.setText(title);
		tv_newsaddress.setText(address);
		tv_newsstarttime.setText(dd[0]);
		tv_newsendtime.setText(dd[1]);
	}
	
}
