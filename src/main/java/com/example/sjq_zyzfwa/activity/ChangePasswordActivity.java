/*
 * Lets the logged-in user change their password using three fields: the current password, the new
 * one and a repeat of the new one. Each field has a live character counter and a clear icon.
 * Saving hides the keyboard, requires the new and repeated values to match and be non-empty, then
 * posts the user id with the old and new passwords. A reply whose Status is not 0 writes the new
 * password into the local login table and closes the screen. Handler codes 0, 1 and 5 copy the
 * shared Maxnumber into one of the counters, 3 and 4 hide and show the overlay, and 2 hides the
 * keyboard. Cancel or Back with any input calls CustomPromptDialog.GiveModify instead of closing.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.ChangePasswordInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

@SuppressLint( { "ShowToast", "SdCardPath","HandlerLeak" })
public class ChangePasswordActivity extends Activity {
	private MyApplication application;
	private LinearLayout mCancel;
	private Button mSave;
	private EditText mPassword, mNewPassword,again_password;
	private Context mContext;
	// Kept as a field because showDeital writes it to the local database after the reply arrives.
	// It is reread from the field on save, cancel and Back.
	private String sNewPassword;
	private String userID;
	private RelativeLayout mProgressDialog;
	private ImageView remove, newremove, again_remove;
	private TextView number, number1, again_number;// 密码个数显示
	// All three watchers share this field: each one stores the new length here, then posts the
	// code of the counter that should display it.
	private int Maxnumber = 0;// 存储最新的字数
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//修改一次
			case 0:
				number.setText(Maxnumber + "");
				break;
//修改二次
			case 1:
				number1.setText(Maxnumber + "");
				break;
//隐藏键盘
			case 2:
				try {
					// getCurrentFocus() may return null; the resulting exception is caught, so
					// hiding the keyboard is best effort.
					InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
//关闭
			case 3:
				mProgressDialog.setVisibility(View.GONE);
				break;
//打开
			case 4:
				mProgressDialog.setVisibility(View.VISIBLE);
				break;
//修改三次
				case 5:
					again_number.setText(Maxnumber + "");
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		Initialization();
		MonitorControls();
	}

	/**
	 * 初始化
	 */
	private void Initialization() {
		mContext = ChangePasswordActivity.this;
		mPassword = (EditText) findViewById(R.id.password);
		again_password = (EditText) findViewById(R.id.again_password);//再次输入密码框
		mNewPassword = (EditText) findViewById(R.id.newpassword);
		mCancel = (LinearLayout) findViewById(R.id.cancel);
		mSave = (Button) findViewById(R.id.save);
		again_remove = (ImageView) findViewById(R.id.again_remove);
		remove = (ImageView) findViewById(R.id.remove);
		newremove = (ImageView) findViewById(R.id.newsremove);
		number = (TextView) findViewById(R.id.number);
		number1 = (TextView) findViewById(R.id.number1);
		again_number=(TextView)findViewById(R.id.again_number);
		mProgressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		application = (MyApplication) getApplication();
		userID = application.getId();
		// 调整屏幕
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		// The overlay starts hidden; code 4 shows it only while a request is running.
		handler.sendMessage(handler.obtainMessage(3));
	}

	/**
	 * 监听器
	 */
	private void MonitorControls() {
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(2));
				NetworkRequest();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sPassword = mPassword.getText().toString().trim();
				String sagain_password=again_password.getText().toString().trim();
				sNewPassword = mNewPassword.getText().toString().trim();
				// Input in any field, after trimming, triggers the prompt; only when all three are
				// empty does cancel close directly.
				if (sPassword.length() > 0 || sagain_password.length()>0|| sNewPassword.length() > 0) {
					CustomPromptDialog.GiveModify(ChangePasswordActivity.this);
				} else {
					finish();
				}

			}
		});

		// Type 1 drives counter number (code 0), type 2 drives number1 (code 1), type 3 drives
		// again_number (code 5).
		ListenInput(mPassword, remove, 1);
		ListenInput(again_password, again_remove, 3);
		ListenInput(mNewPassword, newremove, 2);
		Remove(again_remove, again_password,again_number);
		Remove(remove, mPassword, number);
		Remove(newremove, mNewPassword, number1);
	}

	/**
	 * 监听输入了少个数字
	 * 
	 * @param editText
	 *            EditText
	 * @param imageView
	 *            ImageView
	 * @param inputType
	 *            输入框编号
	 */
	public void ListenInput(final EditText editText,
			final ImageView imageView, final int inputType) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "abc" into the repeat field sets Maxnumber to 3, posts code
				// 5 so again_number shows 3, and shows its clear icon.
				if (s.length() > 0) {
					imageView.setVisibility(View.VISIBLE);
					if (inputType == 1) {
						Maxnumber = s.length();
						handler.sendMessage(handler.obtainMessage(0));
					} else if (inputType == 2) {
						Maxnumber = s.length();
						handler.sendMessage(handler.obtainMessage(1));
					} else if (inputType == 3) {
						Maxnumber = s.length();
						handler.sendMessage(handler.obtainMessage(5));
					}
				} else if (s.length() == 0) {
					imageView.setVisibility(View.GONE);
					Maxnumber = 0;
					// Clearing a field maps its type to the same code used for typing, so the
					// right counter drops to 0.
					handler.sendMessage(handler.obtainMessage(inputType == 1 ? 0 : inputType == 2 ? 1 : 5));
				}
			}
		});
	}

	/**
	 * 删除
	 * @param imageView
	 * @param editText
	 * @param textView
	 */
	public void Remove(final ImageView imageView, final EditText editText, final TextView textView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Setting empty text also fires afterTextChanged, which hides the icon and resets
				// the counter through the handler.
				editText.setText("");
				textView.setText("0");
			}
		});
	}
	
	/**
	 * 请求网络
	 */
	private void NetworkRequest() {
		String sPassword = mPassword.getText().toString().trim();
		String sagain_password=again_password.getText().toString().trim();//再次输入密码框
		sNewPassword = mNewPassword.getText().toString().trim();
		// The match is checked first on the trimmed values; two empty fields match and fall
		// through to the emptiness check.
		if(!sagain_password.toString().equals(sNewPassword.toString())){
			Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			// Because the two new values are equal at this point, a non-empty new password also
			// means the repeat is non-empty.
			if (!TextUtils.isEmpty(sPassword) && !TextUtils.isEmpty(sNewPassword)) {
				handler.sendMessage(handler.obtainMessage(4));
				// If no reply arrives, the overlay is still hidden after fifteen seconds.
				handler.sendMessageDelayed(handler.obtainMessage(3), 15000);
				AsyncHttpClient client = new AsyncHttpClient();
				String url = Constants.CHANGEPASSWORD;
				RequestParams params = new RequestParams();
				// Sent as form fields in the POST body.
				params.put("Id", userID);
				params.put("nowPwd", sPassword);
				params.put("newPwd", sNewPassword);

				client.post(url, params, new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,byte[] bytes, Throwable e) {
						super.onFailure(statusCode, headers, bytes, e);
						e.printStackTrace();
						Toast.makeText(mContext,"修改密码失败！请检查网络是否正常",Toast.LENGTH_SHORT).show();
						handler.sendMessage(handler.obtainMessage(3));

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						super.onSuccess(statusCode, headers, bytes);
						// The overlay is hidden before parsing, so it closes on every success
						// path.
						handler.sendMessage(handler.obtainMessage(3));

						if (bytes == null) {
							Toast.makeText(mContext, "无数据！", Toast.LENGTH_SHORT).show();
						}else{
							try{
								String result = new String(bytes, "UTF-8");

								// Json的解析类对象
								Gson gson = new Gson();

								// 将JSON的String 转成ChangePasswordInfo对象
								ChangePasswordInfo specificInfo = gson.fromJson(result,ChangePasswordInfo.class);
								showDeital(specificInfo);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							catch(Exception e){
								e.printStackTrace();
								Toast.makeText(mContext, R.string.password_change_failed, Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
			} else {
				Toast.makeText(mContext, R.string.please_enter_new_password,Toast.LENGTH_SHORT).show();

			}

		}
	}

	private void showDeital(ChangePasswordInfo info) {
		System.out.println("===info=" + info);
		// Status arrives as a string and is parsed as an int; "0" means failure and any other
		// integer counts as success.
		String Status = info.Status;
		int Status1 = Integer.parseInt(Status);
		if (Status1 == 0) {
			Toast.makeText(mContext, R.string.password_change_failed,Toast.LENGTH_SHORT).show();
		} else {
			String Message = info.Message;
			// 修改数据库中的密码
			ContentValues values = new ContentValues();
			// Updates the stored password in this user's row of the login table, so the locally
			// kept credentials match the server.
			values.put("PASS", sNewPassword);
			String whereClause = "USERID=?";
			String[] whereArgs = { String.valueOf(userID) };
			SQLiteHelper.Update("login", values, whereClause, whereArgs,mContext);

			Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
			finish();

		}
	}

	// 返回键: 有输入时提示是否放弃修改

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back while the prompt is shown; with all fields empty, default
		// handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String sPassword =  mPassword.getText().toString().trim();
			String sagain_password=again_password.getText().toString().trim();
			sNewPassword = mNewPassword.getText().toString().trim();
			if (sPassword.length() > 0 || sagain_password.length()>0|| sNewPassword.length() > 0) {
				CustomPromptDialog.GiveModify(ChangePasswordActivity.this);
				return true;
			} 
		}

		return super.onKeyDown(keyCode, event);
	}

}
