/*
 * Shows a Baidu map that follows the device's position and lets a logged-in user pick a service,
 * type text or attach a recording, and post a call or inquiry to the server. Clicks open chooser
 * activities whose results fill the selection fields, and PostCallService then picks an endpoint
 * and parameters from those fields. UI changes are sent as numbered messages through one Handler,
 * often delayed, so buttons and overlays recover on a timer. The mode in the static
 * Constants.WHETHERTHEINFORMATION is set by scroll gestures; a send only proceeds when it still
 * equals mConform, the mode stored when the service was chosen. When started with sender
 * coordinates in the intent, the activity shows that sender's marker instead of the call controls.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.MarqueenTextView;
import com.example.sjq_zyzfwa.activity.countryside.SelectCategoryActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.GetServiceTypeMapMsg;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.custom.MyScrollView;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** @Description:呼叫服务 */
@SuppressLint({ "DefaultLocale", "ShowToast", "HandlerLeak" })
public class CallServiceActivity extends Activity implements View.OnClickListener {
	/*** 服务项目的ID */
	private String serviceID;
	/** 服务项目的名称 */
	private String serviceName;
	String TAG = "CallServiceActivity";
	/** 百度地图 */
	private BaiduMap mBaiduMap;
	/** 地图控件 */
	private MapView mMapView;
	/** 语音呼叫按钮 */
	public Button bt_recording;
	/** 语音按钮外层的Layout */
	private LinearLayout right;
	/** 键盘呼叫按钮 */
	public Button bt_srearch;
	/** 中间存放服务名称的布局 */
	private LinearLayout ll_selectcallservice;
	/** 语音呼叫中按钮 */
	private Button mCall;
	/** 键盘询问资料 */
	public Button bt_inquiries;
	// Bound to bt_inquiriesone; onResume shows it in place of bt_inquiries for userType 1 with
	// roleType 1 or 2.
	private Button mInquiries;
	/** 滚动视图 */
	private MyScrollView scrolllview;
	public TextView text;
	/** 键盘输入框 */
	public EditText et_searchcontent;
	/** 应用实例 */
	private MyApplication application;
	/** 已选择的服务的个数 */
	private TextView tv_selectservicenum;
	/** 已选择的服务名称的内容 */
	private MarqueenTextView tv_selectservicename;
	/** 是否为查看发送者位置的模式 */
	private boolean istrue = false;
	/** 图片 */
	private BitmapDescriptor bitmap;
	/** 定位相关 */
	/** 用于显示定位的图标 */
	private BitmapDescriptor mIconLocation;
	/** 用来控制方向 */
	private MyOrientationListener myOrientationListener;
	/** 获得的经纬度 */
	public double mLongtitude, mLatitude;
	// Latest heading from the orientation listener, used as the direction of each location fix.
	private float mCurrentX;
	/** 定位请求信息 */
	private LocationClient mLocationClient;
	// Registered with mLocationClient in initLocation; it gets a fix about every 5000 ms while the
	// client runs.
	private MyLocationListener mLocationListener;
	/** 点击时弹出的窗口 */
	private InfoWindow mInfoWindow;
	/** 加载动画 */
	private RelativeLayout progressDialog;
	// Sending overlay: message 1 shows it, messages 0 and 8 hide it.
	private RelativeLayout progressDialogsending_message;
	/** 上下文 */
	private Context mContext;
	/** 录音INPUT */
	private File recordingFile;
	/** 用户ID */
	private String userID;
	/** 用户类型 */
	private String userType;
	/** 是否是志愿者队伍 */
	private boolean sendForTeam;
	/** 发送给的人的ID */
	private String receiveUserId;
	/** 是否是第一次进入 */
	private boolean isFirstIn = true;
	/** 判断是志愿者还是队伍还是全部志愿者 */
	private Boolean isVolunteer;
	/** 用户的角色类型 */
	private String mRoleType;
	/** 选择服务时所处的模式，与当前模式一致才能呼叫 */
	int mConform;
	/** 判断是直接找上级跳转的 */
	private Boolean directly;
	/** 所有队伍的id */
	private ArrayList<String> listID;
	/** 判断是否点击的直接找上级 */
	int distinguish;
	/** 消息的内容 */
	private String content;

