/*
 * Hosts two tab buttons above a ViewPager whose two pages are the training-list fragment and
 * TrainFinishByKePuStudyFragment, served in that order by a FragmentPagerAdapter. A button press
 * moves the pager to its page. A page change recolours both buttons, giving the chosen one
 * R.color.butt and the other R.color.butt1. initViewPager must run before the listeners are set,
 * since it assigns mViewPager.
 */
package com.example.sjq_zyzfwa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.sjq_zyzfw.R;

import java.util.ArrayList;
import java.util.List;

public class TrainByKePustudyFragment extends BaseFragment {
	public TrainByKePustudyFragment() {
	}

	private Context mContext;
	private Button bt_trainactivity, bt_trainfinish;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Page position equals index in this list, so the order of the add calls decides which tab
	 * shows which fragment.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private ViewPager mViewPager;

	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trainbykepustudy, container,
				false);
		mContext = view.getContext();
		bt_trainactivity = (Button) view.findViewById(R.id.bt_trainactivity);
		bt_trainfinish = (Button) view.findViewById(R.id.bt_trainfinish);
		// Must come first: it assigns mViewPager, which the next statement dereferences.
		initViewPager(view);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Position 0 highlights the activity button and position 1 the finish
						// button. Only these two positions exist, matching the two fragments.
						if (position == 0) {
							bt_trainactivity.setTextColor(getResources()
									.getColor(R.color.butt));
							bt_trainfinish.setTextColor(getResources().getColor(
									R.color.butt1));
						} else if (position == 1) {
							bt_trainactivity.setTextColor(getResources().getColor(
									R.color.butt1));
							bt_trainfinish.setTextColor(getResources().getColor(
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
		bt_trainactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		bt_trainfinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);//右移 左移反之
			}
		});
		return view;
	}

	private void initViewPager(View v) {
		// Sets the first tab's colour up front, since no page-change event arrives for the page
		// shown at start.
		bt_trainactivity.setTextColor(getResources().getColor(R.color.butt));
		mViewPager = (ViewPager) v.findViewById(R.id.id_viewpagerbykuputrain);
		Fragment mTab01 = new TrainActivtyByKePuStudyFragment();
		Fragment mTab02 = new TrainFinishByKePuStudyFragment();
		mFragments.add(mTab01);
		mFragments.add(mTab02);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// Returns the instances created above, so each page is always that same fragment
				// object.
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
	}
}
