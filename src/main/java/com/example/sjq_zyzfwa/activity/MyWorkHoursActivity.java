/*
 * Hosts two pages, MyActivityFragment and MyWorkHoursExamineFragment, in a ViewPager, with two
 * buttons acting as tabs. Tapping a button moves the pager to page 0 or 1. Selecting a page swaps
 * the buttons' text colors, so the current tab uses R.color.butt and the other uses R.color.butt1.
 * The fragments are made once in initViewPager and served by index from mFragments.
 */
package com.example.sjq_zyzfwa.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.fragment.MyActivityFragment;
import com.example.sjq_zyzfwa.fragment.MyWorkHoursExamineFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工时的界面
 * 
 */
public class MyWorkHoursActivity extends FragmentActivity {

	private Context mContext;
	private LinearLayout cannelworkhours;

	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private Button bt_activity, bt_examine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(1);
		setContentView(R.layout.myworkhours);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		mContext = MyWorkHoursActivity.this;
		bt_activity = (Button) findViewById(R.id.bt_activity);
		bt_examine = (Button) findViewById(R.id.bt_examine);
		cannelworkhours = (LinearLayout) findViewById(R.id.back);
		cannelworkhours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回事件
				finish();
			}
		});
		// initViewPager must run before the page listener is set, because it is what looks up
		// mViewPager.
		initViewPager();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Pages other than 0 and 1 change nothing; with two fragments no other page
				// exists.
				if (arg0 == 0) {
					bt_activity.setTextColor(getResources().getColor(
							R.color.butt));
					bt_examine.setTextColor(getResources().getColor(
							R.color.butt1));
				} else if (arg0 == 1) {
					bt_activity.setTextColor(getResources().getColor(
							R.color.butt1));
					bt_examine.setTextColor(getResources().getColor(
							R.color.butt));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		bt_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		bt_examine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
	}

	private void initViewPager() {
		// Only the first button is colored at start; the second keeps its layout color until a
		// page is selected.
		bt_activity.setTextColor(getResources().getColor(R.color.butt));
		mViewPager = (ViewPager) findViewById(R.id.id_viewpagerbymyworkhours);
		Fragment tab01 = new MyActivityFragment();
		Fragment tab02 = new MyWorkHoursExamineFragment();
		mFragments.add(tab01);
		mFragments.add(tab02);
		// getItem hands back the same fragment instances from mFragments, and getCount is the list
		// size, two, so only positions 0 and 1 are asked for.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		mViewPager.setAdapter(mAdapter);

	}
}
