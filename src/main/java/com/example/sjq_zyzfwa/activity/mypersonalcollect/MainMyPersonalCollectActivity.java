/*
 * Shows three collection pages (news, notices and training) in a ViewPager, with a tab button
 * above each one. A button click moves the pager to its index. The page-change listener then
 * colors the selected button green and the other two with butt1. The order in mFragments must
 * match the button indices 0, 1 and 2 and the branches in onPageSelected. The back layout closes
 * the screen.
 */
package com.example.sjq_zyzfwa.activity.mypersonalcollect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.mypersonalcollectfragment.MyNewsCollectFragment;
import com.example.sjq_zyzfwa.activity.mypersonalcollectfragment.MyNoticeCollectFragment;
import com.example.sjq_zyzfwa.activity.mypersonalcollectfragment.MyTrainCollectFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面
 * 
 * 
 */
public class MainMyPersonalCollectActivity extends FragmentActivity {
	private LinearLayout cannelcollect;
	private Button bt_newscollect, bt_noticecollect, bt_traincollect;
	private ViewPager mViewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypersonalcollect);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				MainMyPersonalCollectActivity.this);
		// initialize must run first, because initViewPager colors the buttons and sets their
		// listeners.
		initialize();
		initViewPager();
	}

	public void initialize() {
		mContext = this;
		bt_newscollect = (Button) findViewById(R.id.bt_newscollect);
		bt_noticecollect = (Button) findViewById(R.id.bt_noticecollect);
		bt_traincollect = (Button) findViewById(R.id.bt_traincollect);
		cannelcollect = (LinearLayout) findViewById(R.id.back);
		cannelcollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}

	private void initViewPager() {
		// 默认选中收藏新闻页卡
		bt_newscollect.setTextColor(Color.rgb(88, 187, 0));

		mViewPager = (ViewPager) findViewById(R.id.id_viewpagerbycollect);

		Fragment tab01 = new MyNewsCollectFragment();
		Fragment tab02 = new MyNoticeCollectFragment();
		Fragment tab03 = new MyTrainCollectFragment();
		
		// The order of adds sets each page's index: news 0, notices 1, training 2.
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);

		// The adapter hands back the instances already built in mFragments by index, and the page
		// count is that list's size.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};

		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Any index outside 0 to 2 leaves the button colors unchanged.
				if (arg0 == 0) {
					bt_newscollect.setTextColor(Color.rgb(88, 187, 0));
					bt_noticecollect.setTextColor(getResources().getColor(
							R.color.butt1));
					bt_traincollect.setTextColor(getResources().getColor(
							R.color.butt1));
				} else if (arg0 == 1) {
					bt_newscollect.setTextColor(getResources().getColor(
							R.color.butt1));
					bt_noticecollect.setTextColor(Color.rgb(88, 187, 0));
					bt_traincollect.setTextColor(getResources().getColor(
							R.color.butt1));

				} else if (arg0 == 2) {
					bt_newscollect.setTextColor(getResources().getColor(
							R.color.butt1));
					bt_noticecollect.setTextColor(getResources().getColor(
							R.color.butt1));
					bt_traincollect.setTextColor(Color.rgb(88, 187, 0));
				} 
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Each click only changes the page; the recoloring happens in onPageSelected when the page
		// changes.
		bt_newscollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mViewPager.setCurrentItem(0);
			}
		});
		bt_noticecollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mViewPager.setCurrentItem(1);
			}
		});

		bt_traincollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				mViewPager.setCurrentItem(2);
			}
		});
	}

}
