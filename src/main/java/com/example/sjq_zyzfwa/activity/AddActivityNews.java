/*
 * Lays out a form for a new activity. It has text fields, a row of checkboxes built from the
 * Service_object string array that act as a single-choice group, and a preview of a picture chosen
 * from the gallery. Tapping the image opens the gallery picker with request code 1.
 * onActivityResult then resolves the chosen content Uri to a file path, decodes a compressed
 * bitmap from it and shows it, or shows a prompt when decoding gives nothing. The back button
 * finishes the screen.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.custom.AutomaticLineView;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.ImageCompression;

import java.util.ArrayList;

/**
 * 添加新活动
 */
@SuppressLint("HandlerLeak")
public class AddActivityNews extends Activity implements OnClickListener {
	LinearLayout back, bt_addactivity;
	EditText et_activitytitle, et_activitytime, et_activitycontent,
			et_activityaddress, et_activityorganization, et_activitystarttime,
			et_activityendtime, et_activitycontactperson,
			et_activitycontactphone;
	ImageView iv_file;

	String fileUrl;
	/**
	 * File path of the last picked gallery image, read from the MediaStore DATA column; stays null
	 * until a pick succeeds.
	 */
	private String photoAlbumsUpload;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 隐藏键盘
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) AddActivityNews.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							AddActivityNews.this.getCurrentFocus()
									.getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置亮度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,AddActivityNews.this);
		setContentView(R.layout.activity_addactivity);
		initView();
	}

	/**
	 * Finds the views, sends back, picture and submit clicks to onClick, then builds the
	 * service-object checkboxes.
	 */
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		iv_file = (ImageView) findViewById(R.id.iv_file);
		iv_file.setOnClickListener(this);
		bt_addactivity = (LinearLayout) findViewById(R.id.bt_addactivity);
		bt_addactivity.setOnClickListener(this);

		et_activitytitle = (EditText) findViewById(R.id.et_activitytitle);
		et_activitytime = (EditText) findViewById(R.id.et_activitytime);
		et_activitycontent = (EditText) findViewById(R.id.et_activitycontent);
		et_activityaddress = (EditText) findViewById(R.id.et_activityaddress);
		et_activityorganization = (EditText) findViewById(R.id.et_activityorganization);
		et_activitystarttime = (EditText) findViewById(R.id.et_activitystarttime);
		et_activityendtime = (EditText) findViewById(R.id.et_activityendtime);
		et_activitycontactperson = (EditText) findViewById(R.id.et_activitycontactperson);
		et_activitycontactphone = (EditText) findViewById(R.id.et_activitycontactphone);

		String Service_object[] = getResources().getStringArray(
				R.array.Service_object);// 服务对象
		ArrayList<CheckBox> arrayList = new ArrayList<CheckBox>();
		AutomaticLineView fixGridLayout = (AutomaticLineView) findViewById(R.id.all);
		// One checkbox per array entry, added in array order, so list index i and array index i
		// always refer to the same option.
		for (int i = 0; i < Service_object.length; i++) {
			CheckBox box = new CheckBox(this);
			box.setText(Service_object[i]);
			// The label also serves as the tag that the listener matches against the array.
			box.setTag(Service_object[i]);
			box.setButtonDrawable(R.drawable.checkbox_selector);
			arrayList.add(box);
			// Final copies let the listener read the array and the list; the list is still being
			// filled here but holds every box by the time a user can tap.
			final String[] service= Service_object;
			final ArrayList<CheckBox> arraylistBox=arrayList;
			// 单选：选中一项时取消其他项
			box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Only a check does work. Checking B among A, B, C sets A and C to false and
					// sets B to true again, which fires no further change for B. The unchecks call
					// back with false and return at once, so there is no loop. Tapping the checked
					// box unchecks it and leaves none chosen, and two entries with equal text
					// would both end up checked.
					if(isChecked){
						String services=(String) buttonView.getTag();
						for (int i = 0; i< service.length; i++) {
							if(service[i].equals(services)){
								arraylistBox.get(i).setChecked(true);
							}else{
								arraylistBox.get(i).setChecked(false);
							}
						}
					}
				}
			});

			// AutomaticLineView receives the boxes in array order.
			fixGridLayout.addView(box);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: //返回
			finish();
			break;
		case R.id.iv_file: //选择图片
			// Request code 1 is the one onActivityResult handles; ACTION_PICK on external images
			// returns a content Uri in the result Intent.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// 打开文件
			startActivityForResult(i, 1);
			break;
		case R.id.bt_addactivity://提交新活动
			Toast.makeText(getApplicationContext(), "发布项目", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}

	}
	
	//上传新活动到服务方法
	private void AddActivityDataToService() {

		String title = et_activitytitle.getText().toString();
		String time = et_activitytime.getText().toString();
		String content = et_activitycontent.getText().toString();
		String address = et_activityaddress.getText().toString();
		String organization = et_activityorganization.getText().toString();
		String starttime = et_activitystarttime.getText().toString();
		String endtime = et_activityendtime.getText().toString();
		String contactperson = et_activitycontactperson.getText().toString();
		String contactphone = et_activitycontactphone.getText().toString();

		PostService(title, time, content, address, organization, starttime,
				endtime, contactperson, contactphone, fileUrl);
	}

	/** 上传信息到服务器 */
	private void PostService(String title, String time, String content,
			String address, String organization, String starttime,
			String endtime, String contactperson, String contactphone,
			String fileUrl) {
		// 和服务端，填写接口地址
		String url = "";
		AsynchttpclientHandler myAsynchttpclientHandler = new AsynchttpclientHandler(
				AddActivityNews.this, url, "Post", true,
				1); // 是否上传图片
		// 填写需要提交的参数
		myAsynchttpclientHandler.SetParams("", title);
		myAsynchttpclientHandler.SetParams("", time);
		myAsynchttpclientHandler.SetParams("", content);
		myAsynchttpclientHandler.SetParams("", address);
		myAsynchttpclientHandler.SetParams("", organization);
		myAsynchttpclientHandler.SetParams("", starttime);
		myAsynchttpclientHandler.SetParams("", endtime);
		myAsynchttpclientHandler.SetParams("", contactperson);
		myAsynchttpclientHandler.SetParams("", contactphone);
		myAsynchttpclientHandler.SetParams("", fileUrl);
		myAsynchttpclientHandler.StartAsyncHttpRequest();
		// 设置返回已经返回的结果
		myAsynchttpclientHandler
				.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
					}
				});
		myAsynchttpclientHandler
				.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
					}
				});
	}

	/** 给控件添加图片数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:// 相册
			// A cancelled pick returns a result other than RESULT_OK and changes nothing.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Looks up the file path behind the content Uri through its DATA column; the first
				// row is read and the cursor is closed before decoding.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				photoAlbumsUpload = cursor.getString(columnIndex);
				cursor.close();
				// Decodes a scaled-down bitmap from the path; a null result shows the
				// picture-address prompt and keeps the previous preview.
				Bitmap bitmap = ImageCompression.compressImageFromFile(photoAlbumsUpload);
				if (bitmap != null) {
					iv_file.setImageBitmap(bitmap);
				}else{
					CustomPromptDialog.isPictureAddress(this);
				}
			}

			break;

		default:
			break;
		}
		// Passed on to the base class for every request code, after the handling above.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
