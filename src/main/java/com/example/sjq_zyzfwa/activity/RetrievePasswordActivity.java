/*
 * Lets a user enter an account name and look it up on the server as the first step of recovering a
 * password. Tapping next hides the keyboard, checks connectivity and calls sendRequest, which
 * shows the progress bar and issues an asynchronous GET. If the reply has status 0, the account's
 * phone and id are passed to WriteCommentsActivity under request code 1. When that screen returns
 * RESULT_OK, this activity reports RESULT_OK and closes. A single Handler switches the progress
 * bar and keyboard by message code (2 hides the keyboard, 3 hides the bar, 4 shows it).
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.VerificationAccountInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;

@SuppressLint({ "ShowToast", "HandlerLeak" }) 
public class RetrievePasswordActivity extends Activity implements View.OnClickListener{

	private LinearLayout mBack;
	private EditText mAccount;
	private Button next_step;
	String account;
	
	private Context mContext;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext=this;
		Initialization();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult calls in the handler and in
		// sendRequest, so success on the next screen closes this screen as well.
		if (requestCode==1&&resultCode==RESULT_OK) {
			setResult(RESULT_OK);
			this.finish();
			this.finish();
		}
	}
	/**
	 * 控件初始化
	 */
	private void Initialization() {
		mBack=(LinearLayout) findViewById(R.id.back);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		next_step=(Button) findViewById(R.id.next_step);
		mAccount=(EditText) findViewById(R.id.account);
		// The progress bar starts hidden and is only shown once a request is sent.
		handler.sendMessage(handler.obtainMessage(3));
		
		mBack.setOnClickListener(this);
		next_step.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			this.finish();
			break;
		case R.id.next_step://下一步
			handler.sendMessage(handler.obtainMessage(2));
			// The input is trimmed first, so an account made only of spaces counts as empty and no
			// request is sent.
			account=mAccount.getText().toString().trim();
			if (!account.equals("")) {
				// The connection is checked before availability, and each failure shows its own
				// toast without sending a request.
				if(HttpUtils.isNetworkConnected(mContext)){
					if(HttpUtils.isNetworkAvailable(mContext)){
						sendRequest(account);
					}else{
						Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "暂无网络连接", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请输入帐号", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent=new Intent(mContext,WriteCommentsActivity.class);
				intent.putExtra("account", account);
				startActivityForResult(intent, 1);
				break;
			case 2:
				// getCurrentFocus() can be null when no view has focus; the catch keeps that from
				// ending the click handling.
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				break;
			case 4:
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	public void sendRequest(final String account){
		handler.sendMessage(handler.obtainMessage(4));
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){//匿名内部类
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String result = new String(responseBody,"UTF-8");
					System.out.println("=====返回结果==result="+result);
					final Gson gson = new Gson();
					// A TypeToken is needed because Gson cannot recover the generic parameter of
					// BasicResult from a plain class object.
					java.lang.reflect.Type type = new TypeToken<BasicResult<VerificationAccountInfo>>() {}.getType();
					// If the body is empty, Gson returns null, so the getStatus call below throws
					// and ends in the parse-failure toast.
					BasicResult<VerificationAccountInfo> serviceDetailsList = gson.fromJson(result, type);
					
					// The bar is hidden before branching, so it goes away for every status,
					// including values other than 0 and 1, which show nothing.
					handler.sendMessage(handler.obtainMessage(3));
					
					int status=serviceDetailsList.getStatus();
					if (status==0) {
						VerificationAccountInfo info=serviceDetailsList.getResult();
						Intent intent=new Intent(mContext,WriteCommentsActivity.class);
						intent.putExtra("account", account);
						intent.putExtra("phone", info.TelePhone);
						intent.putExtra("userid", info.Id);
						startActivityForResult(intent, 1);
					}else if (status==1) {
						Toast.makeText(mContext, serviceDetailsList.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(3));
					Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only hides the progress bar; the user gets no message.
				handler.sendMessage(handler.obtainMessage(3));
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};
		// The trimmed account is appended directly to the constant URL prefix as the query value.
		client.get(Constants.SUBMITVERIFICATION+account, responseHandler);
	}
	
	public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView = null;
 
		public DownLoadImage(ImageView imageView) {
			this.imageView = imageView;
		}
		@Override
		protected Bitmap doInBackground(String... arg0) {
			String url = arg0[0];
			Bitmap tmpBitmap = null;
			try {
				URL fileUrl = new URL(url);
				InputStream is = fileUrl.openStream();
				try {
					tmpBitmap = BitmapFactory.decodeStream(is);
				} finally {
					// The stream is closed in finally, so it is also closed when decoding throws.
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tmpBitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result clears the ImageView rather than keeping the previous image.
			imageView.setImageBitmap(result);
		}
	}
	
}
