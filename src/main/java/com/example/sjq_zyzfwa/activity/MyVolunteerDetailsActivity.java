/*
 * Shows one volunteer activity's title, time, address and participant number, read as strings from
 * the starting Intent's extras Title, Time, Address and Number. onCreate reads the user id from
 * the application first. The views are filled only when the network check passes and the id is not
 * the empty string.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.utils.GetNetStatus;

/*
 * 我志愿活动详情界面
 */
public class MyVolunteerDetailsActivity extends Activity {
	private Context mContext;
	private TextView tv_cannelmyvolunteerdetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvolunteerdetails);
		application = (MyApplication) getApplication();
		id = application.getId();

		mContext = getApplicationContext();// 获取上下文对象
		tv_cannelmyvolunteerdetails = (TextView) findViewById(R.id.tv_cannelmyvolunteerdetails);
		// Tapping this text closes the screen.
		tv_cannelmyvolunteerdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boolean isNetWorkOpen = GetNetStatus.GetNetStatusInfo(mContext);// 获取网络链接状态
		if (!isNetWorkOpen) {
			// 如果是false则提示网络链接异常
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
		} else {
			// Only an empty id blocks the details; a null id passes this check and the fields are
			// filled.
			if ("".equals(id)) {
				Toast.makeText(this, "请先登陆，才能查看百科挂图内容",
						Toast.LENGTH_SHORT).show();
			} else {
				InitViewDate();
			}
		}
	}

	private TextView tv_myvolunteertitle;
	private TextView tv_myvolunteeraddress;
	private TextView tv_myvolunteertime;
	private TextView tv_myvolunteernum;
	MyApplication application;
	String id;

	// 初始化方法
	private void InitViewDate() {
		tv_myvolunteertitle = (TextView) findViewById(R.id.tv_myvolunteertitle);
		tv_myvolunteeraddress = (TextView) findViewById(R.id.tv_myvolunteeraddress);
		tv_myvolunteertime = (TextView) findViewById(R.id.tv_myvolunteertime);
		tv_myvolunteernum = (TextView) findViewById(R.id.tv_myvolunteernum);

		Intent intent = getIntent();
		tv_myvolunteertitle.setText(intent.getStringExtra("Title"));
		tv_myvolunteertime.setText(intent.getStringExtra("Time"));
		tv_myvolunteeraddress.setText(intent.getStringExtra("Address"));
		// getStringExtra gives null for a missing extra, and TextView shows null as empty text.
		tv_myvolunteernum.setText(intent.getStringExtra("Number"));
	}
}
