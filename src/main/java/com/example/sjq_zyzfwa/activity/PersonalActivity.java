/*
 * Personal center screen. onCreate binds the views and the settings listener once. onResume
 * rereads the user fields from the application object on every return, so login and logout changes
 * show up. With no user id, the profile row opens the login screen and the name shows a prompt.
 * With an id, it loads the avatar and text and attaches listeners to each feature row; the
 * scheduling row opens scheduling or meetings depending on whether the user type is 1 or 2. The
 * Back key opens a popup instead of leaving.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.mypersonalcollect.MainMyPersonalCollectActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.codescan.MipcaActivityCapture;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 *
 */
@SuppressLint("ShowToast")
public class PersonalActivity extends Activity {
    /**
     * 个人资料
     */
    private RelativeLayout mPersonal;
    /**
     * 服务记录
     */
    private LinearLayout mVolunteer;
    /**
     * 我的排班
     */
    private LinearLayout mMyScheduling;
    /**
     * 我的工作时
     */
    private LinearLayout mMyWorkHours;
    /**
     * 我的活动
     */
    private LinearLayout mMyVolunteerActivity;
    /**
     * 我的单位
     */
    private LinearLayout mMyOrganization;
    /***
     * 科普学习
     */
    private LinearLayout mKePuStudyActivity;
    /***
     * 我的收藏
     */
    private LinearLayout mMyPersonalCollect;
    /***
     * 设置
     */
    private LinearLayout mSetup;

    /**
     * 用户名
     */
    private TextView mUserName;
    /**
     * 头像
     */
    private ImageView mHead;
    /**
     * 手机号
     */
    private TextView mPhone;
    /**
     * Refreshed from the application object in every onResume.
     */
    private String userId;

    private MyApplication application;
    private String url;

    private LinearLayout dimensional_code_sign;
	private TextView scheduling_meetings;

