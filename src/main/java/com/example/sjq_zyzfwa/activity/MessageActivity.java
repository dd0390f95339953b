/*
 * Shows three swipeable pages, each with a tab label above it, keeps the highlighted label in step
 * with the page in view, and closes when the back bar is tapped. onCreate builds the pager first,
 * then looks up the labels and colours them for page 0. Only after that does it attach the
 * listeners, because both the page listener and the label clicks use the pager and the labels.
 * Tapping a label selects its page index, and the resulting page change recolours the labels. When
 * the activity pauses, playback is stopped in all three pages.
 */
package com.example.sjq_zyzfwa.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.fragment.HaveDealWithFragment;
import com.example.sjq_zyzfwa.fragment.IssueEnquiryFragment;
import com.example.sjq_zyzfwa.fragment.UntreatedFragment;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息页、含有三个Fragment分页
 */

public class MessageActivity extends FragmentActivity implements View.OnClickListener{

	private LinearLayout mBack;
	private TextView mUntreated;
	private TextView mHavedealwith;
	private TextView mIssue_enquiry;

	private  ViewPager mViewPager;
	/**
	 * Fixed page order: index 0 is the UntreatedFragment, 1 the IssueEnquiryFragment and 2 the
	 * HaveDealWithFragment. The adapter and the label clicks both index into this order.
	 */
	private   List<Fragment>mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapters;
	// 代表三个插卡页面
	private UntreatedFragment tab01;// 待办事项
	private IssueEnquiryFragment tab02; // 问询
	private HaveDealWithFragment tab03;// 通知公告

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countryside_message_list);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//初始化ViewPager
		initViewPager();
		//实例化Button
		Initialization();
		//设置初次加载时颜色
		mUntreated.setTextColor(getResources().getColor(R.color.butt));
		// With the line above, colours the labels for page 0 before any page event has fired. It
		// must come after Initialization, because the labels are null until then. Colour butt
		// marks the label of the shown page and butt1 the other two.
		mHavedealwith.setTextColor(getResources().getColor(R.color.butt1));
		mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt1));
		//监听控件
		MonitorControls();
		//适配器初始化
		TheAdapter();
	}
	//初始化ViewPager
	private void initViewPager() {
		// 设置亮度
		int	THEPROGRESSOF= Constants.THEPROGRESSOF;
		// Applies the shared brightness value from Constants each time this screen is created.
		AdjustScreenBrightnessUtils.setScreenLight(THEPROGRESSOF, this);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		tab01 = new UntreatedFragment();// 待办事项
		tab03 = new HaveDealWithFragment();// 通知公告
		tab02 = new IssueEnquiryFragment();// 信息查询
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		// getCount gives 3 and getItem returns the instances built above, so the pager shows these
		// objects.
		mAdapters = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapters);
	}
	/**
	 * Has no body, so the call in onCreate changes nothing.
	 */
	private void TheAdapter() {

	}
	private void MonitorControls() {
		//监听ViewPager
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Gives the label of the selected page colour butt and the others butt1. For
				// example, swiping to index 2 highlights the issue_enquiry label. A position
				// outside 0 to 2 leaves the colours unchanged.
				if(position==0){
					mUntreated.setTextColor(getResources().getColor(R.color.butt));
					mHavedealwith.setTextColor(getResources().getColor(R.color.butt1));
					mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt1));
				}else if(position==1){
					mUntreated.setTextColor(getResources().getColor(R.color.butt1));
					mHavedealwith.setTextColor(getResources().getColor(R.color.butt));
					mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt1));
				}else if(position==2){
					mUntreated.setTextColor(getResources().getColor(R.color.butt1));
					mHavedealwith.setTextColor(getResources().getColor(R.color.butt1));
					mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		//监听点击Button切换页面
		mUntreated.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only moves the pager. The labels are recoloured by onPageSelected when the page
				// actually changes.
				mViewPager.setCurrentItem(0);
			}
		});
		// The havedealwith label opens index 1, which holds the IssueEnquiryFragment, and the
		// issue_enquiry label opens index 2, the HaveDealWithFragment.
		mHavedealwith.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mViewPager.setCurrentItem(1);
			}
		});
		mIssue_enquiry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mViewPager.setCurrentItem(2);
			}
		});
	}
	//实例化Button
	private void Initialization() {
		mUntreated = (TextView) findViewById(R.id.untreated);//待办事宜
		mHavedealwith= (TextView) findViewById(R.id.havedealwith);//通知公告
		mIssue_enquiry = (TextView) findViewById(R.id.issue_enquiry);//信息查询
		mBack = (LinearLayout) findViewById(R.id.back);
		// Only the back bar goes through the activity's own onClick; the labels have their own
		// listeners.
		mBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// 停止录音播放
		super.onPause();
		// Runs on every pause and stops the player of each of the three pages, not only the one in
		// view. Each fragment's mediaPlayer must already exist when this runs.
		tab01.mediaPlayer.stop();
		tab02.mediaPlayer.stop();
		tab03.mediaPlayer.stop();
	}
	/**
	 * Applies the same colouring as onPageSelected for a given page index without moving the
	 * pager. Values other than 0, 1 or 2 change nothing.
	 */
	public void ModifyPage(int page){
		if(page==0){
			mUntreated.setTextColor(getResources().getColor(R.color.butt));
			mHavedealwith.setTextColor(getResources().getColor(R.color.butt1));
			mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt1));
		}else if(page==1){
			mUntreated.setTextColor(getResources().getColor(R.color.butt1));
			mHavedealwith.setTextColor(getResources().getColor(R.color.butt));
			mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt1));
		}else if(page==2){
			mUntreated.setTextColor(getResources().getColor(R.color.butt1));
			mHavedealwith.setTextColor(getResources().getColor(R.color.butt1));
			mIssue_enquiry.setTextColor(getResources().getColor(R.color.butt));
		}
	}
}
