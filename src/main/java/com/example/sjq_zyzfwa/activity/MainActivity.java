/*
 * Hosts a four-tab TabHost in which each tab runs one activity, and records the device's current
 * screen brightness in Constants.THEPROGRESSOF on creation. onResume applies that stored value
 * again, and the login and science-study screens read the same value when they set brightness.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.fragment.NaviActivity;
import com.example.sjq_zyzfwa.kepuactivity.MainKePuActivity;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

/**
 * 显示主界面(首页、呼叫、科普、我)
 * 
 * 
 */
public class MainActivity extends TabActivity {

	private TabHost host = null;// 标签容器
	// 首页、呼叫、科普、我
	private Class[] pages = { NaviActivity.class, CallServiceActivity.class, MainKePuActivity.class, PersonalActivity.class };

	/**
	 * The tab loop indexes pages, title and images together. Index i must describe the same tab in
	 * all three arrays, and each array must hold at least four entries.
	 */
	private String[] title = { "主页", "呼叫", "科普", "我" };
	private int images[] = { R.drawable.tab_home_btn, R.drawable.tab_message_btn, R.drawable.tab_popular_science_btn, R.drawable.tab_square_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		// 强制竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 保存当前屏幕亮度
		int progress = AdjustScreenBrightnessUtils.getScreenBrightness(this);
		// Stored before any tab is added, so the activities started inside the tabs can read it.
		Constants.THEPROGRESSOF = progress;

		host = getTabHost();// 获得TabHost容器
		for (int i = 0; i < 4; i++) {
			// 标签构建器(类似于listviewItem的转换器)
			TabHost.TabSpec spec = host.newTabSpec("ID" + i);
			// Each tab gets its own inflated tab_item_view, with the icon and label taken from the
			// arrays at index i; the tags run from ID0 to ID3.
			View view = View.inflate(this, R.layout.tab_item_view, null);
			// 显示图标
			ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
			imageview.setImageResource(images[i]);
			// 显示文字
			TextView textview = (TextView) view.findViewById(R.id.textview);
			textview.setText(title[i]);
			// 设置标签
			spec.setIndicator(view);

			// 设置标签内容
			Intent intent = new Intent(this, pages[i]);
			// The tab content is an Intent, so each tab runs pages[i] as an embedded activity.
			spec.setContent(intent);
			host.addTab(spec);
		}
		host.setCurrentTab(0);// 设置初始选中项
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取本地亮度值
		int progress = Constants.THEPROGRESSOF;
		// Applies the stored brightness again each time this screen comes back to the foreground.
		AdjustScreenBrightnessUtils.setScreenLight(progress, this);
	}
}
