/*
 * Settings screen for a signed-in volunteer: it shows the app's version name and cache size, opens
 * the system location settings, clears caches, opens profile and password editing, logs out, and
 * checks for a newer APK. The update path runs from the update row into sendRequest, whose
 * callback parses the server reply, stores remark and apkurl in fields and posts message 0 to
 * handler, which calls popup; popup's download button fetches the APK with xUtils and hands the
 * file to the package installer. Initialization must run before onResume and onClick, since it
 * fills the view fields, userID and ctx that they read.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.UpdateInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DataCleanManagerUtils;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;

@SuppressLint({"HandlerLeak", "SdCardPath"})
public class SetUpActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	public LinearLayout mFinish;
	private RelativeLayout mUpdate;
	private TextView mCode;
	private MyApplication application;
	public RelativeLayout clear_cache;
	public RelativeLayout personal_information;
	private TextView cache_size;
	private TextView title, cancel, mRemark;
	private RelativeLayout mModify_the;
	// One Intent is reused for both the profile and password screens; setClass replaces the target
	// on each tap, so no extras from an earlier launch are added.
	private Intent intent;
	private String userID;
	// Handle of the running APK download, assigned only when the dialog's update button starts it;
	// the dialog's cancel link stops the transfer through it.
	private HttpHandler xutilsHandler;
	private RelativeLayout dimensional_code_sign;
	private ProgressBar seekBar, progressBar;
	private LinearLayout linear;
	private String cacheSize;
 
	// Application context set in Initialization; onResume reads it for the location check, so it
	// relies on onCreate having run first.
	private Context ctx;
	private Button mExit;
  
	private ImageView mGps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupthe); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 强制为竖屏


		Initialization();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, so the icon shows on or off again after the user
		// changes location in the system settings that the gps icon opens.
		boolean openGPS = HttpUtils.isOPenGPS(ctx);

		if (openGPS) {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.list_on);
			mGps.setImageDrawable(drawable);
		} else {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.list_off);
			mGps.setImageDrawable(drawable);
		}
	}

	// 初始化
	private void Initialization() {
		application = (MyApplication) getApplication();

		mContext = this;
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);

		// A null id means no signed-in user, and the exit, profile and password taps in onClick
		// then do nothing.
		userID = application.getId();
		mModify_the = (RelativeLayout) findViewById(R.id.modify_the);
		personal_information = (RelativeLayout) findViewById(R.id.modify_personal_information);
		clear_cache = (RelativeLayout) findViewById(R.id.clear_cache);
		cache_size = (TextView) findViewById(R.id.cache_size);
		mFinish = (LinearLayout) findViewById(R.id.finish);
		mExit = (Button) findViewById(R.id.exit);

		mGps = (ImageView) findViewById(R.id.gps);

		mUpdate = (RelativeLayout) findViewById(R.id.update);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		mCode = (TextView) findViewById(R.id.code);

		dimensional_code_sign = (RelativeLayout) findViewById(R.id.dimensional_code_sign);

		// Falls back to an empty label when getVersionName cannot read the package info.
		String getVersionName = getVersionName();
		mCode.setText(getVersionName);

		try {
			// The size is computed from the application context and again from the application
			// object, but only the first value is shown; if either call throws, the label keeps
			// its layout text.
			cacheSize = DataCleanManagerUtils.getTotalCacheSize(getApplicationContext()); 
			String cacheSize1 = DataCleanManagerUtils.getTotalCacheSize(application);
			System.out.println("=======缓存数据===="+cacheSize+"====="+cacheSize1);
			cache_size.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dimensional_code_sign.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		mUpdate.setOnClickListener(this);

		ctx = getApplicationContext();

		intent = new Intent();

		personal_information.setOnClickListener(this);
		mModify_the.setOnClickListener(this);
		mExit.setOnClickListener(this);

		mGps.setOnClickListener(this);
		mFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish: // 结束
			finish();
			break;
		case R.id.exit: // 退出
			// Logout only happens with a signed-in user: the flag is set, push is stopped, the
			// "login" and "PersonalDetails" entries are deleted, empty strings are saved, and then
			// the whole process ends instead of just this activity.
			if (userID != null) {
				Constants.WHETHERTHEINFORMATION = 1;
				JPushInterface.stopPush(getApplicationContext());
				SQLiteHelper.Delete("login", mContext);
				SQLiteHelper.Delete("PersonalDetails", mContext);
				StreamUtil.saveData(mContext, "", "");

				System.exit(0);
			}
			break;
			
		case R.id.dimensional_code_sign: // 扫描二维码签到
			Toast.makeText(mContext, "此功能暂未开发,敬请期待", Toast.LENGTH_SHORT).show();

			break;

		case R.id.gps: // 打开or关闭定位
			openGPSSettings();

			break;
		case R.id.modify_personal_information: // 编辑个人信息
			if (userID != null) {
				intent.setClass(this, EditProfileActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.modify_the: // 修改密码
			if (userID != null) {
				intent.setClass(this, ChangePasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.update: // 更新Apk
			// The bar stays visible until the sendRequest callback hides it on either a reply or a
			// failure.
			progressBar.setVisibility(View.VISIBLE);
			sendRequest();
			break;
		case R.id.clear_cache: // 清除缓存数据
			try {
				// Clears the xUtils image cache, then Universal Image Loader's disk and memory
				// caches, then the app caches, and finally recomputes the size so the label shows
				// what is left.
				MyXUtilsImageLoaderUtils CIL = new MyXUtilsImageLoaderUtils(
						mContext);
				CIL.clearCache();
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				
				  DataCleanManagerUtils.clearAllCache(mContext);   
				cacheSize = DataCleanManagerUtils.getTotalCacheSize(getApplicationContext());
				cache_size.setText(cacheSize);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

	}

	
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Both branches open the same system location settings screen, so the tap always leads
		// there whatever the current GPS state.
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

			Intent intent = new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS");
			startActivity(intent);
			return;
		} else {
			Intent intent = new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS");
			startActivity(intent);

		}

	}

	/**
	 * 向服务器发送请求 查询信息
	 */
	private void sendRequest() {
		NetworkRequestUtils requestUtil = new NetworkRequestUtils();
		requestUtil.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String result) {
				// A failed request gives "".
				if (result != null && !result.equals("")) {
					System.out.println("===版本=="+result);
					Gson gson = new Gson();
					Type type = new TypeToken<BasicResult<UpdateInfo>>() {
					}.getType();
					// 解析
					BasicResult<UpdateInfo> UpdateInfo = gson.fromJson(result,
							type);
					// When the reply has no result object, the bar is hidden and nothing else is
					// shown.
					UpdateInfo version = UpdateInfo.getResult();

					progressBar.setVisibility(View.GONE);
					if (version != null) {
						String EditionCode = version.EditionCode; // 服务器上最新版本
						remark = version.Remark; // 更新说明
						String versionName = getVersionName(); // 当前版本

						// Plain string equality, not a numeric comparison: "1.2" against "1.2.0"
						// counts as different and offers the download, and so does an empty local
						// version name.
						if (versionName.equals(EditionCode)) {
							// 已经是最新版本
							Toast.makeText(mContext, "已是最新版本",
									Toast.LENGTH_SHORT).show();
						} else { // 最新版本和当前版本不一样
							apkurl = version.FileUrl;
							// remark and apkurl must be set before this message, because popup
							// reads them when handler runs it.
							handler.sendMessage(handler.obtainMessage(0));
						}
					}

				} else {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(mContext, "检查更新失败，请确保网络正常",
							Toast.LENGTH_SHORT).show();
				}
				return null;
			}
		});

		requestUtil.getUserFromHttp(Constants.VERSIONUPDATE);

	}
	
	// Written by the sendRequest callback and read by popup and its download button; they hold the
	// last server reply only.
	private String remark, apkurl;

	// Builds the update dialog: perform_btn only dismisses it, cancel stops the download and
	// dismisses, and update switches the dialog into download mode and starts the transfer.
	public void popup(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme); // 创建自定义样式dialog
		dialog.setContentView(R.layout.activity_update_dialog);

		Button update = (Button) dialog.findViewById(R.id.update);
		Button perform_btn = (Button) dialog.findViewById(R.id.perform_btn);
		linear = (LinearLayout) dialog.findViewById(R.id.linear);
		seekBar = (ProgressBar) dialog.findViewById(R.id.seekBar);
		title = (TextView) dialog.findViewById(R.id.title);
		cancel = (TextView) dialog.findViewById(R.id.cancel);
		mRemark = (TextView) dialog.findViewById(R.id.remark);
		mRemark.setText(remark);

		perform_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				xutilsHandler.cancel();
				dialog.dismiss();
			}
		});

		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("====="+"URL===="+apkurl);
				linear.setVisibility(View.GONE);
				mRemark.setVisibility(View.GONE);
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setProgress(0);
				title.setText("正在下载");
				cancel.setVisibility(View.VISIBLE);
				com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
				// The package goes to the app's own folder, where other apps cannot replace it before it is installed.
				xutilsHandler = httpUtils.download(apkurl, getExternalFilesDir(null).getAbsolutePath()
						+ "/zyzfw.apk", new RequestCallBack<File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Both longs are cast to int, and the bar fills in proportion: total
						// 5,000,000 and current 1,250,000 show a quarter.
						seekBar.setMax((int) total);
						seekBar.setProgress((int) current);

						System.out.println("==========下载===="+current+"/"+total);

					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// The downloaded file goes straight to installAPK; the dialog stays on
						// screen with its progress bar.
						installAPK(arg0.result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("===下载失败===");
						title.setText("下载失败，请确保网络正常");

					}

					// Opens the file with the package-archive MIME type so the system installer
					// handles it; FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
					private void installAPK(File file) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
				});
			}
		});

		dialog.show();

		// The width is changed after show so that it applies to the dialog's window, making it as
		// wide as the screen.
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p); // 设置生效

	}

	/**
	 * 获取当前版本名称
	 */
	private String getVersionName() {

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();

		// 获取版本号
		String versionName = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Returns "" when the package lookup fails.
		return versionName;
	}

	// Created while the activity is constructed, so it runs messages on the main thread; only what
	// 0, which opens the update dialog, is handled.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				popup(mContext);
				break;
			}
		}
	};

}
