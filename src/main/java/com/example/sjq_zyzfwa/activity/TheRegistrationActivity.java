/*
 * Final step of volunteer registration: the applicant's name, gender, ID type and number, mobile,
 * district and login name come from the launching Intent, and the screen asks only for a password
 * before posting all fields to Constants.REGISTRATIONVOLUNTEERS with AsyncHttpClient. The progress
 * overlay, keyboard hiding and success state are all driven by handler messages 0 to 3. After the
 * server answers with Status 1, REGISTEREDSUCCESSFULLY turns both the back and register controls
 * into "finish with RESULT_OK", so the caller learns that registration went through.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.EditProfileResult;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressWarnings("static-access")
@SuppressLint({ "ShowToast", "SdCardPath", "HandlerLeak" })
public class TheRegistrationActivity extends Activity implements View.OnClickListener{
  
	private LinearLayout mBack;
	private EditText mPassword;
	private Button mRegistered;
	private TextView result;
	// Filled from Intent extras in Initialization and passed unchanged to uploadPictures.
	String name, Gender, IdcardType, document, phone, mOrganizationId, loginName;
	private RelativeLayout loginprogressDialog;
	// Set only by handler message 2 after a successful reply; while false, back finishes without a
	// result.
	private boolean REGISTEREDSUCCESSFULLY = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registration);

		Initialization();
	}

	// 初始化
	private void Initialization() {
		mPassword = (EditText) findViewById(R.id.password);
		mRegistered = (Button) findViewById(R.id.registered);
		mBack = (LinearLayout) findViewById(R.id.back);
		loginprogressDialog = (RelativeLayout) findViewById(R.id.loginprogressDialog);
		result = (TextView) findViewById(R.id.result);

		// Hides the loading overlay when the screen opens; message 1 shows it again during the
		// request.
		handler.sendMessage(handler.obtainMessage(0));
		// 读取意图传过来的值
		Intent intent = getIntent();
		name = intent.getStringExtra("Name");
		// A missing Gender extra becomes "0".
		Gender = String.valueOf(intent.getIntExtra("Gender", 0));
		IdcardType = intent.getStringExtra("IdcardType");
		document = intent.getStringExtra("IdcardCode");
		phone = intent.getStringExtra("Moblie");
		mOrganizationId = intent.getStringExtra("DistrictId");
		loginName = intent.getStringExtra("LoginName");
	 
		mPassword.setOnClickListener(this);
		mRegistered.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			
			// After success, leaving through back also reports RESULT_OK, so the result does not
			// depend on which control the user taps.
			if (REGISTEREDSUCCESSFULLY) {
				Intent intent = new Intent();
				TheRegistrationActivity.this.setResult(RESULT_OK, intent);		
				finish();	
			} else {
				finish();	
			}
			
			

			break;
		case R.id.registered: // 完成

			if(REGISTEREDSUCCESSFULLY){
				Intent intent = new Intent();
				TheRegistrationActivity.this.setResult(RESULT_OK, intent);		
				finish();	
			}else {
				// The importance level is always "1" and Birthday is sent as an empty string.
				String degree_of_importance = "1"; // 志愿者重要程度
				String fromNumber = ""; // 生日
				String password = mPassword.getText().toString().trim();

				// Trimmed first, so a password of only spaces is rejected as empty.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(TheRegistrationActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// The request is sent only if the device is both connected and able to use the
				// network; each failed check shows its own toast.
				boolean isNetworkConnected = HttpUtils.isNetworkConnected(TheRegistrationActivity.this);
				if (isNetworkConnected) { // 判读网络是否连接
					boolean networkAvailable = HttpUtils.isNetworkAvailable(TheRegistrationActivity.this);
					if (networkAvailable) { // 判断网络是否可用
					
						// Hides the soft keyboard before the upload starts.
						handler.sendMessage(handler.obtainMessage(3));
						// 提交志愿者注册信息
						uploadPictures(name, loginName, password, Gender, IdcardType, document, phone, mOrganizationId, degree_of_importance, fromNumber);


					} else {
						Toast.makeText(TheRegistrationActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(TheRegistrationActivity.this, "请连接网络再试", Toast.LENGTH_SHORT).show();
				}
			}
			

			break;

		}

	}

	
	
	
	// Created while the activity is constructed, so its messages run on the main thread and may
	// touch the views.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loginprogressDialog.setVisibility(View.GONE);
				
				break;
			case 1:
				loginprogressDialog.setVisibility(View.VISIBLE);
				break;
			case 2:
				REGISTEREDSUCCESSFULLY = true;
				mPassword.setFocusable(false);
				result.setVisibility(View.VISIBLE);
				result.setText("已成功提交申请，审核通过会短信通知你，请耐心等待，谢谢");
				mRegistered.setText("点击返回");
				
				break;
			case 3:
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If nothing has focus, getCurrentFocus returns null, and the exception is
					// caught and printed without stopping the rest of the handler.
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	// Posts the form fields as request parameters; the keys, including "Moblie", are the names the
	// server endpoint receives.
	public void uploadPictures(final String UserName, final String LoginName, String Password, String Gender, String idcardType,
			final String IdcardCode, String Phone,String OrganizationId, String degree_of_importance, String fromNumber) {

		handler.sendMessage(handler.obtainMessage(1));
		String path = Constants.REGISTRATIONVOLUNTEERS;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("LoginName", LoginName);  //帐号
		params.put("Password", Password);  //密码	
 		params.put("UserName", UserName);	 
		params.put("Gender", Gender);
		params.put("IdcardType", idcardType);
		params.put("IdcardCode", IdcardCode);
		params.put("Moblie", Phone);
		params.put("DistrictId", OrganizationId);
		params.put("VltDegree", degree_of_importance);
		params.put("Birthday", fromNumber);
		
		client.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				error.printStackTrace();
				// Any transport or HTTP error hides the overlay and shows a generic failure toast;
				// the flag stays false, so the user can tap again.
				handler.sendMessage(handler.obtainMessage(0));
				Toast.makeText(TheRegistrationActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					handler.sendMessage(handler.obtainMessage(0));
					// The body is decoded as UTF-8 and read as EditProfileResult; Status 1 means
					// success, and any other status shows the server's own Message.
					String result = new String(responseBody, "UTF-8");
					Gson gson = new Gson();
					System.out.println("=====注册结果==11="+result);
					// 解析
					EditProfileResult fromJson = gson.fromJson(result, EditProfileResult.class);
 					int status = fromJson.Status;
					String message = fromJson.Message;
					if (status == 1) {
	 					handler.sendMessage(handler.obtainMessage(2));
					} else {
						Toast.makeText(TheRegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Bad JSON or a null parse result lands here and shows the generic failure
					// toast; the overlay was already hidden above.
					e.printStackTrace();
					Toast.makeText(TheRegistrationActivity.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
 
}