	/**
	 * 积分商城
	 */
	private LinearLayout mMyintegral_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        Initialization();// 初始化

    }

    /**
     * 初始化
     */
    private void Initialization() {
        // Also reassigned in onResume; listeners use it to start activities.
        mContext = this;
        AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,this);
        mPersonal = (RelativeLayout) findViewById(R.id.personal_information);//个人信息
        mVolunteer = (LinearLayout) findViewById(R.id.service_record);//服务记录
        mMyScheduling = (LinearLayout) findViewById(R.id.scheduling);//我的排班
        mMyWorkHours = (LinearLayout) findViewById(R.id.declaration_hours);//申报临时工时
        mMyVolunteerActivity = (LinearLayout) findViewById(R.id.activity);//我的活动
        mMyOrganization = (LinearLayout) findViewById(R.id.organization);//我的单位

		/***
		 * 科普学习
		 */
        mKePuStudyActivity = (LinearLayout) findViewById(R.id.popular_science_learning);

		/***
		 * 我的收藏
		 */
        mMyPersonalCollect = (LinearLayout) findViewById(R.id.collection);

		/**
		 * 积分商城	Integral Market integral_mark
		 */
        mMyintegral_mark = (LinearLayout) findViewById(R.id.integral_mark);

        dimensional_code_sign = (LinearLayout) findViewById(R.id.dimensional_code_sign);//二维码

        mSetup = (LinearLayout) findViewById(R.id.setup);//设置
        mUserName = (TextView) findViewById(R.id.username);//用户名
        mHead = (ImageView) findViewById(R.id.hand);//头像
        mPhone = (TextView) findViewById(R.id.phone);
        scheduling_meetings = (TextView)findViewById(R.id.scheduling_meetings);
        application = (MyApplication) getApplication();

        // The settings row works whether or not a user is logged in, since it is wired here rather
        // than in onResume.
        mSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent SetUp = new Intent(mContext,SetUpActivity.class);
                startActivity(SetUp);
            }});
    }

    private Context mContext;
    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        String userType = application.getUserType();
        String userName = application.getUserName();
        userId = application.getId();
        url = application.getImageUrl();
        phone = application.getPhone();
        // This branch only replaces the profile row's listener. Listeners attached to the other
        // rows during an earlier logged-in resume stay attached.
        if (userId == null) {
			mPersonal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(intent);
					}
				});
			mUserName.setText(R.string.click_login);
			mPhone.setText("");
			// The pending image load is cancelled before clearing, so a download started on an
			// earlier logged-in visit cannot put the avatar back afterwards.
			ImageLoader.getInstance().cancelDisplayTask(mHead);
			mHead.setImageDrawable(null);
		} else {
			if(url != null){
				// If displayImage throws, the error is printed and the avatar keeps whatever it
				// showed before.
				try {
					System.out.println("=========个人头像====="+url);
					ImageLoader.getInstance().displayImage(url, mHead);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null name or phone leaves the text from the previous resume in place.
			if (userName != null) {
				mUserName.setText(userName);
			}
			if (phone != null) {
				mPhone.setText(phone);
			}
			// 点击进入个人信息
			mPersonal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							MyPersonalActivity.class);
					mContext.startActivity(intent);
				}
			});
			// 我的排班，按用户类型区分
			System.out.println("====类型==="+userType);
			if (userType != null) {
				// A non-numeric user type throws NumberFormatException here, uncaught, inside
				// onResume. Types other than 1 and 2 leave the label and the row's listener
				// unchanged.
				int userTypeValue =Integer.parseInt(userType);
				if (userTypeValue == 1) {
					scheduling_meetings.setText(R.string.personal_scheduling);
					mMyScheduling.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(PersonalActivity.this,
									MySchedulingActivity.class);
							mContext.startActivity(intent);
									}
							});
				}else if (userTypeValue == 2) {
					scheduling_meetings.setText(R.string.my_meeting);
					mMyScheduling.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(PersonalActivity.this,
									MyMeetingActivity.class);
							mContext.startActivity(intent);
						}
					});
				}

			}
			// 我的服务记录
			mVolunteer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PersonalActivity.this,
							ServiceRecordActivity.class);
					mContext.startActivity(intent);
				}
			});
			// 我的工作时
			mMyWorkHours.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this,
							MyWorkHoursActivity.class);
					mContext.startActivity(intent);
				}
			});
			// 我的活动
			mMyVolunteerActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this,
							MyVolunteerActivity.class);
					mContext.startActivity(intent);
				}
			});
			// 我的单位
			mMyOrganization.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this,
							MyOrganizationActivity.class);
					mContext.startActivity(intent);
				}
			});

			/***
			 * 我的收藏
			 */
			mMyPersonalCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this,
							MainMyPersonalCollectActivity.class);
					mContext.startActivity(intent);
				}
			});
			/***
			 * 科普学习
			 */
			mKePuStudyActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this,
							MainKePuStudyActivity.class);
					mContext.startActivity(intent);
				}
			});

			dimensional_code_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PersonalActivity.this, MipcaActivityCapture.class);
					startActivity(intent);
				}
			});
		/**
		 * 积分商城	Integral Market integral_mark
		 */
		mMyintegral_mark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this,
						IntegralMarketActivity.class);
				mContext.startActivity(intent);
			}
		});

	}
}
/**
 * 自动登录
 */
public void AutomaticLogin(){
	// Only acts when the login flag is false: it hides the member rows and opens the login screen
	// through mContext.
	if(!Constants.LOGIN_SUCCESSFUL){
		mPersonal.setVisibility(View.GONE);//个人信息
		mMyScheduling.setVisibility(View.GONE);
		mVolunteer.setVisibility(View.GONE);//服务记录
		mMyVolunteerActivity.setVisibility(View.GONE);//我的活动
		mMyOrganization.setVisibility(View.GONE);//我的单位
		mKePuStudyActivity.setVisibility(View.GONE);//科普学习
		mMyPersonalCollect.setVisibility(View.GONE);//我的收藏
		mMyWorkHours.setVisibility(View.GONE);
		Intent intent = new Intent(this, LoginActivity.class);
		mContext.startActivity(intent);
	}
}

	/**
	 * Refreshed from the application object in onResume and shown in mPhone when not null.
	 */
	private String phone;

	/***
	 * 检测用户点击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The popup decides: Back itself is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back is consumed, and the popup decides what happens next. Every other key falls
			// through to the default handling below.
			CustomPromptDialog.Popup(this);
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
}
