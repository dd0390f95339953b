/*
 * Shows one activity's details. The activity id and title arrive in the launching Intent, and the
 * title is shown at once. A GET to the event-details endpoint with the activity id and user id
 * returns JSON, which ParseJson turns into an EventDetailsInfo and BindData copies into the views.
 * A loading overlay is shown in Initview and hidden by the handler's message 1, which BindData, a
 * network error or an eight-second timer sends, whichever comes first. Praise and sign-up need a
 * non-empty user id, re-read in onResume, and otherwise open the login prompt; sign-up runs
 * through getSignUp and shows the server's status on its button.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

//新活动详情
@SuppressLint("HandlerLeak")
public class ActivityProject extends Activity implements OnClickListener {

	private TextView tv_title;//标题
	private TextView tv_title_tips;//服务对象标签
	
	private TextView tv_starttime;//开始日期
	private TextView tv_endtime;//结束日期
	private TextView tv_lastjointime;//报名截止时间
	private TextView tv_address;//所在地
	private TextView tv_organization;
	private TextView tv_release_organization;
	private TextView tv_activity_states;//状态
	private TextView tv_project_id;//项目编号
	private TextView tv_join_nums;//参与人数
	private TextView tv_visit_nums;//访问人数
	private TextView tv_activity_profile;//活动简介
	private TextView tv_activity_content;//活动内容
	private TextView tv_activity_address;//活动地址
	private TextView tv_contact_information;//联系人
	private TextView tv_activity_time;//活动时间
	private TextView tv_activity_requirement;//活动要求
	private TextView tv_expert_personnel;//专家人员
	private TextView mSign_up;//报名状态
	private TextView tv_contact_AdminMobile;//活动负责人电话
	private TextView tv_contact_EmployUnit;//活动负责单位
	private TextView closing_date;//报名截止时间
	private ImageView iv_share;//分享
	private ImageView iv;//标题图片的具体ImageView
	private ImageView iv_dianzuan;//点赞
	private LinearLayout cannel;//取消“返回”
	private LinearLayout ll_chart;//互动-评论
	private LinearLayout ll_book;//互动-预约
	private LinearLayout ll_video;//互动-视频聊天
	/**
	 * Activity id from the Intent's "id" extra; sent as stid in the details request, as the
	 * praised object id, and as serveTypeId when signing up.
	 */
	private String id;
	/**
	 * Logged-in user id from MyApplication, replaced by "" when absent; an empty value is what
	 * makes praise and sign-up open the login prompt instead.
	 */
	private String userID;
	/**
	 * Holds the IsPraise string from the details response; it is only read again in onClick, where
	 * it is parsed after a praise.
	 */
	private String praiseNum;
	private String mTitle;
	private Context mContext;
	private MyApplication application;
	private MyXUtilsImageLoaderUtils loaderUtils;
	private RelativeLayout progressDialog;//启动进度条

	/**
	 * Runs on the main thread: what 0 sizes the title image, what 1 hides the loading overlay and
	 * then falls through to default, which does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DisplayMetrics dm = new DisplayMetrics();    
		        getWindowManager().getDefaultDisplay().getMetrics(dm);    
		        int width = dm.widthPixels;    
		         
		        ViewGroup.LayoutParams params = iv.getLayoutParams();    
		        // Makes the image a square 4/5 of the screen width, e.g. a 1080 px wide screen
		        // gives 1080 * 4 / 5 = 864, so 864 by 864; multiplying first keeps the integer
		        // result exact.
		        params.width = width * 4 / 5;    
		        params.height = width * 4 / 5;   
				break;
			case 1:
				progressDialog.setVisibility(View.GONE);
			default:
				break;
			}
		}
	};
	
	/**
	 * Sent as the object type with every praise request from this screen.
	 */
	private int ObjectType=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Static flag cleared each time this screen is created; only a status-1 reply in getSignUp
		// sets it back to true.
		Constants.THEREGISTRATION=false;
		System.out.println("==true=="+Constants.THEREGISTRATION);
		//设置手机亮度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,ActivityProject.this);
		// Initview must run first because it fills id and userID, which the request sends.
		Initview();
		RequestServiceForGetData();
	}

	/** 初始化控件 */
	private void Initview() {

		iv = (ImageView) this.findViewById(R.id.iv_titleimage);
		cannel = (LinearLayout) findViewById(R.id.cannel);
		cannel.setOnClickListener(this);

		iv_dianzuan=(ImageView) this.findViewById(R.id.iv_dianzuan);
		iv_share=(ImageView) this.findViewById(R.id.iv_share);
		iv_dianzuan.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title_tips=(TextView) this.findViewById(R.id.tv_title_tips);
		tv_starttime=(TextView) this.findViewById(R.id.tv_starttime);
		tv_endtime=(TextView) this.findViewById(R.id.tv_endtime);
		tv_lastjointime=(TextView) this.findViewById(R.id.tv_lastjointime);
		tv_address=(TextView) this.findViewById(R.id.tv_address);
		tv_organization=(TextView) this.findViewById(R.id.tv_organization);
		tv_release_organization=(TextView) this.findViewById(R.id.tv_release_organization);
		tv_activity_states=(TextView) this.findViewById(R.id.tv_activity_states);
		tv_project_id=(TextView) this.findViewById(R.id.tv_project_id);
		tv_join_nums=(TextView) this.findViewById(R.id.tv_join_nums);
		tv_visit_nums=(TextView) this.findViewById(R.id.tv_visit_nums);
		tv_activity_profile=(TextView) this.findViewById(R.id.tv_activity_profile);
		tv_activity_content=(TextView) this.findViewById(R.id.tv_activity_content);
		tv_activity_address=(TextView)this.findViewById(R.id.tv_activity_address);
		tv_contact_information=(TextView)this.findViewById(R.id.tv_contact_information);
		tv_activity_time=(TextView)this.findViewById(R.id.tv_activity_time);
		tv_activity_requirement=(TextView)this.findViewById(R.id.tv_activity_requirement);
		tv_expert_personnel=(TextView)this.findViewById(R.id.tv_expert_personnel);
		tv_contact_AdminMobile=(TextView)this.findViewById(R.id.tv_contact_AdminMobile);
		tv_contact_EmployUnit=(TextView)this.findViewById(R.id.tv_contact_EmployUnit);
		mSign_up= (TextView) findViewById(R.id.sign_up);
		closing_date=(TextView) findViewById(R.id.closing_date);
		
		mContext = ActivityProject.this;
		// Loader used by BindData to fetch the title image from its URL.
		loaderUtils = new MyXUtilsImageLoaderUtils(mContext, false);
		application = (MyApplication) getApplication();
		// 获取传递过来的id
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		mTitle = intent.getStringExtra("title");
		userID = application.getId();
		tv_title.setText(mTitle);

		if (userID == null) {
			userID = "";
		}

		// 互动
		ll_chart = (LinearLayout) this.findViewById(R.id.ll_chart);
		ll_book = (LinearLayout) this.findViewById(R.id.ll_book);
		ll_video = (LinearLayout) this.findViewById(R.id.ll_video);
		ll_chart.setOnClickListener(ActivityProject.this);
		ll_book.setOnClickListener(ActivityProject.this);
		ll_video.setOnClickListener(ActivityProject.this);
		mSign_up.setOnClickListener(this);

		progressDialog = (RelativeLayout)findViewById(R.id.progressDialog);
		// The overlay stays up until message 1; the delayed message below hides it after 8000 ms
		// even if neither a reply nor an error arrives, and hiding it twice has no further effect.
		progressDialog.setVisibility(View.VISIBLE);
		// Queued rather than run inline, so the image sizing happens after onCreate returns.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(1, 8000);
	}

	/** 从服务器获取服务数据 */
	private void RequestServiceForGetData() {
		String url = Constants.EVENTDETAILS;
		// Parameters and both callbacks are set on this handler before StartAsyncHttpRequest is
		// called.
		AsynchttpclientHandler myAsynchttpclientHandler = new AsynchttpclientHandler(ActivityProject.this, url, "Get");
		myAsynchttpclientHandler.SetParams("stid", id);
		myAsynchttpclientHandler.SetParams("userId", userID);
		myAsynchttpclientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						ParseJson(json);
					}
				});
		myAsynchttpclientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				// On a network error only the overlay is hidden; the views keep their layout text
				// and the Intent title.
				handler.sendEmptyMessage(1);
			}
		});
		myAsynchttpclientHandler.StartAsyncHttpRequest();
	}

	/**
	 * 解析Json
	 * 
	 * @param json
	 */
	public void ParseJson(String json) {
		System.out.println("====="+"新活动=="+ json);
		Gson gson = new Gson();
		 // The TypeToken keeps the generic argument, so Gson builds an EventDetailsInfo inside
		 // BasicResult.
		 Type type = new TypeToken<BasicResult<EventDetailsInfo>>(){}.getType();
	     BasicResult<EventDetailsInfo> serviceDetailsList=gson.fromJson(json, type);
	     
		EventDetailsInfo result = serviceDetailsList.getResult();
		// A null result is passed on as is; BindData then only hides the overlay.
		BindData(result);
	}

	/**
	 * 显示数据
	 */
	private void BindData(EventDetailsInfo data) {
		// Hides the overlay before anything else, so it disappears even when data is null.
		handler.sendMessage(handler.obtainMessage(1));
		if (data != null) {
			String imageurl = data.Imageurl;
			// With no image URL the failure icon is shown instead.
			if(imageurl != null){
				loaderUtils.display(iv, imageurl,false);
			}else{
				iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_failed));
			}
			
			// Same IsPraise value that sets the praise icon below.
			praiseNum = data.IsPraise;//点赞个数

			String startTime="";
			String endTime="";
			
			String startTimes = data.StartDate;//eg:"2014-07-24T00:00:00"
			String endTimes = data.EndDateTime;
			
			if(startTimes!=null&&!startTimes.equals("")){
				// Keeps the first ten characters, the yyyy-MM-dd part of a T-separated timestamp;
				// a null or empty value leaves the field blank.
				startTime = startTimes.substring(0,10);// 截取字符串。获取日期格式的字符串。
			}
			if(endTimes!=null&&!endTimes.equals("")){
				endTime = endTimes.substring(0,10);// 截取字符串。获取日期格式的字符串。
			}
			tv_starttime.setText(startTime);// 活动开始时间
			tv_endtime.setText(endTime);// 活动结束时间
			tv_lastjointime.setText(endTime);// 最后参加活动的报名时间---->与活动结束时间一样
			tv_address.setText(data.ServeAddress);// 所在地
			tv_organization.setText(data.SuperiorName);
			tv_release_organization.setText(data.EmployUnit);
			
			String state=data.State;//状态
			// Each listed code maps to a fixed label; any other code, such as 30, leaves the
			// view's previous text.
			if(state!=null&&!state.equals("")){
				int sta=Integer.parseInt(state);
				if(sta==1){
					tv_activity_states.setText("立项（保存为草稿）");
				}else if (sta==20) {
					tv_activity_states.setText("待审批");
				} else if (sta==26) {
					tv_activity_states.setText("审批不通过");
				} else if (sta==35) {
					tv_activity_states.setText("审批通过");
				} else if (sta==50) {
					tv_activity_states.setText("正在进行");
				} else if (sta==100) {
					tv_activity_states.setText("已完成");
				} else if (sta==1000) {
					tv_activity_states.setText("已结项");
				} else if (sta==1003) {
					tv_activity_states.setText("关闭");
				}
			}
			String isPraise=data.IsPraise;//是否点赞
			// IsPraise above zero means this user has already praised, so the icon is disabled and
			// shows the filled image; null leaves the icon as laid out.
			if(isPraise!=null){
				Integer aa=Integer.parseInt(isPraise);
				if (aa.intValue()>0) {
					iv_dianzuan.setEnabled(false);//不能再次点赞
					iv_dianzuan.setImageResource(R.drawable.icon_list_menu_praise2);
				} else {
					iv_dianzuan.setEnabled(true);
					iv_dianzuan.setImageResource(R.drawable.icon_list_menu_praise);
				}
			}
			String status=data.Status;//报名状态
			// Status must be null or a numeric string here. Only 1 changes the label, and onClick
			// compares the label with this exact text to skip a second sign-up.
			if(status!=null&&Integer.parseInt(status)==1){
				mSign_up.setFocusable(false);
				mSign_up.setText("已报名");
			}
			
			// These values arrive as strings and are set as text directly; a null field shows as
			// empty.
			tv_project_id.setText(data.Id);//项目编号
			tv_join_nums.setText(data.ApplyAccepted);//参与人数
			tv_visit_nums.setText(data.BrowseCount);//访问人数
			tv_activity_profile.setText(data.Summary);// 活动简介
			tv_activity_content.setText(data.Content);//活动内容
			tv_activity_address.setText(data.ServeAddress);//活动地址
			tv_contact_information.setText(data.AdminName);//联系人
			tv_contact_AdminMobile.setText(data.AdminMobile);//联系方式
			tv_contact_EmployUnit.setText(data.EmployUnit);//活动负责单位
			closing_date.setText(endTime);//报名截止时间
			// Shows start and end dates joined by the separator; if both dates are missing only
			// the separator appears.
			tv_activity_time.setText(startTime+" 到  "+endTime);//活动时间
			tv_activity_requirement.setText(data.Criteria);//活动要求
			tv_expert_personnel.setText("");//专家人员
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login made after the prompt opened from this screen takes
		// effect without reopening it.
		userID = application.getId();

		if (userID == null) {
			userID = "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel:// 取消
			ActivityProject.this.finish();
			break;
		case R.id.iv_dianzuan:// 点赞
			// Sends the praise, then disables the icon and swaps its image at once, without
			// waiting for the server's reply.
			if(userID != null&&!userID.equals("")){
				String url = Constants.SOMEPRAISE;
				NetworkRequestUtils.PostSomePraiseRequest(userID,id, String.valueOf(ObjectType),mContext,url);
				iv_dianzuan.setEnabled(false);//不再点赞
				if(praiseNum!=null){
					int numPraise=Integer.parseInt(praiseNum);
					int newNumPraise=numPraise+1;
				}
				iv_dianzuan.setImageResource(R.drawable.icon_list_menu_praise2);
			}else{
				CustomPromptDialog.loginPrompt(this);
			}
			break;
		case R.id.ll_chart:// 互动-评论
			// Opens the comments screen with the activity id and title under the keys ID and
			// Title.
			startActivity(new Intent(mContext, CommentDetailsActivity.class).putExtra("ID", id).putExtra("Title", mTitle));
			break;
		case R.id.sign_up://报名
			if (userID != null && !userID.equals("")){
				if(!mSign_up.getText().toString().trim().equals("已报名")){
					// The user id is appended straight after the TOSIGNUP prefix, and the activity
					// id follows as serveTypeId.
					String url = Constants.TOSIGNUP + userID
							+ "&serveTypeId=" + id;
					// Stays disabled while the request runs; getSignUp re-enables it on status -1
					// or when the request fails.
					mSign_up.setEnabled(false);
					mSign_up.setText(R.string.intheapplication);
					getSignUp(url);
				}
			}else{
				CustomPromptDialog.loginPrompt(this);
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the sign-up request. Status 1 marks success and sets THEREGISTRATION, 0 means already
	 * signed up, and -1, a failed request or a parse error allows a retry. Any other status leaves
	 * the button disabled with the in-progress text.
	 */
	public void getSignUp(String signup_url) {
		// A new NetworkRequestUtils per sign-up; the listener set on it receives the raw response
		// string.
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
					@Override
					public String onFromHttpListen(String resultStr) {
						// A null response string changes nothing on the button.
						if (resultStr != null) {
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BasicResult<String>>(){}.getType();
								// An empty body makes fromJson return null, so getStatus throws
								// and the catch below re-enables the button.
								BasicResult<String> dd = gson.fromJson(resultStr,type);
								if(dd.getStatus()==1){
									Constants.THEREGISTRATION=true;
									System.out.println("==true22222222=="+Constants.THEREGISTRATION);
									mSign_up.setEnabled(false);
									mSign_up.setText(R.string.havesignup);
								}else if(dd.getStatus()==-1){
									mSign_up.setEnabled(true);
									mSign_up.setText(R.string.registration_failed);
								}else if(dd.getStatus()==0){
									mSign_up.setEnabled(false);
									mSign_up.setText(R.string.havesignup);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								mSign_up.setEnabled(true);
								mSign_up.setText(R.string.registration_failed);
							} finally {
								// Clears the static result string in NetworkRequestUtils after
								// every non-null response, whether or not parsing worked.
								NetworkRequestUtils.setResultStr("");
							}
						}
						// The return value is null on every path.
						return null;
					}
				});
		requestUtils.getUserFromHttp(signup_url);
	}

}
