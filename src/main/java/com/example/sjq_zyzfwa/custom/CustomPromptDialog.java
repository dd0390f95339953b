/*
 * Static helpers that each build and show one Dialog in MyDialogTheme: confirm prompts that finish
 * the activity, open LoginActivity or start an image pick; pickers for document type, sex, date
 * and time; and a plain comments dialog. A choice leaves a dialog through a Handler message whose
 * what code names it, through text written into a caller's view, or through an activity call. Most
 * helpers call fullScreen after show to stretch the window to the display width. The date picker
 * also uploads the picked date through NetworkRequestUtils and reports the result to a Handler.
 * Static fields hold the comments dialog and the date and time selections across calls.
 */
package com.example.sjq_zyzfwa.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.LoginActivity;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CustomPromptDialog {
	 // Only sendComments and cancel use this shared field; every other method declares its own
	 // local dialog that shadows it. cancel depends on sendComments having assigned it first.
	 static Dialog dialog;
	 
	 /**退出提示框*/
	public static void Popup( Activity context) {
		
		// Exit confirmation: confirming finishes the calling activity, and cancelling only closes
		// the dialog.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_exit_dialog);
		//执行
		Button perform = (Button) dialog.findViewById(R.id.perform_btn);
		perform.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
				dialog.dismiss();
			}
		});
		//取消
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(context, dialog);
	}
	
	/**
	 * 全屏
	 */
	public static void fullScreen(Activity activity, Dialog dialog) {
		// Reads the window attributes, sets only the width to the display's pixel width, and
		// writes them back, leaving the height as the theme and layout give it. Every caller in
		// this class runs it after dialog.show().
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); 
		dialog.getWindow().setAttributes(lp);
	}

	/**放弃修改提示框*/
	public static void GiveModify(Activity context) {
		// Same wiring as Popup with another layout: confirming finishes the calling activity.
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_give_modify_dialog);
		//执行
		Button perform = (Button) dialog.findViewById(R.id.perform_btn);
		perform.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.finish();
				dialog.dismiss();
			}
		});
		//取消
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(context, dialog);
	}
	

	/**点击登录提示框*/
	public static void loginPrompt(Activity context) {
			// Login prompt: confirming starts LoginActivity without finishing the current
			// activity.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.activity_login_prompt_dialog);

			//执行
			Button perform = (Button) dialog.findViewById(R.id.perform_btn);
			perform.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			//取消
			Button cancel = (Button) dialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
	dialog.show();
	fullScreen(context, dialog);
	}

	/**点击其它跳转登录提示框*/
	public static void logFirst(Activity activity) {
		// Same flow as loginPrompt, using the activity_dialog layout.
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_dialog);

		//执行
		Button perform = (Button) dialog.findViewById(R.id.perform_btn);
		perform.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,LoginActivity.class);
						activity.startActivity(intent);
						dialog.dismiss();
					}
				});
				//取消
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		dialog.show();
		fullScreen(activity, dialog);
	}

	/**证件类型选择框*/
	public static void documentsChoose(final Activity activity, final Handler handler) {
		// Each option posts an empty message whose what code names the type: card 0, soldiers 1,
		// armed_police 2, taiwan 3, passport 4, student 5, hong_kong_macao 6. Cancel posts
		// nothing. The message is queued, so the handler processes it after this click returns.
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_certificate);
		TextView card = (TextView) dialog.findViewById(R.id.card);
		TextView soldiers = (TextView) dialog.findViewById(R.id.soldiers);
		TextView armed_police = (TextView) dialog.findViewById(R.id.armed_police);
		TextView taiwan = (TextView) dialog.findViewById(R.id.taiwan);
		TextView hong_kong_macao = (TextView) dialog.findViewById(R.id.hong_kong_macao);
		TextView passport = (TextView) dialog.findViewById(R.id.passport);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView student = (TextView) dialog.findViewById(R.id.student);
		card.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(0));
				dialog.dismiss();
			}
		});
		soldiers.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(1));
				dialog.dismiss();
			}
		});
		armed_police.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(2));
				dialog.dismiss();
			}
		});
		taiwan.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(3));
				dialog.dismiss();
			}
		});
		passport.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(4));
				dialog.dismiss();
			}
		});
		student.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(5));
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
		hong_kong_macao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(6));
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(activity, dialog);
	}

	/**点击性别弹出选择框*/
	public static void sexSelection(final Activity activity, final Handler handler) {
		// Codes here are male 7, female 8 and unknown 9, which do not overlap the codes 0 to 6
		// used by documentsChoose. Cancel posts nothing.
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_sexselection);
		TextView male = (TextView) dialog.findViewById(R.id.male);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		TextView female = (TextView) dialog.findViewById(R.id.female);
		TextView unknown= (TextView) dialog.findViewById(R.id.unknown);
		unknown.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(9));
				dialog.dismiss();
			}
		});
		male.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(7));
				dialog.dismiss();
			}
		});
		female.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				handler.sendMessage(handler
						.obtainMessage(8));
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(activity, dialog);
	}

	/**照片添加地址*/
	public static void isPictureAddress(final Activity activity) {
		// Confirming opens the system picker for external images. The pick comes back to this
		// activity's onActivityResult with request code 2, so that activity has to handle that
		// code.
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_picture_address);

		//执行
		Button perform = (Button) dialog.findViewById(R.id.perform_btn);
		perform.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(
						Intent.ACTION_PICK, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						
				activity.startActivityForResult(i, 2);
				dialog.dismiss();
			}
		});
		//取消
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(activity, dialog);
	}
	

	/**网络加载有问题时Dialog*/
	public static void NetworkLoadFailure(final Activity context) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_picture_address);
		//执行
		Button perform = (Button) dialog.findViewById(R.id.perform_btn);
		perform.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					context.startActivityForResult(i, 2);
				dialog.dismiss();
			}
		});
		//取消
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		fullScreen(context, dialog);
	}

	/**选择日期月份时的上传接口*/
	public static void UploadDate(String checkDate, final String mUserID, String missionId,final Handler saleHandler) {
		// The request URL is UPLOADDATE followed by the date string, then userId and missionId
		// joined as query parameters. The response listener is installed before the request is
		// started.
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils();
		mNetworkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String u) {
				// Parses the body as BasicResult<String> and reads result as an int. It posts what
				// 3 when the value is above zero and what 4 otherwise, so "1" gives 3 and "0"
				// gives 4. The listener returns null to NetworkRequestUtils.
				Gson gson = new Gson();
				Type type = new TypeToken<BasicResult<String>>() {}.getType();
				BasicResult<String> dd = gson.fromJson(u, type);
				String result = dd.getResult();
				int ddd=Integer.parseInt(result);
				if (ddd>0) {
					saleHandler.sendMessage(saleHandler.obtainMessage(3));
				}else {
					saleHandler.sendMessage(saleHandler.obtainMessage(4));
				}
				return null;
			}
		});
		System.out.println("=======上传日期==="+Constants.UPLOADDATE+checkDate+"&userId="+mUserID+"&missionId="+missionId);
		mNetworkRequestUtils.getUserFromHttp(Constants.UPLOADDATE+checkDate+"&userId="+mUserID+"&missionId="+missionId);
	}
	
	/**年月日选择器*/
	private static int v_year;
	// The selected date lives in these static fields, so every date dialog shares them and each
	// DateMonthYearChoose call resets them to today. v_month holds the picker's zero-based month.
	private static int v_month;
	private static int v_day;
	
	public static void DateMonthYearChoose(final Activity context, final TextView tv_workhourstime, final String userid, final String missionId, final Handler saleHandler) {
		// Confirming writes the date into tv_workhourstime and uploads it, so saleHandler later
		// receives what 3 or 4 from UploadDate.
		final View inflate = View.inflate(context, R.layout.datemonthyear_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(inflate);
		DatePicker datePicker=(DatePicker) inflate.findViewById(R.id.date);
		TextView determine = (TextView) inflate.findViewById(R.id.determine);
		TextView cancel= (TextView) inflate.findViewById(R.id.cancel);
		//隐藏DatePicker中的日历视图
		datePicker.setCalendarViewShown(false);
		// The picker starts on today's date, taken from a Calendar built with Locale.CHINA in the
		// default time zone. The listener below updates the static fields on every change.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		v_year = calendar.get(Calendar.YEAR);
		v_month = calendar.get(Calendar.MONTH);
		v_day = calendar.get(Calendar.DAY_OF_MONTH);

		datePicker.init(v_year, v_month, v_day, new DatePicker.OnDateChangedListener() {
			
			//日期改变时记录选择的年月日
			public void onDateChanged(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
				v_year = year;
				v_month = monthOfYear;
				v_day = dayOfMonth;
			}
		});
		determine.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// DatePicker months are zero-based, so 1 is added before formatting. Parts are not
				// zero-padded: year Y with month index 2 and day 5 becomes Y-3-5.
				v_month=v_month+1;
				tv_workhourstime.setText(v_year + "-" + v_month + "-" + v_day);
				UploadDate(v_year + "-" + v_month + "-" + v_day, userid, missionId, saleHandler);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		// Dismisses when a finger lifts above the top of pop_layout. Returning true consumes every
		// touch on the root view.
		inflate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = inflate.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});
		dialog.show();
	}
	
	/**时间选择器*/
	public static int hour;
	// These public static fields hold the last picked time, which other code can read after the
	// dialog closes. Each mTime call resets them to the current time in the default time zone.
	public static int minute;
	public static void mTime(final Activity context, final EditText et_workhoursstarttime) {
		
		final View inflate = View.inflate(context, R.layout.time_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(inflate);
		TimePicker time = (TimePicker) inflate.findViewById(R.id.time);
		TextView textView = (TextView) inflate.findViewById(R.id.determine);
		TextView cancels= (TextView) inflate.findViewById(R.id.cancel);
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		//设置默认显示(初始进入时)
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		//时间改变时记录选择的时和分
		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
				 hour = arg1;
				 minute = arg2;				
			}
		});
		
		
		textView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (hour > 12) {
					// Writes hour:minute in 24-hour form without zero padding, so hour 9 and
					// minute 5 give 9:5.
					et_workhoursstarttime.setText(""+ hour + ":" +minute);
				} else {
					et_workhoursstarttime.setText(""+ hour + ":" +minute);
				}
				dialog.dismiss();
			}
		});
		
		inflate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = inflate.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});

		//取消
		cancels.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	// Unlike the other helpers, this one keeps its dialog in the static field, wires no buttons
	// and sets no width. The dialog stays open until cancel() runs or the user backs out, since a
	// Dialog is cancelable by default.
	public static void sendComments(Context context) {
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setContentView(R.layout.activity_send_comments);
		dialog.show();
	}
	
	// Closes the dialog from the most recent sendComments call. Each new sendComments call
	// replaces the field, so an earlier dialog can no longer be reached here.
	public static void cancel(){
		dialog.cancel();
		dialog.dismiss();
	}
}
