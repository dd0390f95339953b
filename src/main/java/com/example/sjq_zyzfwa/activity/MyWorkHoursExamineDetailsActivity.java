/*
 * Shows a form for declaring extra working hours against one mission: the duty address, a date,
 * and a start and end time, prefilled from the launching intent and the current clock. Tapping the
 * date field opens a picker dialog that is handed saleHandler. That handler's messages 3 and 4
 * toggle `results`, which controls whether the submit button does anything. Submitting parses both
 * HH:mm times, rejects an end that is not later than the start, and posts the form through
 * PostMyWorkData. PostMsg reads the server reply and, on status 1, sends message 2 so the handler
 * sets RESULT_OK and closes the screen.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/***
 * 申报工作时   当前类
 *
 */
@SuppressLint({ "HandlerLeak", "ShowToast", "SimpleDateFormat" })
public class MyWorkHoursExamineDetailsActivity extends Activity {
	private  LinearLayout tv_cannelworkhours;//取消
 	private  TextView tv_workhoursaddress;//执勤地点
	private  EditText et_workhoursstarttime;//开始时间
	private  EditText et_workhoursendtime;//结束时间
	private int onTouchTimePickerNum = 0;
	private  TextView ib_shenbao;//申报
	private EditText tv_workhourstime;// 日期：
	String mUserID;
	private Context context;
	/**是否已申报*/
	private int results =0;
	// Both hold the current time as HH:mm and are used only as the initial text of the two time
	// fields.
	String startTime;
	String endTime;
	int Year;
	int month;
	int day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myworkhoursexaminedetails);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,this);
		InitViewDate();
	}

	// Binds the views, copies the intent extras into fields, prefills the form and attaches every
	// click listener; onCreate calls it once, after the layout is set.
	private void InitViewDate() {
		context =this;
		tv_workhoursaddress = (TextView) findViewById(R.id.tv_workhoursaddress);
 		et_workhoursstarttime = (EditText) findViewById(R.id.et_workhoursstarttime);
		et_workhoursendtime = (EditText) findViewById(R.id.et_workhoursendtime);
		tv_cannelworkhours = (LinearLayout) findViewById(R.id.back);
		tv_workhourstime = (EditText) findViewById(R.id.tv_workhourstime);
		ib_shenbao = (TextView) findViewById(R.id.ib_shenbao);
		// The dialog layout is inflated only to reach its DatePicker for mDate; the inflated view
		// is not attached to this screen.
		View view = View.inflate(context, R.layout.datemonthyear_dialog, null);
		mDate = ((DatePicker) view.findViewById(R.id.date));
		MyApplication application =(MyApplication)getApplication();
		mUserID =application.getId();
		Intent intent =getIntent();
		time1 = intent.getStringExtra("Time1");
		time2 = intent.getStringExtra("Time2");
		// The same "Id" extra is kept twice: missionId goes to the date dialog, and RId is posted
		// as MissionId.
		missionId = intent.getStringExtra("Id");
		tv_workhoursaddress.setText(intent.getStringExtra("Address"));
		// If the launching intent has no "Id" extra, toString() on null throws and screen creation
		// fails.
		this.RId =intent.getStringExtra("Id").toString();
		// A "ServeAddress" extra, when present, replaces the "Address" text set just above.
		if(intent.getStringExtra("ServeAddress")!=null){
			tv_workhoursaddress.setText(intent.getStringExtra("ServeAddress"));
		}
		tv_cannelworkhours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Start and end both begin at the same minute, so submitting without editing is rejected.
		// At 14:05 both fields read "14:05"; the hours match and 05 >= 05, so the toast appears.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		startTime = sdf.format(new Date());
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		endTime= format.format(new Date());
		//获取时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
 		// Today's date in yyyy-MM-dd form, used as the default apply date.
 		final String nEndTime = dateFormat.format(new Date());

 		et_workhoursstarttime.setText(startTime);
		et_workhoursendtime.setText(endTime);
			tv_workhourstime.setText(nEndTime);
			tv_workhourstime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dialog gets saleHandler along with the user and mission ids, which lets
					// it drive the declared / not-declared state through messages 3 and 4.
					CustomPromptDialog.DateMonthYearChoose(MyWorkHoursExamineDetailsActivity.this,
							tv_workhourstime,mUserID,missionId,saleHandler);
				}
			});

		et_workhoursstarttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomPromptDialog.mTime(MyWorkHoursExamineDetailsActivity.this,et_workhoursstarttime);
			}
		});
		et_workhoursendtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomPromptDialog.mTime(MyWorkHoursExamineDetailsActivity.this,et_workhoursendtime);
			}
		});
		ib_shenbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 提交申报的工作时
				try {
					// When results is 1, the tap is ignored silently and no toast is shown.
					if (results == 0) {
							String datas2 = et_workhoursstarttime.getText().toString().trim();
							String datas3 = et_workhoursendtime.getText().toString().trim();
							String datas4 = tv_workhourstime.getText().toString().trim();
 							//结束时间小时的数值
							String datas5="";
							//结束时间分钟的数值
							String datas6="";
							//开始时间的小时数值
							String datas7="";
							//开始时间分钟的数值
							String datas8="";
							// Splits on both '-' and ':'. For "08:30" this gives hour "08" and
							// minute "30". Each pass takes two tokens, so with more pairs the last
							// pair wins. An odd token count throws into the catch below, which
							// shows the failure toast, so nothing is submitted.
							StringTokenizer st2 = new StringTokenizer(datas2, "-:");
							while (st2.hasMoreTokens()) {
 								datas7 = st2.nextToken();
								datas8 = st2.nextToken();
							}
							StringTokenizer st3 = new StringTokenizer(datas3, "-:");
							while (st3.hasMoreTokens()) {
								datas5 =st3.nextToken();
								datas6 = st3.nextToken();
							}
							// Compares hours first and minutes only on equal hours. 09:45 to 10:10
							// posts because 10 > 9. 10:30 to 10:30 is rejected. 22:00 to 02:00 is
							// rejected because 2 < 22, so a shift past midnight cannot be
							// declared. An empty field makes Integer.valueOf throw, which lands in
							// the catch.
							if (Integer.valueOf(datas5).intValue() ==Integer.valueOf(datas7).intValue()) {
								if (Integer.valueOf(datas8).intValue() >=Integer.valueOf(datas6).intValue()) {
									Toast.makeText(context,"开始时间不能大于或等于结束时间",Toast.LENGTH_SHORT).show();

									return;
								}else{

									// Argument order matters: mUserID fills the rId parameter
									// (sent as UserId), and RId fills the address parameter (sent
									// as MissionId).
									PostMyWorkData(mUserID,datas2,datas3,datas4,RId);
								}
							}else if (Integer.valueOf(datas5).intValue() <Integer.valueOf(datas7).intValue()) {
								Toast.makeText(context,"开始时间不能大于或等于结束时间",Toast.LENGTH_SHORT).show();
								return;
							}else {
								PostMyWorkData(mUserID,datas2,datas3,datas4,RId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	//时间戳转换成字符窜
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 上报用户补充的工作时
	 */
	 AsynchttpclientHandler httpResponseHandler;
	// Despite the parameter names, rId carries the user id and address carries the mission id. The
	// start and end times are sent as HH:mm strings under StartDate and EndDate. The request is
	// asynchronous: the reply reaches PostMsg, and a network error only shows the failure toast.
	protected void PostMyWorkData(String rId,String startTime,String endTime,String applyDate,String address) {
		String url = Constants.POSTMYWORKING;
		httpResponseHandler = new AsynchttpclientHandler(MyWorkHoursExamineDetailsActivity.this, url, "Post", false, 0);
		httpResponseHandler.SetParams("UserId", rId);
		httpResponseHandler.SetParams("StartDate", startTime);
		httpResponseHandler.SetParams("EndDate", endTime);
		httpResponseHandler.SetParams("ApplyDate", applyDate);
		httpResponseHandler.SetParams("MissionId", address);
		httpResponseHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String allInformationJsonString) {
						PostMsg(allInformationJsonString);
					}
				});
 		httpResponseHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(String errorInformationTips) {
 						Toast.makeText(MyWorkHoursExamineDetailsActivity.this,
								"提交失败", Toast.LENGTH_SHORT)
								.show();
 					}
				});
		// 开始请求网络 GET POST
		httpResponseHandler.StartAsyncHttpRequest();
	}

	// A reply that fails to parse leaves dd null, which is treated as status 0. Every status other
	// than 1 shows the failure toast and keeps the screen open.
	public void PostMsg(String resString ) {
 		Gson gson =new Gson();
		Type type = new TypeToken<BasicResult<String>>(){}.getType();
		BasicResult<String> dd =null;
		try {
			dd =gson.fromJson(resString, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		System.out.println("========post==="+resString);
 		switch (dd == null ? 0 : dd.getStatus()) {
			case 1:
 				Toast.makeText(MyWorkHoursExamineDetailsActivity.this,
						"申报成功", Toast.LENGTH_SHORT)
						.show();
				// Closing goes through message 2, so a caller that used startActivityForResult
				// receives RESULT_OK.
				saleHandler.sendMessage(saleHandler.obtainMessage(2));

				break;
			default:
				Toast.makeText(MyWorkHoursExamineDetailsActivity.this,
						"提交失败", Toast.LENGTH_SHORT)
						.show();
				break;
		}
	}

	// Created when the field initialises, on the main thread, so messages run there. Message 1
	// resets the touch counter, 2 returns RESULT_OK and finishes, 3 marks the day as already
	// declared, and 4 clears that mark.
	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
 			switch (msg.what) {
				case 1:
					MyWorkHoursExamineDetailsActivity.this.onTouchTimePickerNum = 0;
					break;
				case 2:
					MyWorkHoursExamineDetailsActivity.this.setResult(RESULT_OK);
					finish();
					break;
				case 3:
					results = 1;
					System.out.println("=======上传日期===" + results);
					ib_shenbao.setFocusable(true);
					ib_shenbao.setText("已申报");
					break;
				case 4:
					results =0;
					ib_shenbao.setFocusable(false);
					ib_shenbao.setText("申报");
 					System.out.println("=======上传日期===" + results);
					break;
				default:
					break;
			}
		};
	};

	// Taken from the inflated date dialog layout in InitViewDate.
	DatePicker mDate;
	private String time1;
	private String time2;
	private String missionId;
	// Sent to the server as MissionId on submission.
	String RId;
}
