/*
 * Runs the edit-profile screen: it fills editable fields from intent extras, then refreshes them
 * from a server request keyed by the user id, and lets the user replace the avatar through the
 * camera or the gallery. Saving goes through a drop-down menu whose choice sets options to 1
 * (avatar), 2 (details) or 3 (both). The avatar is posted as a multipart file and the details as
 * form fields, each on its own asynchronous request. Each success path updates a local SQLite
 * table and the application object, then either finishes at once or posts message 3 to the
 * handler, which finishes only when the needed result flags are set. The handler also shows or
 * hides the progress overlay and hides the keyboard.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.EditProfileResult;
import com.example.sjq_zyzfwa.bean.PersonalDataInfo;
import com.example.sjq_zyzfwa.bean.PersonalDataResult;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.custom.RoundImageView;
import com.example.sjq_zyzfwa.custom.SelectPicPopupWindow;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.ImageCompression;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * ------------------------  编辑资料 ------------------------------
 */
@SuppressLint({ "ShowToast", "SdCardPath", "HandlerLeak" })
public class EditProfileActivity extends Activity {
	private Context mContext;
	private ImageView mHead;
	private EditText mName;
	private TextView mCancel;
	private TextView mSave;
	private EditText mPhone;
	private TextView mCard;
	private String userNameUpdate;
	private String userID;
	private EditText mLoginName;
	private MyApplication application;
	private PersonalDataResult info;
	private String name;
	private String card;
	private String phone;
	private RelativeLayout progressDialog;
	private String imageUrl;
	// Built anew on each avatar tap; itemsOnClick dismisses it, so it must exist before that
	// listener can fire.
	private SelectPicPopupWindow menuWindow; // 头像
	// Path of the JPEG written from the camera result; stays null until a capture is saved while
	// external storage is mounted.
	private String photoUpload;
	// File path read from the MediaStore DATA column of the picked gallery image.
	private String photoAlbumsUpload;
	// Source of the last avatar choice: 2 camera, 1 gallery, 0 before any choice; it decides which
	// path is uploaded.
	private int upload;
	// Set as soon as a picker button is pressed, before any result returns, so a cancelled capture
	// still counts as a change.
	private boolean isHeadChanged = false;
	/*************************************** popWindow ******************************************/
	private PopupWindow pwMyPopWindow;// popupwindow
	private ListView lvPopupList;// popupwindow中的ListView
	// Multiplies the measured row height when the popup height is set in iniPopupWindow.
	private int NUM_OF_VISIBLE_LIST_ROWS = 4;// 指定要显示的ListView的行数
	private List<Map<String, String>> moreList; // popwind数据源
	// Set only when the upload reply has Status 1; handler case 3 reads it.
	private boolean mFaceResult; // 人头请求
	// Set only when the details reply has Status 1; handler cases 3 and 4 read it.
	private boolean mDataResults; // 资料请求
	// Stays -1 until a menu item is chosen; it decides whether a success path finishes itself or
	// defers to handler message 3, and whether a details failure hides the overlay.
	private int options = -1;
	/** 与输入交互 */
	private String sName;
	private String sPhone;
	// Built with no Looper argument during activity construction, so it is bound to the main
	// thread and its messages can touch views.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 取消
				progressDialog.setVisibility(View.GONE);
				break;

			case 1: // 显示
				progressDialog.setVisibility(View.VISIBLE);
				break;

