/*
 * Shows an expert profile built entirely from a Map passed in the Intent extra "Data", with no
 * network request. onCreate sets the layout and brightness, then InitView binds the widgets and
 * the back button and calls BindMoNiData to fill them.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.Map;

/**
 * 功能：专家详细信息
 */
public class ExpertDetailsActivity extends Activity implements View.OnClickListener {

	LinearLayout back;
	// 专家头像
	ImageView iv_expertimg;
	// 本姓名
	TextView tv_name;
	// 英文姓名
	TextView tv_englishname;
	// 性别
	TextView tv_sex;
	// 研究领域
	TextView tv_researchfield;
	// 专业技能
	TextView tv_skill;
	// 适合人群
	TextView tv_forthecrowd;
	// 个人教育
	TextView tv_education;
	// 所属地区
	TextView tv_area;
	// 个人简介
	TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertdetailsactivity);
		AdjustScreenBrightnessUtils.setScreenLight(
				Constants.THEPROGRESSOF, this);
		InitView();
	}

	// ------------------------------------------------函数处理------------------------------------

	/**
	 * 功能：初始化控件和绑定数据
	 */
	private void InitView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_expertimg = (ImageView) findViewById(R.id.iv_expertimg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_englishname = (TextView) findViewById(R.id.tv_englishname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_researchfield = (TextView) findViewById(R.id.tv_researchfield);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_forthecrowd = (TextView) findViewById(R.id.tv_forthecrowd);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_content = (TextView) findViewById(R.id.tv_content);
		BindMoNiData();
	}

	/**
	 * 功能：从别的界面跳转过来的数据
	 */
	private void BindMoNiData() {
		// 获取传过来的数据
		Map<String, Object> Data = (Map<String, Object>) getIntent()
				.getSerializableExtra("Data");
		// 本姓名
		tv_name.setText(Data.get("Expertname").toString());
		// 性别
		tv_sex.setText(Data.get("Sex").toString());
		// 个人简介
		tv_content.setText(Data.get("Content").toString());
		// 所属地区
		tv_area.setText("科普志愿者协会");

		// The area text is fixed. These five fields have no entry in the map and always read "不详".
		tv_englishname.setText("不详");
		tv_researchfield.setText("不详");
		tv_skill.setText("不详");
		tv_forthecrowd.setText("不详");
		tv_education.setText("不详");
		// 头像
		int Img = (Integer) Data.get("Img");
		// Img is used as a drawable resource id and set as the view's background, not its image
		// source; a non-Integer value throws ClassCastException.
		iv_expertimg.setBackgroundResource(Img);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
