/*
 * Login screen that checks the typed account and password, sends them to the login URL with an
 * asynchronous HTTP GET, and parses the JSON reply with Gson into a LoginResult. A main-thread
 * Handler shows or hides a progress overlay: message 1 shows it and message 0 hides it, and every
 * outcome path of a request sends 0. When the reply's Status is 1, the user fields are stored on
 * the shared MyApplication, and also passed to the local "login" store if the remember box is
 * ticked. The push alias is then set to the user id and the activity finishes. Text watchers drive
 * a clear button for the account field and a show/hide toggle for the password field.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.LoginResult;
import com.example.sjq_zyzfwa.fragment.RegisteredActivity;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录界面
 * 
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class LoginActivity extends Activity {
	private Context context;
	private EditText accountEdt, pwdEdt;
	private TextView mLogin, mRegistered, retrieve_password;
	private ImageView mExit, mAccording;
	private String account, pwd;
	private MyApplication application;
	private CheckBox mCheckBox;// 记住密码
	// Is false while the password is masked, and each tap on the toggle flips it, so the first tap
	// reveals plain text.
	private boolean ispwd = false;// 显示密码状态
	// Overlay shown while a login request is in flight; only the handle Handler changes its
	// visibility.
	private	RelativeLayout loginprogressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 强制竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置屏幕亮度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		// Initialization runs after setContentView because its findViewById calls need the layout.
		// monitorControls runs after Initialization so the listeners attach to views that are
		// already assigned.
		Initialization();
		monitorControls();
	}

	public void monitorControls() {
		mRegistered.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent regisIntent = new Intent(LoginActivity.this, RegisteredActivity.class);
				startActivity(regisIntent);
			}
		});

		mLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// 找回密码
		retrieve_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RetrievePasswordActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		accountEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当edittext有内容时，显示清除按钮
				if (s.length() > 0) {
					// The clear button appears once the account field holds any text. Its click
					// listener is set again on every such change, and tapping it empties the field
					// and hides the button.
					mExit.setVisibility(View.VISIBLE);
					mExit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							accountEdt.setText("");
							mExit.setVisibility(View.GONE);
						}
					});
				}
			}
		});

		pwdEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当edittext有内容时，显示密码显示按钮
				if (s.length() > 0) {
					// The visibility toggle is shown only while the password field is non-empty,
					// and hidden again when the field is emptied.
					mAccording.setVisibility(View.VISIBLE);
				} else {
					mAccording.setVisibility(View.GONE);
				}
			}

		});

		// 切换密码的明文/密文显示
		mAccording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// In the masked state this branch switches to plain text and swaps the icon, and
				// the else branch restores masking. Both branches put the cursor back at the end
				// of the text after the transformation changes.
				if (!ispwd) {
					mAccording.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_ciphertext_black));
					ispwd = !ispwd;
					pwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdEdt.setSelection(pwdEdt.getText().length());
				} else {
					mAccording.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_plaintext_black));
					ispwd = !ispwd;
					pwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdEdt.setSelection(pwdEdt.getText().length());
				}
			}
		});
	}

	private void Initialization() {
		context = LoginActivity.this;
		application = (MyApplication) getApplication();
		accountEdt = (EditText) findViewById(R.id.account_edt);
		pwdEdt = (EditText) findViewById(R.id.pwd_edt);
		mLogin = (TextView) findViewById(R.id.login);
		mRegistered = (TextView) findViewById(R.id.registered);
		mCheckBox = (CheckBox) findViewById(R.id.check);
		mExit = (ImageView) findViewById(R.id.exit);
		mAccording = (ImageView) findViewById(R.id.according);
		retrieve_password = (TextView) findViewById(R.id.retrieve_password);
		mCheckBox.setButtonDrawable(R.drawable.checkbox_selector);

		loginprogressDialog = (RelativeLayout) findViewById(R.id.loginprogressDialog);
		// Sends what 0 so the overlay starts hidden; the Handler processes it on a later pass of
		// the main loop.
		handle.sendMessage(handle.obtainMessage(0));
	}

	// The Handler is created as a field on the main thread, so it is bound to the main looper and
	// can change views when the HTTP callbacks send to it. what 1 shows the overlay, what 0 hides
	// it, and any other value is ignored.
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				loginprogressDialog.setVisibility(View.VISIBLE);
				break;
			case 0:
				loginprogressDialog.setVisibility(View.GONE);
				break;
			}
		};
	};

	public void login() {
		// Both inputs are trimmed, so a field holding only spaces counts as empty and leads to the
		// toast in the else branch instead of a request.
		account = accountEdt.getText().toString().trim();
		pwd = pwdEdt.getText().toString().trim();

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			handle.sendMessage(handle.obtainMessage(1));

			// Queues a hide after 7000 ms, so the overlay goes away even if no callback hides it
			// first; if a callback already hid it, this only sets GONE again.
			handle.sendMessageDelayed(handle.obtainMessage(0), 7000);
			// The URL is LOGINURL, then the account, then "&pwd=" and the password passed through
			// Uri.encode, so characters such as & or spaces in the password stay inside the query
			// value.
			String url = Constants.LOGINURL + account + "&pwd=" + android.net.Uri.encode(pwd);
			// The logged line prints *** in place of the password.
			System.out.println("=====登录地址===" + Constants.LOGINURL + account + "&pwd=***");
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					// The body is decoded as UTF-8 and mapped by Gson onto LoginResult. Any
					// exception in this block, including one thrown inside showDeital, hides the
					// overlay and shows the same toast as for wrong credentials.
					try {
						String result = new String(responseBody, "UTF-8");
						Gson gson = new Gson();
						LoginResult info = gson.fromJson(result, LoginResult.class);
						showDeital(info);
					} catch (Exception e) {
						e.printStackTrace();
						handle.sendMessage(handle.obtainMessage(0));
						Toast.makeText(context, R.string.user_password_error, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A network or HTTP failure hides the overlay without showing a toast.
					handle.sendMessage(handle.obtainMessage(0));
					super.onFailure(statusCode, headers, responseBody, error);
				}
			};
			client.get(url, handler);
		} else {
			Toast.makeText(context, R.string.account_and_password, Toast.LENGTH_SHORT).show();
		}
	}

	private void showDeital(LoginResult info) {
		// The overlay is hidden before Status is checked, so both branches leave it closed.
		handle.sendMessage(handle.obtainMessage(0));
		// Status 1 is the only value treated as success. Any other value shows the user/password
		// error toast and keeps this screen open.
		if (info.Status == 1) {
			String id = info.Result.Id;
			String userType = info.Result.UserType;
			String name = info.Result.UserName;
			String iscaptain = info.Result.IsCaptain;
			String phone = info.Result.TelePhone;
			String headUrl=info.Result.PhotoUrl;
			String roletype= info.Result.RoleType;

			boolean isCheck = mCheckBox.isChecked();
			// When remember is ticked, the user's fields, including the password field from the
			// reply, are passed to SQLiteHelper.Save under the name "login".
			if (isCheck) {
				ContentValues values = new ContentValues();
				values.put("USERID", info.Result.Id);
				values.put("ISCAPTAIN", info.Result.IsCaptain);
				values.put("NAME", info.Result.UserName);
				values.put("PASS", info.Result.PassWrod);
				values.put("USERTYPE", info.Result.UserType);
				values.put("PHONE", info.Result.TelePhone);
				values.put("HEADURL", info.Result.PhotoUrl);
				values.put("ROLETYPE", info.Result.RoleType);
				SQLiteHelper.Save(values, "login", context);
			}
			// These fields are stored on the MyApplication instance whether or not remember is
			// ticked.
			application.setUserType(userType);
			application.setId(id);
			application.setUserName(name);
			application.setCaptain(iscaptain);
			application.setPhone(phone);
			application.setImageUrl(headUrl);
			application.setRoletype(roletype);
			JPushInterface.setAliasAndTags(this, id, null, null);// 设置别名（以用户ID作为别名）
			// Marks the login as successful in the static Constants flag, then finish() closes
			// this screen.
			Constants.LOGIN_SUCCESSFUL = true;
			finish();
		} else {
			Toast.makeText(context, R.string.user_password_error, Toast.LENGTH_SHORT).show();
		}
	}
}
