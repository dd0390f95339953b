/*
 * Shows one event's details loaded from the server by the id passed in the Intent, and lets a
 * logged-in user like it or sign up for it. onCreate calls Initialization to read the id, title
 * and user id, then networkRequest sends them to the server. The reply callback parses a
 * BasicResult<EventDetailsInfo> with Gson and hands it to showDeital, which fills the views and
 * attaches the like and sign-up click listeners. A Handler hides the loading overlay on message 0,
 * which is sent on success, on failure and after an 11-second delay. Sign-up replies come back
 * through getSignUp, which sets the button's final state.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EventDetailsInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 会议详情
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class MeetingDetailsActivity extends Activity {
	private LinearLayout mBack; // 返回
	private TextView mTitle, mTime, mAddress, mOrganization, mContent, mNumber,
			mSign_up, mClosing_date, start_time; // 标题 时间 地点 组织 内容 点赞数量 报名 截止时间 开始时间
	private ImageView mImge, mSome_praise, mSomePraise; // 活动 点赞 点赞状态
	private Context mContext;
	// Sent as the ObjectType form value of a like request, as the string "3".
	private int ObjectType = 3; // 点赞类型
	// Event id from the Intent, used as stid in the detail URL, as the ObjectId of a like and as
	// serveTypeId of a sign-up.
	private String id; // 获取其他页面传值
	private MyXUtilsImageLoaderUtils loaderUtils;
	MyApplication mApplication;
	// Null when nobody is logged in; both click handlers test it and show a login prompt instead
	// of posting.
	private String userID; // 保存登录成功用户的ID

	private RelativeLayout progressDialog; // 进度条

	// Only message 0 is handled, and it hides the progress overlay; a second 0, such as the
	// delayed timeout after a reply, just hides an already hidden view.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				progressDialog.setVisibility(View.GONE); // 进度条消失
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_content);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 只限竖屏
		// Must run before networkRequest, which reads id, userID and mBack, while its callback
		// uses the image loader that Initialization creates.
		Initialization(); // 初始化

		// 通过网络请求获取活动详情并显示
		try {
			// Exceptions while building or starting the request are only logged.
			networkRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化
	private void Initialization() {
		mContext = this;
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog); // 进度条
		Intent intent = getIntent();
		// 获取上一个页面传过来的ID
		id = intent.getStringExtra("id");
		System.out.println("==id==" + id);
		mApplication = (MyApplication) getApplication(); // 获取APP
		userID = mApplication.getId(); // 获取用户ID
		loaderUtils = new MyXUtilsImageLoaderUtils(mContext, false);
		// 设置屏幕亮度

		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		// 接收 上一个页面传过来的标题
		String title = intent.getStringExtra("title");

		mBack = (LinearLayout) findViewById(R.id.back); // 返回
		// 设置标题内容
		mTitle = (TextView) findViewById(R.id.title); // 标题
		// The layout's own title text is kept unless the caller passed one.
		if (title != null) {
			mTitle.setText(title);
		}
	}

	/**
	 * 回到页面时重新获取userID
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cached id so a login made on another screen is seen by the like and
		// sign-up handlers; the detail request itself used the id read in Initialization.
		userID = mApplication.getId();
	}

	// 从网络获取活动详情
	private void networkRequest() {
		// With id "12" and no logged-in user, the URL ends in "?stid=12&userId=null", because
		// concatenating a null String yields "null".
		String url = Constants.EVENTDETAILS + "?stid=" + id + "&userId=" + userID;
		System.out.println("======活动详情===" + url);
		NetworkRequestUtils utils = new NetworkRequestUtils();
		utils.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String jsonString) {
				// A null string means no reply came back, so only the overlay is hidden.
				if (jsonString != null) {
					Gson gson = new Gson();
					try {
						// The anonymous TypeToken subclass keeps the generic argument at runtime
						// so Gson can build EventDetailsInfo inside BasicResult.
						Type type = new TypeToken<BasicResult<EventDetailsInfo>>() {
						}.getType();
						BasicResult<EventDetailsInfo> serviceDetailsList = gson
								.fromJson(jsonString, type);
						// 界面数据显示
						showDeital(serviceDetailsList);

					} catch (Exception e) {
						e.printStackTrace();
						// 系统数据出错，关闭进度条
						handler.sendMessage(handler.obtainMessage(0));
					} finally {
						// 请求结束后清空结果字符串
						NetworkRequestUtils.setResultStr("");
					}
				} else {
					// 服务器连接失败，关闭进度条
					handler.sendMessage(handler.obtainMessage(0));
				}
				return null;
			}
		});
		// 超过11秒关闭进度条
		handler.sendMessageDelayed(handler.obtainMessage(0), 11 * 1000);
		utils.getUserFromHttp(url);
		// 返回键
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	// 活动动态 详情显示
	private void showDeital(BasicResult<EventDetailsInfo> serviceDetailsList) {
		// 正常显示界面，关闭进度条
		handler.sendMessage(handler.obtainMessage(0));
		// Views are looked up only once a reply has been parsed, so the fields stay null until
		// showDeital runs.
		mTime = (TextView) findViewById(R.id.time); // 时间日期
		mAddress = (TextView) findViewById(R.id.address); // 地址
		mOrganization = (TextView) findViewById(R.id.organization); // 组织
		mImge = (ImageView) findViewById(R.id.imge); // 图片
		mContent = (TextView) findViewById(R.id.content); // 活动内容
		start_time = (TextView) findViewById(R.id.start_time); // 开始时间
		mNumber = (TextView) findViewById(R.id.number); // 点赞数量
		mClosing_date = (TextView) findViewById(R.id.closing_date); // 截止时间
		mSome_praise = (ImageView) findViewById(R.id.some_praise); // 点赞按钮
		mSign_up = (TextView) findViewById(R.id.sign_up); // 报名按钮
		mSomePraise = (ImageView) findViewById(R.id.some_praise); // 点赞状态 （图片）
		try {
			// Only the wrapper is null-checked; each field below is checked on its own, and a
			// missing field leaves its view unchanged.
			if (serviceDetailsList != null) {
				EventDetailsInfo urlImg = serviceDetailsList.getResult();
				// 点赞
				final String IsPraise = urlImg.IsPraise;
				if (IsPraise != null) {
					// A non-numeric value throws here, and the catch at the end then skips every
					// later field and both click listeners.
					Integer mIsPraise = Integer.parseInt(IsPraise);
					// A positive count means the user already liked the event: the filled icon is
					// shown and further taps are blocked.
					if (mIsPraise > 0) {
						mSomePraise.setEnabled(false);
						mSomePraise
								.setImageResource(R.drawable.icon_list_menu_praise2);
					} else {
						mSomePraise.setEnabled(true);
						mSomePraise
								.setImageResource(R.drawable.icon_list_menu_praise);
					}
				}

				// 报名
				String status = urlImg.Status;
				if (status != null) {
					Integer mStatus = Integer.parseInt(status);
					// A positive status means already signed up, so the button is disabled and
					// shows the signed-up text.
					if (mStatus > 0) {
						mSign_up.setEnabled(false);
						mSign_up.setText(R.string.havesignup);
					} else {
						mSign_up.setEnabled(true);
					}
				}

				String imgurl = urlImg.Imageurl;
				System.out.println("========活动详情图片===" + imgurl);
				if (imgurl != null) {
					loaderUtils.display(mImge, imgurl, false);
				}
				// 获取服务地点的内容
				if (urlImg.ServeAddress != null) {
					String mAddres = serviceDetailsList.getResult().ServeAddress;
					mAddress.setText(mAddres);
				}
				// 获取组织的内容
				if (urlImg.EmployUnit != null) {
					mOrganization.setText(serviceDetailsList.getResult().EmployUnit);
				}
				// 获取活动内容
				if (urlImg.Content != null) {
					String content = serviceDetailsList.getResult().Content;
					// Content holds HTML markup, which Html.fromHtml turns into styled text.
					mContent.setText(Html.fromHtml(content));
				}
				// 点赞数量
				final String praiseNum = urlImg.PraiseNum;
				if (praiseNum != null) {
					mNumber.setText(praiseNum);
				}
				// 拆分开始日期
				String startdate = serviceDetailsList.getResult().StartDate;
				// Reads fixed positions of a "yyyy-MM-dd HH:mm..." value: characters 0–3 are the
				// year, 5–6 the month, 8–9 the day and 11–15 the time. The time view then gets
				// "MM~dd", the start view "MM月dd日~HH:mm" and the closing view "yyyy~MM~dd". A
				// value of exactly 16 characters fails the length test and is not shown.
				if (startdate != null && startdate.length() > 16) {
					String month = startdate.substring(5, 7);
					String day = startdate.substring(8, 10);
					String time = startdate.substring(11, 16);
					String years = startdate.substring(0, 4);

					mTime.setText(month + "~" + day);
					start_time.setText(month + "月" + day + "日" + "~" + time); // 开始时间
					mClosing_date.setText(years + "~" + month + "~" + day); // 报名截止时间
				}
				// 点赞上传
				mSome_praise.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userID != null) {
							// UserId 用户Id ObjectId活动id ObjectType点赞类型
							String url = Constants.SOMEPRAISE;
							NetworkRequestUtils.PostSomePraiseRequest(userID, id,
									ObjectType + "", mContext, url);
							// Disabling the view stops a second tap from posting another like.
							mSomePraise.setEnabled(false);
							// 点赞后数量加1
							if (praiseNum != null) {
								int parseInt = Integer.parseInt(praiseNum);
								parseInt++;
								mNumber.setText(parseInt + "");
							} else {
								mNumber.setText("1");
							}
							mSomePraise
									.setImageResource(R.drawable.icon_list_menu_praise2);
						}// 用户没有登录，弹出登录提示对话框
						else {
							CustomPromptDialog.loginPrompt(MeetingDetailsActivity.this);
						}
					}

				});
				// 报名上传
				mSign_up.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userID != null) {
							// userID is appended directly to TOSIGNUP, so that constant has to end
							// with the query key for the user id.
							String url = Constants.TOSIGNUP + userID
									+ "&serveTypeId=" + id;

							// The button is disabled and shows the in-progress text before the
							// request goes out, so a second tap cannot send it again.
							mSign_up.setEnabled(false);
							mSign_up.setText(R.string.intheapplication);
							getSignUp(url);
						} else {// 用户没有登录，弹出登录提示对话框
							CustomPromptDialog.loginPrompt(MeetingDetailsActivity.this);
						}

					}
				});
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 活动动态详情报名
	 * 
	 * @param url
	 */
	public void getSignUp(String url) {
		// Sends the sign-up request and sets the button from the reply's status.
		NetworkRequestUtils utils = new NetworkRequestUtils();
		utils.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String jsonString) {
				if (jsonString != null) {
					try {

						Gson gson = new Gson();

						Type type = new TypeToken<BasicResult<String>>() {
						}.getType();
						BasicResult<String> signUpResult = gson.fromJson(
								jsonString, type);
						// status 0: 已经报过名 -1:报名失败 1:成功
						if (signUpResult.getStatus() == 1) {
							mSign_up.setEnabled(false);
							mSign_up.setText(R.string.havesignup);
						} else if (signUpResult.getStatus() == -1) {
							// 报名失败
							mSign_up.setEnabled(true);
							mSign_up.setText(R.string.registration_failed);

						} else if (signUpResult.getStatus() == 0) {
							mSign_up.setEnabled(false);
							mSign_up.setText(R.string.havesignup);

						}

					} catch (Exception e) {
						e.printStackTrace();
						// A reply that cannot be parsed is treated like a failed sign-up, so the
						// user can tap again.
						mSign_up.setEnabled(true);
						mSign_up.setText(R.string.registration_failed);
					} finally {
						NetworkRequestUtils.setResultStr("");
					}
				} else {
					// No reply: the button is re-enabled for another try.
					mSign_up.setEnabled(true);
					mSign_up.setText(R.string.registration_failed);
				}

				return null;
			}

		});
		utils.getUserFromHttp(url);
	}

}