	/** 处理和主线程相关的部门 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Codes: 0 hides both overlays, 1 shows the sending overlay, 2 re-enables the call button,
		// 3 re-enables the service selector, 4 finishes, 5 clears the selection after a successful
		// call, 6 and 7 scroll to bottom or top, 8 hides the sending overlay, 9 uploads the
		// location, 10 hides the keyboard.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				progressDialogsending_message.setVisibility(View.GONE);
				break;
			case 1:
				progressDialogsending_message.setVisibility(View.VISIBLE);
				break;
			case 2:
				bt_srearch.setClickable(true);
				bt_srearch.setBackgroundResource(R.drawable.icon_btn_call);
				break;
			// Sent 6000 ms after a selector click, so the selector cannot be tapped twice while
			// the chooser opens.
			case 3:
				ll_selectcallservice.setClickable(true);
				break;
			case 4:
				finish();
				break;
			case 5:
				// Clears every selection field, so the next send hits the serviceID null check and
				// asks for a new service choice.
				try {
					tv_selectservicename.setText("请选择服务项目");
					if (listID != null)
						listID.clear();
					et_searchcontent.setText("");
					tv_selectservicenum.setVisibility(View.GONE);
					bt_recording.setBackgroundResource(R.drawable.icon_btn_voice);
					bt_srearch.setClickable(true);
					ll_selectcallservice.setClickable(true);
					bt_srearch.setBackgroundResource(R.drawable.icon_btn_call);
					serviceID = null;
					serviceName = null;
					receiveUserId = null;
					sendForTeam = false;
					content = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				scrolllview.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			case 7:
				scrolllview.fullScroll(ScrollView.FOCUS_UP);
				break;
			case 8:
				progressDialogsending_message.setVisibility(View.GONE);
				break;
			// Uploads only for a logged-in user on a connected and available network; errors are
			// printed and dropped.
			case 9:
				if (userID != null) {
					try {
						if (HttpUtils.isNetworkConnected(mContext) && HttpUtils.isNetworkAvailable(mContext))
							uploadLatitudeLongitude();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 10:
				// getCurrentFocus() returns null when no view has focus; the resulting exception
				// is caught here.
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/** 定位SDK的核心类,MyLocationListener为BDLocationListener的实现类 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The heading comes from mCurrentX and the accuracy from the fix radius; the map draws
			// mIconLocation at this point.
			MyLocationData data = new MyLocationData.Builder().direction(mCurrentX)
					.accuracy(location.getRadius()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(data);

			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, mIconLocation);
			mBaiduMap.setMyLocationConfigeration(config);

			// uploadLatitudeLongitude sends these fields, so they hold the latest fix and stay 0.0
			// until the first one arrives.
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			// Only the first fix recenters the map; later fixes move the marker without panning.
			// printSenderLocation also clears isFirstIn, so in sender mode the view stays on the
			// sender.
			if (isFirstIn) {
				LatLng latLng = new LatLng(mLatitude, mLongtitude);
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.setMapStatus(msu);
				isFirstIn = false;
			}
		}
	}

	// Restarts what onStop stopped. initLocation already started the client during onCreate, so
	// the isStarted check stops a second start on the first onStart.
	@Override
	protected void onStart() {
		super.onStart();
		mBaiduMap.setMyLocationEnabled(true);

		if (!mLocationClient.isStarted())
			mLocationClient.start();
		myOrientationListener.start();
	}

	/** 点击页面上的按钮 */
	@Override
	public void onClick(View view) {
		// Without a user ID no button works: a toast with the app logo appears and LoginActivity
		// opens; onResume reads the ID again on return.
		Intent intent = new Intent();
		if (userID == null) {
			Toast toast = Toast.makeText(getApplicationContext(), "需要登陆才能使用该功能", 1000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			ImageView img = new ImageView(getApplicationContext());
			img.setImageResource(R.drawable.logo_48x48);
			LinearLayout toastView = (LinearLayout) toast.getView();
			toastView.setOrientation(LinearLayout.HORIZONTAL);
			toastView.setBackground(getResources().getDrawable(R.drawable.btn_photo_bg));
			toastView.addView(img, 0);
			toast.show();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			switch (view.getId()) {
			case R.id.right:
				intent = new Intent(this, MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_recording:
				bt_recording.setBackgroundResource(R.drawable.icon_btn_finishs);
				intent.setClass(this, RecordingActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_srearch:
			case R.id.bt_srearchone:
				// Hides the keyboard first, then checks that the selection was made in the current
				// mode. Example: choose a service in mode 1, scroll past 50 to switch to mode 2,
				// press send, and selection_invalid is shown.
				handler.sendMessage(handler.obtainMessage(10));
				if (mConform == Constants.WHETHERTHEINFORMATION) {
					bt_recording.setBackgroundResource(R.drawable.icon_btn_voice);
					bt_srearch.setClickable(false);
					bt_srearch.setBackgroundResource(R.drawable.icon_btn_send);
					// The button is locked and shows the send icon for 3000 ms, and the overlay is
					// hidden after 7000 ms even if the request is still running.
					handler.sendMessageDelayed(handler.obtainMessage(2), 3000);
					recordingFile = GetRecordingFile();
					content = et_searchcontent.getText().toString().trim();
					handler.sendMessage(handler.obtainMessage(1));
					handler.sendMessageDelayed(handler.obtainMessage(0), 7000);
					// With no service chosen, the overlay shown just above is hidden at once.
					if (serviceID == null) {
						handler.sendMessage(handler.obtainMessage(0));
						Toast.makeText(this, "请先选择服务类型", Toast.LENGTH_SHORT).show();
					} else
						PostCallService(sendForTeam, userID, content, serviceID, userType,
								receiveUserId, recordingFile, false, false);
				} else {
					Toast.makeText(mContext, R.string.selection_invalid, Toast.LENGTH_SHORT).show();
				}
				break;
			// Message 2 is scheduled before any check, so bt_srearch is re-enabled after 7000 ms
			// whether or not a request goes out.
			case R.id.bt_inquiries:
			case R.id.bt_inquiriesone:
				handler.sendMessage(handler.obtainMessage(10));
				handler.sendMessageDelayed(handler.obtainMessage(2), 7000);
				if (mConform == Constants.WHETHERTHEINFORMATION) {
					recordingFile = GetRecordingFile();
					content = et_searchcontent.getText().toString().trim();
					handler.sendMessage(handler.obtainMessage(1));
					if (serviceID == null) {
						handler.sendMessage(handler.obtainMessage(0));
						Toast.makeText(this, "请先选择服务类型", Toast.LENGTH_SHORT).show();
					} else {
						// A result from the "find superior" path sends an inquiry with
						// numberContented true; otherwise only userType 1 may send an inquiry, and
						// other types get the experts toast.
						if (directly) {
							PostCallService(sendForTeam, userID, content, serviceID, userType,
									receiveUserId, recordingFile, true, true);
						} else {
							System.out.println("======iduserType===" + userType);
							if (userType != null) {
								if (Integer.valueOf(userType) == 1) {
									PostCallService(sendForTeam, userID, content, serviceID, userType,
											receiveUserId, recordingFile, true, false);
								} else {
									handler.sendMessage(handler.obtainMessage(0));
									Toast.makeText(mContext, R.string.experts, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				} else {
					Toast.makeText(mContext, R.string.selection_invalid, Toast.LENGTH_SHORT).show();
				}
				break;
			// Locks the selector, re-enabled after 6000 ms, and uploads the current location
			// before the chooser opens. Request code 8 opens InformationChooseActivity for
			// roleType 0 in mode 2; the other cases use code 2 with SelectCategoryActivity,
			// passing "all" as "1" in mode 2 or "2" otherwise to non-zero roles.
			case R.id.ll_selectcallservice:
				ll_selectcallservice.setClickable(false);
				handler.sendMessage(handler.obtainMessage(10));
				handler.sendMessage(handler.obtainMessage(9));
				handler.sendMessageDelayed(handler.obtainMessage(3), 6000);
				// mRoleType is loaded in onResume; a null or non-numeric value makes parseInt
				// throw, and nothing here catches it.
				int roleType = Integer.parseInt(mRoleType);
				if (roleType == 0) {
					if (Constants.WHETHERTHEINFORMATION == 2) {
						intent.setClass(this, InformationChooseActivity.class);
						startActivityForResult(intent, 8);
					} else {
						intent.setClass(this, SelectCategoryActivity.class);
						startActivityForResult(intent, 2);
					}
				} else {
					if (Constants.WHETHERTHEINFORMATION == 2) {
						intent.setClass(this, SelectCategoryActivity.class);
						Bundle b = new Bundle();
						b.putString("all", "1");
						intent.putExtras(b);
						startActivityForResult(intent, 2);
					} else {
						intent.setClass(this, SelectCategoryActivity.class);
						Bundle b = new Bundle();
						b.putString("all", "2");
						intent.putExtras(b);
						startActivityForResult(intent, 2);
					}
				}

				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Baidu MapView must get the activity's destroy, pause and resume calls to manage its
		// rendering.
		mMapView.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops location fixes and the orientation sensor while hidden; onStart turns them back
		// on.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		myOrientationListener.stop();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	// User data is read again on every resume, so a login finished in LoginActivity takes effect
	// on return.
	@Override
	public void onResume() {
		super.onResume();
		/** 设置实例 */
		userID = application.getId();
		userType = application.getUserType();
		mRoleType = application.getRoletype();
		/** 监听滚动条滚动时的事件 */
		scrolllview.setOnTouchListener(new TouchListenerImpl());
		// userType 1 with roleType 1 or 2 gets the mCall/mInquiries pair; other userType 1 roles
		// get bt_srearch/bt_inquiries. Any other or missing userType hides both inquiry buttons.
		if (userType != null) {
			if (Integer.valueOf(userType) == 1) {
				int roleType = Integer.parseInt(mRoleType);
				/** 判断该用户是不是村干部 */
				if (roleType == 1 || roleType == 2) {
					/** 此布局为努力者布局 */
					bt_srearch.setVisibility(View.GONE);
					bt_inquiries.setVisibility(View.GONE);
					mCall.setVisibility(View.VISIBLE);
					mInquiries.setVisibility(View.VISIBLE);
				} else {
					/** 此布局为村干部布局 */
					bt_srearch.setVisibility(View.VISIBLE);
					bt_inquiries.setVisibility(View.VISIBLE);
					mCall.setVisibility(View.GONE);
					mInquiries.setVisibility(View.GONE);
					// In mode 1 the scroll view is moved to the top to match the mode.
					if (Constants.WHETHERTHEINFORMATION == 1) {
						handler.sendMessage(handler.obtainMessage(7));
					}
				}
			} else {
				bt_inquiries.setVisibility(View.GONE);
				mInquiries.setVisibility(View.GONE);
			}
		} else {
			bt_inquiries.setVisibility(View.GONE);
			mInquiries.setVisibility(View.GONE);
		}

		System.out.println("=======调用了===");
		bt_recording.setOnClickListener(this);
		bt_srearch.setOnClickListener(this);
		application = (MyApplication) getApplication();
		userID = application.getId();
		mMapView.onResume();
	}

	/** 得到录制的语音 */
	public File GetRecordingFile() {
		// Looks in RecordFolder on external storage. An empty folder is deleted. With no matching
		// file, or no mounted storage, the returned File is the folder path itself.
		String filepath = Environment.getExternalStorageDirectory().getPath() + "/RecordFolder";
		File file = new File(filepath);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File[] files = file.listFiles();
			if (files != null && files.length == 0)
				file.delete();
			else if (files != null)
				for (int i = 0; i < files.length; i++) {
					// The extension is taken from the first dot, so a name such as a.b.amr gives
					// ".b.amr" and is not matched. The last matching file in the listing is the
					// one returned.
					if (files[i].getName().indexOf(".") >= 0) {
						String fileS = files[i].getName().substring(files[i].getName().indexOf("."));
						if (fileS.toLowerCase().equals(".mp3") || fileS.toLowerCase().equals(".amr")
								|| fileS.toLowerCase().equals(".mp4"))
							filepath = file.getPath() + "/" + files[i].getName();
						System.out.println("path:" + filepath);
					}
				}
		}
		File amr = new File(filepath);
		return amr;
	}

	/** 呼叫某项服务服务中 */
	public void PostCallService(boolean sendForTeam, String userID, String content, String serviceID,
			String userType, String receiveUserId, File recordingFile, boolean selectsConsult2,
			boolean numberContented) {
		// The endpoint depends on sendForTeam, selectsConsult2 (inquiry rather than call),
		// distinguish and userType. Team sends go to ALLMASS when distinguish is 1, otherwise
		// SENDINQUIRY or the one-volunteer endpoint. Single sends go to the ZCL endpoint for
		// userType 2, the CHW endpoint for calls (which need a receiver), or SENDINQUIRY for
		// inquiries.
		AsyncHttpClient client = new AsyncHttpClient();
		String urlString = null;
		RequestParams rp = new RequestParams();
		/** 超时时间，以毫秒为单位 */
		client.setTimeout(60000);
		/** 将得到的音项传递给服务器 */
		try {
			// The recording is attached only if it exists; if put throws FileNotFoundException,
			// the request still goes out without it.
			if (recordingFile.exists()) {
				/** 向后台传文件的时候附带相应的参数 */
				rp.put("File", recordingFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (sendForTeam) {
			if (selectsConsult2) {
				String stype = "2";
				String ids = "";
				// The IDs are prepended, so the order is reversed. Example: listID [a, b, c]
				// builds "c,b,a,", and the last comma is cut to give "c,b,a". An empty list leaves
				// "", and substring(0, -1) then throws.
				if (distinguish == 1) {
					for (String s : listID) {
						ids = s + "," + ids;
					}
					ids = ids.substring(0, ids.length() - 1);
					urlString = Constants.ALLMASS;
					rp.put("typeIds", ids);
					rp.put("SendUserId", userID);
					rp.put("content", content);
					rp.put("userType", userType);
					rp.put("callType", stype);
				} else {
					urlString = Constants.SENDINQUIRY;
					rp.put("SendUserId", userID);
					rp.put("content", content);
					rp.put("typeId", serviceID);
					rp.put("userType", userType);
					rp.put("callType", stype);
				}
			} else {
				// callType "1" marks a call to all teams, where the inquiry branch above sends
				// "2".
				if (distinguish == 1) {
					String stype = "1";
					String ids = "";
					for (String s : listID) {
						ids = s + "," + ids;
					}
					ids = ids.substring(0, ids.length() - 1);
					urlString = Constants.ALLMASS;
					rp.put("typeIds", ids);
					rp.put("SendUserId", userID);
					rp.put("content", content);
					rp.put("userType", userType);
					rp.put("callType", stype);
				} else {
					/** 发送服务请求给志愿者队伍中的所有志愿者 */
					urlString = Constants.PostServeRequestByServeTypeOneVolunteer;
					rp.put("SendUserId", userID);
					rp.put("content", content);
					rp.put("typeId", serviceID);
					rp.put("userType", userType);
				}
			}
		} else {
			// userType "2" goes to its own endpoint whatever the call type, and Integer.valueOf
			// throws if userType is null or not numeric.
			if (Integer.valueOf(userType) == 2) {
				urlString = Constants.Post_RerodingFileByZCL;
				rp.put("SendUserId", userID);
				rp.put("content", content);
				rp.put("typeId", serviceID);
				rp.put("userType", userType);
			} else {
				// A single call needs a chosen receiver. Without one, the overlay is hidden and
				// nothing is sent.
				if (!selectsConsult2) {
					if (receiveUserId != null) {
						urlString = Constants.Post_RerodingFileByCHW;
						rp.put("SendUserId", userID);
						rp.put("content", content);
						rp.put("ServeTypeId", serviceID);
						rp.put("ReceiveUserId", receiveUserId);
						rp.put("userType", userType);
					} else {
						handler.sendMessage(handler.obtainMessage(0));
						Toast.makeText(this, "请选择要呼叫的志愿者", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Both branches send the same parameters to SENDINQUIRY, so numberContented does
				// not change the request.
				if (selectsConsult2) {
					if (numberContented) {
						String stype = "2";
						urlString = Constants.SENDINQUIRY;
						rp.put("SendUserId", userID);
						rp.put("content", content);
						rp.put("typeId", serviceID);
						rp.put("userType", userType);
						rp.put("callType", stype);
						rp.put("allReceiveUserId", receiveUserId);
					} else {
						System.out.println("====问询资料====");
						String stype = "2";
						urlString = Constants.SENDINQUIRY;
						rp.put("SendUserId", userID);
						rp.put("content", content);
						rp.put("typeId", serviceID);
						rp.put("userType", userType);
						rp.put("callType", stype);
						rp.put("allReceiveUserId", receiveUserId);
					}
				}
			}
		}
		System.out.println("=====结果===" + urlString + "==" + rp);
		// Callbacks run on the thread that issued the request, here the UI thread, so toasts and
		// handler messages are posted directly.
		client.post(urlString, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Hides the overlay before the body is checked, so it also closes when the body is
				// null.
				handler.sendMessage(handler.obtainMessage(0));
				if (responseBody != null) {
					try {
						String jsonValue = new String(responseBody, "UTF-8");
						Gson gson = new Gson();
						/** 注意：这里采用的是泛型解析，所以此步骤必不可少 */
						Type type = new TypeToken<BasicResult<String>>() {
						}.getType();
						BasicResult<String> bs = gson.fromJson(jsonValue, type);
						System.out.println("=========呼叫返回结果====" + bs);
						// An empty body parses to null, and the exception that follows is caught
						// below. Status 1 deletes the recording, so GetRecordingFile will not pick
						// it up again, then resets the selection through message 5; any other
						// status keeps the selection for a retry.
						switch (bs.getStatus()) {
						case 1:
							recordingFile.delete();
							Toast.makeText(CallServiceActivity.this, "呼叫成功", Toast.LENGTH_SHORT).show();
							handler.sendMessage(handler.obtainMessage(5));
							break;

						default:
							handler.sendMessage(handler.obtainMessage(0));
							Toast.makeText(CallServiceActivity.this, "请求失败，请检测网络状态", Toast.LENGTH_SHORT)
									.show();
							break;

						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				handler.sendMessage(handler.obtainMessage(0));
				error.printStackTrace();
				Toast.makeText(CallServiceActivity.this, "请求服务 呼叫失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 将得到的数据显示到地图上 */
	@SuppressLint("ShowToast")
	public void printMarkerByArroundInfo(final List<GetServiceTypeMapMsg> arroundInfo) {
		// An empty latitude or longitude is treated as "0". The click listener is attached even
		// when the list is empty.
		if (mBaiduMap != null) {
			if (arroundInfo != null) {
				if (arroundInfo.size() > 0) {
					for (GetServiceTypeMapMsg gs : arroundInfo) {
						// A non-numeric coordinate makes parseDouble throw, and nothing here
						// catches it.
						OverlayOptions mMarkerOption = new MarkerOptions()
								.position(new LatLng(Double.parseDouble(TextUtils.isEmpty(gs.getLatitude()) ? "0"
										: gs.getLatitude()), Double.parseDouble(TextUtils.isEmpty(gs.getLongitude()) ? "0"
										: gs.getLongitude())))
								.title(gs.getName())
								.icon(bitmap);
						mBaiduMap.addOverlay(mMarkerOption);
					}
				}
				mBaiduMap.setOnMarkerClickListener(markerClickListener);
			}
		}
	}

	/** 点击标注时弹出显示其标题的信息窗口 */
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
		// The button is rendered into a bitmap for the info window, which sits 47 pixels above the
		// marker point; clicking the window hides it. Returning true consumes the click.
		public boolean onMarkerClick(final Marker marker) {
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			button.setTextColor(0xFF000000);
			LatLng ll = marker.getPosition();
			button.setText(marker.getTitle());
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
			};
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			return true;
		}
	};

	/** 将地图移动到所在点 */
	private void moveMap(LatLng latLng) {
		// Animates the move, unlike setMapStatus, which jumps.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(msu);
	}

	/** 初始化定位SDK */
	private void initLocation() {
		// bd09ll coordinates match the Baidu map's own system. Fixes repeat every 5000 ms and
		// start here, before onStart. MyOrientationListener needs mContext, which Initialization
		// sets before calling this method.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		/*** 设置是否返回地址信息（默认返回地址信息） */
		option.setIsNeedAddress(true);
		/*** 设置发起定位请求的间隔时间为5000ms */
		option.setScanSpan(5000);
		/*** 设置是否使用gps */
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		myOrientationListener = new MyOrientationListener(mContext);
		myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

			@Override
			public void onOrientationChanged(float x) {
				mCurrentX = x;
			}
		});
		// 设置定位数据,只有当其自己的定位数据设置好之后才算是将其放到了地图上，才会显示到地图上
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted())
			mLocationClient.start();
		myOrientationListener.start();
	}

	/** 根据滚动位置切换模式，超过50滚到底部，否则滚到顶部 */
	private class TouchListenerImpl implements View.OnTouchListener {

		/**
		 * Acts only when the finger lifts. The mode lives in a static field, so other screens that
		 * read Constants see the change. Both role branches apply the same 50-pixel rule, nothing
		 * happens while mRoleType is null, and returning false lets the scroll view still handle
		 * the touch. Example: lifting at scrollY 80 selects mode 2.
		 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
				int scrollY = view.getScrollY();
				if (mRoleType != null) {
					int roleType = Integer.parseInt(mRoleType);
					/** 努力者 */
					if (roleType == 1 || roleType == 2) {
						if (scrollY > 50) {
							Constants.WHETHERTHEINFORMATION = 2;
							handler.sendMessage(handler.obtainMessage(6));
						} else {
							Constants.WHETHERTHEINFORMATION = 1;
							handler.sendMessage(handler.obtainMessage(7));
						}
					} else {
						/** 村干部 */
						if (scrollY > 50) {
							Constants.WHETHERTHEINFORMATION = 2;
							handler.sendMessage(handler.obtainMessage(6));
						} else {
							Constants.WHETHERTHEINFORMATION = 1;
							handler.sendMessage(handler.obtainMessage(7));
						}
					}

				}
				break;

			default:
				break;
			}
			return false;
		}
	}

	/** 创建Activity 并调用以上的方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialization must run first, because printSenderLocation uses the map, the marker
		// bitmap and the right layout that it sets up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callservice);
		/** 做初始化处理 */
		Initialization();
		/** 显示发送者的位置坐标 */
		printSenderLocation();
	}

	/** 显示发送者的位置坐标 */
	private void printSenderLocation() {
		// Sender mode starts only when both coordinate extras are non-empty. It hides the call
		// controls, shows a finish bar, and sets istrue so the back key closes the screen
		// directly.
		Intent intent = getIntent();
		String MLatitude = intent.getStringExtra("MLatitude");
		String MLongtitude = intent.getStringExtra("MLongtitude");
		String SenderRealName = intent.getStringExtra("SenderRealName");
		if (!TextUtils.isEmpty(MLatitude) && !TextUtils.isEmpty(MLongtitude)) {
			istrue = true;
			mMapView.showZoomControls(true);
			RelativeLayout lin = (RelativeLayout) findViewById(R.id.lin);
			lin.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			LinearLayout finish = (LinearLayout) findViewById(R.id.finish);
			finish.setVisibility(View.VISIBLE);
			finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			Double myVolunteerMLatitude;
			Double myVolunteerMLongtitude;
			if (TextUtils.isEmpty(MLatitude))
				MLatitude = "0";
			myVolunteerMLatitude = Double.parseDouble(MLatitude);
			if (TextUtils.isEmpty(MLongtitude))
				MLongtitude = "0";
			myVolunteerMLongtitude = Double.parseDouble(MLongtitude);
			OverlayOptions option = new MarkerOptions().position(new LatLng(myVolunteerMLatitude,
					myVolunteerMLongtitude)).title("发送者：" + SenderRealName).icon(bitmap);
			// addOverlay returns an Overlay, which is a Marker here because MarkerOptions were
			// passed.
			Marker marker = (Marker) (mBaiduMap.addOverlay(option));
			mBaiduMap.setOnMarkerClickListener(markerClickListener);
			Button button = new Button(getApplicationContext());
			button.setBackgroundResource(R.drawable.popup);
			LatLng ll = marker.getPosition();
			button.setTextColor(0xFF000000);
			button.setText(marker.getTitle());
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
			};
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Clearing isFirstIn stops the first location fix from panning away from the sender.
			if (isFirstIn) {
				// 将所选择的点的地址移动到屏幕的中心
				LatLng latLng = new LatLng(myVolunteerMLatitude, myVolunteerMLongtitude);
				MapStatusUpdate msu2 = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.setMapStatus(msu2);
				isFirstIn = false;
			}
		}
	}

	/** 做初始化处理 */
	private void Initialization() {
		// The map must exist before initLocation, which turns on its location layer. The zoom
		// level is 18, and zoom controls stay hidden except in sender mode.
		application = (MyApplication) this.getApplication();
		userID = application.getId();
		tv_selectservicenum = (TextView) findViewById(R.id.tv_selectservicenum);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.home_position);
		// 用于显示自身位置的
		mIconLocation = BitmapDescriptorFactory.fromResource(R.drawable.trip_friend_bubble_startpoint);
		mContext = this;
		/** 为地图赋值 */
		mMapView = (MapView) findViewById(R.id.map_view);
		mBaiduMap = mMapView.getMap();
		/** 改变比例 */
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.showZoomControls(false);
		initLocation();
		/** 键盘询问资料 */
		bt_inquiries = (Button) findViewById(R.id.bt_inquiries);
		/** 语音呼叫的按钮 */
		bt_recording = (Button) findViewById(R.id.bt_recording);
		/** 键盘输入框 */
		et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);
		/** 键盘呼叫的按钮 */
		bt_srearch = (Button) findViewById(R.id.bt_srearch);
		/** 语音按钮外层的Layout */
		right = (LinearLayout) findViewById(R.id.right);
		mCall = (Button) findViewById(R.id.bt_srearchone);
		mInquiries = (Button) findViewById(R.id.bt_inquiriesone);
		scrolllview = (MyScrollView) findViewById(R.id.scrolllview);
		scrolllview.setVerticalScrollBarEnabled(false);
		tv_selectservicenum = (TextView) findViewById(R.id.tv_selectservicenum);
		/** 服务名称所在的文本框 */
		tv_selectservicename = (MarqueenTextView) findViewById(R.id.tv_selectservicename);
		progressDialogsending_message = (RelativeLayout) findViewById(R.id.progressDialogsending_message);
		/** 中间存放服务名称的布局 */
		ll_selectcallservice = (LinearLayout) findViewById(R.id.ll_selectcallservice);
		/** 获取实例，不然不显示 */
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialogByCallService);
		/** 取消加载界面 */
		handler.sendMessage(handler.obtainMessage(0));
		/** 键盘询问的按钮的监听事件 */
		bt_inquiries.setOnClickListener(this);
		/** 设置语音按钮外层的Layout的点击事件 */
		right.setOnClickListener(this);
		/** 语音呼叫的监听 */
		bt_recording.setOnClickListener(this);
		/** 中间存放服务名称的布局 */
		ll_selectcallservice.setOnClickListener(this);
		/** 呼叫和询问按钮的监听 */
		mCall.setOnClickListener(this);
		mInquiries.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			try {
				Bundle b = data.getExtras();
				serviceID = b.getString("ServiceID");
				serviceName = b.getString("ServiceName");
				receiveUserId = b.getString("ReceiveUserId");
				isVolunteer = b.getBoolean("IsVolunteer");
				sendForTeam = b.getBoolean("SendForTeam");
				directly = b.getBoolean("directly");
				listID = b.getStringArrayList("ListID");
				// mConform is updated only when a real service ID came back; the "12" fallback
				// below leaves the old mode, so sends may stay blocked.
				if (serviceID != null) {
					mConform = Constants.WHETHERTHEINFORMATION;
				}
				if (serviceID == null)
					serviceID = "12";
				// A "Future" value of 1 makes PostCallService send to all teams in listID; a
				// missing value gives 0.
				distinguish = b.getInt("Future");
				if (isVolunteer)
					tv_selectservicenum.setText("已选1人");
				// getBoolean returns a primitive, so directly is never null here and "全部" is
				// always shown first; a non-null serviceName then replaces it.
				if (directly != null) {
					tv_selectservicename.setText("已选择：全部");
				}
				if (serviceName != null) {
					tv_selectservicename.setText("已选择：" + serviceName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// mConform is set only when a receiver was chosen, and serviceID is forced to "0", so the
		// serviceID null check always passes on this path.
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			try {
				Bundle b = data.getExtras();
				serviceID = b.getString("ServiceID");
				serviceName = b.getString("ServiceName");
				receiveUserId = b.getString("ReceiveUserId");
				isVolunteer = b.getBoolean("IsVolunteer");
				sendForTeam = b.getBoolean("SendForTeam");
				directly = b.getBoolean("directly");
				System.out.println("=====直接找上级===" + serviceName + "====" + isVolunteer + "===="
						+ sendForTeam + "====" + directly);
				if (receiveUserId != null)
					mConform = Constants.WHETHERTHEINFORMATION;
				serviceID = "0";
				if (isVolunteer) {
					tv_selectservicenum.setText("全部");
					tv_selectservicename.setText("已选择：");
				}
				if (serviceName != null) {
					tv_selectservicename.setText("已选择：" + serviceName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 设置返回键，做提醒 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In sender mode the first back press finishes; otherwise a prompt dialog appears and the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (istrue) {
				istrue = false;
				finish();
			} else {
				CustomPromptDialog.Popup(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 上传当前的经纬度 */
	public void uploadLatitudeLongitude() {
		// The user ID is added directly after the constant, so the constant must end where the ID
		// value belongs. The coordinates are from the last fix and stay 0.0 before the first one.
		// The listener returns null, so the server response is not used.
		String url = Constants.UPLOADLATITUDELONGITUDE + this.userID + "&latitude=" + mLatitude
				+ "&longitude=" + mLongtitude + "&mobileType=1";
		System.out.println("=======上传经纬度地址====" + url);
		/** 启动访问网络的线程 */
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String strMessage) {
				return null;
			}
		});
		requestUtils.getUserFromHttp(url);
	}

}