			case 2: // 隐藏软件
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// If no view has focus, getCurrentFocus() returns null and the exception is
					// caught, so the message then does nothing.
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);// 隐藏软件盘
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Example with option 3 and a new avatar: the avatar reply sets mFaceResult and
				// posts 3, but mDataResults is still false, so nothing happens; the details reply
				// posts 3 again, both flags are true and the screen closes. With no avatar change,
				// only mDataResults is needed.
				if (isHeadChanged) { // 人头有改变
					if (mFaceResult && mDataResults) {
						finish();
					}
				} else {
					if (mDataResults) {
						finish();
					}
				}

				break;
			case 4:
				/********** 人头和资料同时修改 ****************/
				if (mFaceResult && !mDataResults) {
					finish();
				} else if (!mFaceResult && mDataResults) {
					finish();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		Initialization(); // 控件初始化
		iniData(); // popwindow初始化数据源
		iniPopupWindow(); // 初始化popupwindow
		MonitorControls(); // 监听控件
		try {
			// userID is read in Initialization, so this request must come after it.
			getNetworkRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Appends userID to the profile URL; the callback parses the reply into PersonalDataResult and
	// passes it to showDeital.
	private void getNetworkRequest() {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String result) {
				if (result != null) {
					try {
						Gson gson = new Gson();
						info = gson.fromJson(result, PersonalDataResult.class);
						showDeital(info);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Clears the shared static result string in NetworkRequestUtils after
						// every callback, whether parsing worked or not.
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		System.out.println("=======编辑地址===" + Constants.PERSONAL_DATA + userID);
		requestUtils.getUserFromHttp(Constants.PERSONAL_DATA + userID);

	}

	/**
	 * 显示数据
	 * 
	 * @param info
	 */
	private void showDeital(PersonalDataResult info) {
		// Hides the overlay first, even when info is null.
		handler.sendMessage(handler.obtainMessage(0)); // 取消
		if (info != null) {
			try {
				// If Result is null, the exception is caught by the outer catch and the fields
				// keep the values from the intent extras.
				PersonalDataInfo result = info.Result;
				if (result.RealName != null) {
					// Non-null server values overwrite the extras set in MonitorControls; null
					// ones leave them as they are.
					mName.setText(result.RealName);
				}
				if (result.Card != null) {
					mCard.setText(result.Card);
				}
				if (result.TelePhone != null) {
					mPhone.setText(result.TelePhone);
				}

				/*********** 让输入框设置可见 **********/
				mPhone.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mPhone.setSelection(mPhone.getText().length());
				/********** 人头像 **********/
				if (imageUrl != null) {
					try {
						MyXUtilsImageLoaderUtils loaderUtils = new MyXUtilsImageLoaderUtils(
								mContext, true);
						loaderUtils.display(mHead, imageUrl, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void Initialization() {
		// Must run before iniData, iniPopupWindow and MonitorControls, which all use these views
		// and values.
		mContext = EditProfileActivity.this;
		mHead = (ImageView) findViewById(R.id.head);
		mName = (EditText) findViewById(R.id.name);
		mCancel = (TextView) findViewById(R.id.cancel);
		mSave = (TextView) findViewById(R.id.save);
		mPhone = (EditText) findViewById(R.id.phone_call);
		mCard = (TextView) findViewById(R.id.card);
		mLoginName = (EditText) findViewById(R.id.login_name);
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		application = (MyApplication) getApplication();
		// This id keys every request and both local table updates.
		userID = application.getId();
		userNameUpdate = application.getUserName();
		imageUrl = application.getImageUrl(); // 获取人头
		System.out.println("======imageUrl=人头=imageUrl===" + imageUrl);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		card = intent.getStringExtra("card");
		/************** 设置屏幕高亮度 ***************/
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,this);
	}

	private void MonitorControls() {
		mName.setText(name);
		mPhone.setText(phone);
		mCard.setText(card);
		mLoginName.setText(userNameUpdate);
		/*********** 让输入框设置可见 **********/
		mPhone.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		mPhone.setSelection(mPhone.getText().length());
		/************ 保存菜单 ****************/
		mSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The Save button only toggles the menu; the actual save starts from a menu item.
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();// 关闭
				} else {
					pwMyPopWindow.showAsDropDown(mSave);
				}
			}
		});

		/************** 取消 *****************/
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same prompt as the Back key in onKeyDown.
				CustomPromptDialog.GiveModify(EditProfileActivity.this);

			}
		});

		/***********************************************************************************************
		 * @desc 改变头像
		 ***********************************************************************************************/
		mHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handler.sendMessage(handler.obtainMessage(2));
				menuWindow = new SelectPicPopupWindow(
						EditProfileActivity.this, itemsOnClick);
				menuWindow
						.showAtLocation(
								(View) findViewById(R.id.main),
								Gravity.CENTER | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

	}

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the camera intent started in itemsOnClick; without an output URI the
		// capture comes back as a small bitmap in the "data" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				String sdState = Environment.getExternalStorageState();
				// Returning here leaves photoUpload null; a later avatar save then hides the
				// overlay for option 1 or clears isHeadChanged for option 3.
				if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				DateFormat df = new DateFormat();
				// kk is the 24-hour clock, so 15:05:09 and 03:05:09 give different names.
				String name = df.format("yyyyMMdd_kkmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");// 从Intent中获取图片
				FileOutputStream fout = null;
				File file = new File("/sdcard/SJQ/");
				file.mkdirs();// 创建文件夹
				photoUpload = file.getPath() + File.separator + name;// 图片文件路径
				try {
					fout = new FileOutputStream(photoUpload);
					// Quality 100 writes the bitmap with the least JPEG loss.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();// 关闭输出流
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

				// 存储本地

				/************ 显示头像 ****************/
				Constants.MODIFYPICTURE = photoUpload;
				// Records the new path both in the static Constants field and through StreamUtil.
				StreamUtil.savePictureInfo(photoUpload);
				try {
					if (photoUpload != null) {
						// Also copies the saved file into the system gallery.
						MediaStore.Images.Media.insertImage(
								getContentResolver(), photoUpload, "", "");
						// The file is decoded in reduced form and rounded before it is shown, so
						// the preview matches the round avatar.
						Bitmap photobitmap = ImageCompression
								.compressImageFromFile(photoUpload);
						Bitmap roundedCornerBitmap = RoundImageView
								.getRoundedCornerBitmap(photobitmap);
						mHead.setImageBitmap(roundedCornerBitmap);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/** 相册 */
		if (requestCode == 2 && resultCode == RESULT_OK) {

			if (data != null) {
				// The first row's DATA column of the chosen Uri gives the file path used for both
				// the preview and the upload.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				photoAlbumsUpload = cursor.getString(columnIndex);
				cursor.close();

				/************** 显示人头 *****************/
				Constants.MODIFYPICTURE = photoAlbumsUpload;
				StreamUtil.savePictureInfo(photoAlbumsUpload);
				try {
					if (photoAlbumsUpload != null) {
						Bitmap photobitmap = ImageCompression
								.compressImageFromFile(photoAlbumsUpload);
						if (photobitmap != null) {
							Bitmap roundedCornerBitmap = RoundImageView
									.getRoundedCornerBitmap(photobitmap);
							mHead.setImageBitmap(roundedCornerBitmap);
						} else {
							// A file that cannot be decoded gets a prompt instead of a preview,
							// but photoAlbumsUpload keeps the path.
							CustomPromptDialog.isPictureAddress(this);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/*************************************************
	 * @desc 【功能】 上传图片
	 * 
	 *       【调用】
	 *@param file
	 */
	public void UploadPictures(File file) {
		// The file is sent under the key "File" with the user id, and the reply carries the new
		// avatar URL.
		String fileServerUrl = Constants.UPLOADPICTURES;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, the exception is logged, the overlay is hidden and nothing
			// is posted.
			params.put("File", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(0));
			return;
		}
		params.put("userId", userID);
		client.post(fileServerUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				error.printStackTrace();
				// A failure hides the overlay but leaves mFaceResult false, so with option 3
				// handler case 3 will not close the screen.
				handler.sendMessage(handler.obtainMessage(0));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String result = new String(responseBody, "UTF-8"); // 将返回的流转换成字符
					Gson gson = new Gson();
					System.out.println("=====修改成功==11=" + result);
					EditProfileResult fromJson = gson.fromJson(result,
							EditProfileResult.class);
					// Result holds the new avatar URL; the local table is updated in
					// showDeitalHaeds before the application object gets the URL.
					String imageUrls = fromJson.Result;
					System.out.println("=====修改成功=地址===" + imageUrls);
					showDeitalHaeds(fromJson);
					application.setImageUrl(imageUrls); // 设置人头地址
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 判断手机号码
	 * 
	 * @Methods Name isMobileNO
	 * @param mobiles
	 * @return boolean
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		 * 第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
		 */
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// Example: "13812345678" matches (1, then 3, then nine digits); "12812345678" and any
		// 8-digit number do not, since the pattern needs exactly 11 characters.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/*************************************************
	 * @desc 【功能】 网络请求
	 * 
	 *       【调用】
	 */
	private void networkRequest() {
		// Reads the fields at save time, so edits made after the profile loaded are sent.
		sName = mName.getText().toString().trim();
		sPhone = mPhone.getText().toString().trim();
		userNameUpdate = mLoginName.getText().toString().trim();
		// Example: an empty phone or one of 8 or 11 characters passes; 10 digits shows the toast,
		// hides the overlay and sends nothing.
		if (!(sPhone.length() == 8 || sPhone.length() == 11 || sPhone
				.length() == 0)) { // 判断手机号
			handler.sendMessage(handler.obtainMessage(0));
			Toast.makeText(mContext, "手机号码为8位或者11位！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userNameUpdate)) {
			Toast.makeText(mContext, R.string.incomplete_information, Toast.LENGTH_SHORT).show();
			handler.sendMessage(handler.obtainMessage(0));
		} else {
			boolean mobileNO = isMobileNO(sPhone);
			System.out.println("=sss===" + mobileNO);
			AsyncHttpClient client = new AsyncHttpClient();
			String loginVerifyURL = Constants.CHANGEPERSONALDETAILS;
			RequestParams params = new RequestParams();
			// Form field names sent to the details endpoint; the same values are written locally
			// on success.
			params.put("Id", userID);
			params.put("UserName", userNameUpdate);
			params.put("RealName", sName);
			params.put("TelePhone", sPhone);
			client.post(loginVerifyURL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					error.printStackTrace();
					Toast.makeText(mContext, "修改资料失败！请确保网络通畅再试！", Toast.LENGTH_SHORT)
							.show();
					System.out.println("=====修改成功==22===sd===");
					// Only the details-only save hides the overlay here.
					if (options == 2) {
						handler.sendMessage(handler.obtainMessage(0));
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						String result = new String(responseBody, "UTF-8"); // 将返回的流转换成字符
						System.out.println("=====修改成功==22=" + result);
						Gson gson = new Gson();
						EditProfileResult fromJson = gson.fromJson(result,
								EditProfileResult.class);
						// Chooses the EditProfileResult overload, not the one that fills the
						// fields from PersonalDataResult.
						showDeital(fromJson);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}
				}

			});

		}

	}

	/**
	 * 修改成功之后
	 * 
	 * @param info
	 */
	private void showDeitalHaeds(EditProfileResult info) {

		// On Status 1 the HEADURL column of the login row with this USERID is set to the returned
		// URL.
		if (info.Status == 1) {
			mFaceResult = true;
			/** 更新本地数据库 */
			ContentValues values = new ContentValues();
			values.put("HEADURL", info.Result);
			String whereClause = "USERID=?";
			String[] whereArgs = { String.valueOf(userID) };
			SQLiteHelper.Update("login", values, whereClause, whereArgs,
					mContext);
		}
		// Option 1 closes the screen whatever the status; option 3 leaves that to handler message
		// 3.
		if (options == 1) { // 头像
			finish();
		} else if (options == 3) { // 全部保存
			handler.sendMessage(handler.obtainMessage(3));
		}

	}

	// Handles the reply to the details save, unlike the overload that displays loaded data.
	private void showDeital(EditProfileResult info) {

		// Status 1 stores the new login name in the application object and in the PersonalDetails
		// row; Status 0 shows the server message, hides the overlay and stops here; any other
		// status skips both and goes on to the finish step.
		if (info.Status == 1) {
			mDataResults = true;
			/************* 保存用户名 **************/
			application.setUserName(userNameUpdate);
			ContentValues values = new ContentValues();
			values.put("RealName", sName);
			values.put("NickName", userNameUpdate);
			values.put("TelePhone", sPhone);
			String whereClause = "PersonalId=?";
			String[] whereArgs = { String.valueOf(userID) };
			SQLiteHelper.Update("PersonalDetails", values, whereClause,
					whereArgs, mContext);

		} else if (info.Status == 0) {
			Toast.makeText(mContext, info.Message, Toast.LENGTH_SHORT).show();
			handler.sendMessage(handler.obtainMessage(0));
			return;
		}
		if (options == 2) { // 资料
			finish();
		} else if (options == 3) { // 全部保存
			handler.sendMessage(handler.obtainMessage(3));
		}

	}

	/***
	 * @desc 【功能】 捕获返回键
	 * 
	 *       【调用】
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The prompt decides: Back itself is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomPromptDialog.GiveModify(EditProfileActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***********************************************************************************************
	 * @desc 初始化popupwindow及点击事件
	 ***********************************************************************************************/
	private void iniPopupWindow() {
		// 获取自定义布局文件的视图
		View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.task_detail_popupwindow, null);
		lvPopupList = (ListView) customView.findViewById(R.id.lv_popup_list);
		pwMyPopWindow = new PopupWindow(customView);
		// Focusable so the popup takes key and touch focus while it is open.
		pwMyPopWindow.setFocusable(true);
		// Each map's "share_key" value is shown in tv_list_item, in the order iniData added them.
		lvPopupList.setAdapter(new SimpleAdapter(this, moreList,
				R.layout.list_item_popupwindow,
				new String[] { "share_key" },
				new int[] { R.id.tv_list_item }));

		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row's label is compared with fixed texts to pick the action.
						String string = moreList.get(position).get("share_key");
						if (string != null&& string.equals("保存头像")) { // 保存头像
							options = 1;
							handler.sendMessage(handler.obtainMessage(1));
							// With no avatar chosen, saving the avatar just hides the overlay and
							// closes the screen.
							if (isHeadChanged) {
								if (upload == 2) { // 照相机
									if (photoUpload != null) {
										File file = new File(photoUpload);
										UploadPictures(file);
									} else {
										handler.sendMessage(handler.obtainMessage(0));
									}
								} else if (upload == 1) { // 相册
									try {
										File file = new File(
												photoAlbumsUpload);
										UploadPictures(file);
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendMessage(handler.obtainMessage(0));
									}
								}
							} else {
								handler.sendMessage(handler
										.obtainMessage(0));
								finish();
							}

						} else if (string != null && string.equals("保存资料")) {// 保存资料
							options = 2;
							handler.sendMessage(handler.obtainMessage(1));
							networkRequest();
						} else if (string != null && string.equals("保存全部")) {// 全部保存
							options = 3;
							handler.sendMessage(handler.obtainMessage(1));
							if (isHeadChanged) {
								if (upload == 2) { // 照相机
									if (photoUpload != null) {
										File file = new File(photoUpload);
										UploadPictures(file);
									} else {
										// Clearing the flag makes handler case 3 wait only for the
										// details result.
										isHeadChanged = false;
									}
								} else if (upload == 1) { // 相册
									try {
										File file = new File(
												photoAlbumsUpload);
										UploadPictures(file);
									} catch (Exception e) {
										e.printStackTrace();
										isHeadChanged = false;
									}
								}
							}
							// The details request starts right after the upload, so the two
							// replies can arrive in either order; the handler flags cope with
							// both.
							networkRequest();

						} else if (string != null && string.equals("取消")) {// 取消

						}
						// Runs after every item, including cancel, which does nothing else.
						pwMyPopWindow.dismiss();// 响应点击事件之后关闭popupwindow

					}
				});

		// measure(0, 0) uses unspecified specs and gives the list's natural size. Example: a
		// measured height of 50 gives a popup height of (50 + 20) * 4 = 280.
		lvPopupList.measure(0, 0);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		pwMyPopWindow
				.setHeight((lvPopupList.getMeasuredHeight() + 20) * NUM_OF_VISIBLE_LIST_ROWS);
		// 设置popupwindow背景
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_popupwindow));
		// With the background set above, a touch outside the popup closes it.
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/***********************************************************************************************
	 * @desc 点击事件监听器
	 ***********************************************************************************************/
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the picker before starting the camera or gallery activity.
			menuWindow.dismiss();// 关闭popwindow
			switch (v.getId()) {
			case R.id.btn_take_photo:
				isHeadChanged = true;
				upload = 2;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 sends the result to the camera branch of onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_pick_photo:
				isHeadChanged = true;
				upload = 1;
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 2 sends the result to the gallery branch of onActivityResult.
				startActivityForResult(i, 2);
				break;
			default:
				break;
			}
		}
	};

	/***********************************************************************************************
	 * @desc 初始化数据源
	 ***********************************************************************************************/
	private void iniData() {
		// 初始化popwindow数据源
		moreList = new ArrayList<Map<String, String>>();
		// moreList must be filled before iniPopupWindow builds the adapter; the order of adds is
		// the order of the menu rows.
		Map<String, String> map = new HashMap<String, String>();
		map.put("share_key", Constants.save_picture);
		moreList.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("share_key",Constants.save_data);
		moreList.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("share_key", Constants.save_all);
		moreList.add(map2);

		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("share_key", Constants.cancel);
		moreList.add(map3);

	}

}
