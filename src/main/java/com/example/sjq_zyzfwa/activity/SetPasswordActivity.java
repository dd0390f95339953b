/*
 * Lets a user type a new password twice and submits it, together with the userId and code passed
 * in the starting intent. A click on the next button checks that both trimmed entries are
 * non-empty and equal before sendRequest shows the progress bar and issues the request. The
 * response callback hides the bar and shows the server's message. It finishes with RESULT_OK only
 * when the status is 1.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 设置密码页面
 *
 */
@SuppressLint({ "ShowToast", "SdCardPath", "HandlerLeak" })
public class SetPasswordActivity extends Activity implements View.OnClickListener {

	private Button next_step;
	private LinearLayout mBack;
	private TextView changeSuccess;
	private EditText again_pass;
	private EditText pass;
	private ProgressBar progressBar;
	private Context mContext;
	// Verification code and user id taken from the "code" and "userId" extras; both are sent
	// unencoded in the request URL.
	String code ;
	String userid ;
	// Message 0 hides the progress bar and 1 shows it. Other codes are ignored.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.GONE);//不显示
				break;
			case 1:
				progressBar.setVisibility(View.VISIBLE);//显示
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword);
		mContext = SetPasswordActivity.this;
		Initialization();
	}

	private void Initialization() {
		next_step = (Button) findViewById(R.id.next_step);
		mBack = (LinearLayout) findViewById(R.id.back);
		again_pass = (EditText) findViewById(R.id.again_pass);
		pass = (EditText) findViewById(R.id.pass);
		changeSuccess = (TextView) findViewById(R.id.change_success);
		changeSuccess.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		handler.sendMessage(handler.obtainMessage(0));// 不显示
		
		 Intent intent = getIntent();
		 code = intent.getStringExtra("code");
		 userid = intent.getStringExtra("userId");
		
		next_step.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 完成更改
		case R.id.next_step:
			String again_passString  = again_pass.getText().toString().trim();
			String passString = pass.getText().toString().trim();
			// If either field is empty after trimming, the click does nothing and shows no
			// message. Trimming also makes " abc " and "abc" count as equal.
			if(!TextUtils.isEmpty(passString) && ! TextUtils.isEmpty(again_passString)){
				if(passString.equals(again_passString)){
				sendRequest(passString);
				}else{
					Toast.makeText(mContext, "两次输入密码不同", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;

	   //返回
		case R.id.back:
			finish();
			break;
		};
	}
	/**
	 * 提交新密码
	 * @param passString 
	 */
	private void sendRequest(String passString) {
		// The bar is hidden only when the callback receives a non-null response. A null response
		// leaves it visible.
		handler.sendMessage(handler.obtainMessage(1));// 显示
		NetworkRequestUtils http = new NetworkRequestUtils();
		http.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			
			@Override
			public String onFromHttpListen(String str) {
				if(str!= null){
				   System.out.println("=====大草==="+str);
				   handler.sendMessage(handler.obtainMessage(0));// 不显示
				   Gson gson = new Gson();
				   Type type = new TypeToken<BasicResult<String>>() {}.getType();
				   BasicResult<String> serviceDetailsList = gson.fromJson(str, type);
				   // Status 1 means success. Either way the server's message is shown as a toast.
				   if(serviceDetailsList.getStatus() == 1){
					   Toast.makeText(mContext, serviceDetailsList.getMessage(), Toast.LENGTH_SHORT).show();
					   setResult(RESULT_OK);  
					   finish();
				   }else{
					Toast.makeText(mContext, serviceDetailsList.getMessage(), Toast.LENGTH_SHORT).show();
				    }
				}
	
				return null;
			}
		});
		// Only the password is URL-encoded. For example "a b&c" becomes "a+b%26c", so an "&" in it
		// cannot split the query.
		http.getUserFromHttp(Constants.SUBMITNEWPASSWORD+userid+"&code="+code+"&newPwd="+encodeParam(passString));
		System.out.println("=====返回结果==1111="+Constants.SUBMITNEWPASSWORD+userid);
	}

	// UTF-8 is always supported, so the IllegalStateException wrapper is not expected to be
	// reached.
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
