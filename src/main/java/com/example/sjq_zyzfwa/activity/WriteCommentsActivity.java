/*
 * Checks a user's phone with a verification code, or through a question screen, before the user
 * moves on to setting a password. The account, phone number and user id arrive as intent extras.
 * Tapping short_message requests a code for mPhone and starts a 120-second countdown. next_step
 * sends the typed code, and status 1 opens SetPasswordActivity with the returned value. When the
 * question screen returns, or the password screen returns RESULT_OK, this activity closes with
 * RESULT_OK.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressLint("HandlerLeak")
public class WriteCommentsActivity extends Activity implements View.OnClickListener{
	
    private LinearLayout checking;
    private EditText verification_code;
    private TextView telephone;
    private TextView account;
    private Button next_step;
    private LinearLayout verification;
    private RelativeLayout the_way;
    private TextView countdown;
    private LinearLayout mBack;
    private TextView answer_questions;
    
    private Context mContext;
    private TimeCount time;
    private String mAccount;
    private String mPhone;
    private String userId;
    private boolean returnResult = false;
    
    private ProgressBar progressBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_write);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		// Runs 120000 ms with a tick every 1000 ms; each tick shows whole seconds left, e.g. 59500
		// ms left displays "59秒".
		time = new TimeCount(120000, 1000);
		checking = (LinearLayout) this.findViewById(R.id.short_message);
		countdown = (TextView) this.findViewById(R.id.countdown);
		next_step = (Button) this.findViewById(R.id.next_step);
		account = (TextView) this.findViewById(R.id.account);
		mBack = (LinearLayout) this.findViewById(R.id.back);
		answer_questions = (TextView) this.findViewById(R.id.answer_questions);
		telephone = (TextView) this.findViewById(R.id.telephone);
		verification_code = (EditText) this.findViewById(R.id.verification_code);
		the_way = (RelativeLayout) this.findViewById(R.id.the_way);
		verification = (LinearLayout) this.findViewById(R.id.verification);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		
		// Message 0 hides the progress bar, so the screen opens without it.
		handler.sendMessage(handler.obtainMessage(0));
		
		Intent intent = getIntent();
		mAccount = intent.getStringExtra("account");
		mPhone = intent.getStringExtra("phone");
		userId = intent.getStringExtra("userid");
		account.setText(mAccount);
		// Without a phone extra the code-request panel is disabled, so sendRequest cannot be
		// reached from it.
		if (mPhone == null) {
			checking.setEnabled(false);
		}else {
			telephone.setText(mPhone);
			checking.setEnabled(true);
		}
		
		checking.setOnClickListener(this);
		next_step.setOnClickListener(this);
		countdown.setOnClickListener(this);
		mBack.setOnClickListener(this);
		answer_questions.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 (the question screen) closes this activity whatever it returns; request 3 (the
		// password screen) closes it only on RESULT_OK.
		if(requestCode == 2 || ((requestCode == 3) && (resultCode == RESULT_OK))){
			setResult(RESULT_OK);
            finish();
            finish();
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next_step:
			// An empty or whitespace-only code sends nothing.
			String code = verification_code.getText().toString().trim();
			if (!TextUtils.isEmpty(code)) {
				sendRequest1(code);
			}
			break;
		case R.id.short_message:
        	sendRequest();
        	break;
        	
        case R.id.answer_questions:
        	Intent intent = new Intent(mContext,AnswerQuestionsActivity.class);
        	startActivityForResult(intent, 2);
			break;
			
        case R.id.countdown:
    		// The label reads "重新验证" only after TimeCount.onFinish, so a new code can be requested
    		// only once the countdown has ended.
    		if (countdown.getText().toString().trim().equals("重新验证")) {
				sendRequest();
				time.start();
			}
    		break;
		}
	}

	/**
	 * Message 1 shows the progress bar; the callback hides it again only when a non-null result
	 * arrives.
	 */
	private void sendRequest1(String code) {
		handler.sendMessage(handler.obtainMessage(1));
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			
			@Override
			public String onFromHttpListen(String result) {
				if (result != null) {
					handler.sendMessage(handler.obtainMessage(0));
					Gson gson = new Gson();
					Type type = new TypeToken<BasicResult<String>>() {}.getType();
					BasicResult<String> serviceDetailsList = gson.fromJson(result, type);
					int status = serviceDetailsList.getStatus();
					// On status 1 the result value is passed on as the "code" extra; any other
					// status shows the server's message as a toast.
					if (status == 1) {
						returnResult = true;
						Intent intent = new Intent(mContext,SetPasswordActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("code", serviceDetailsList.getResult());
						startActivityForResult(intent, 3);
					}else {
						Toast.makeText(mContext, serviceDetailsList.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				return null;
			}
		});
		requestUtils.getUserFromHttp(Constants.VERIFICATIONCODE+mPhone+"&code="+code+"&userId="+userId);
		System.out.println("=====返回结果==1111="+Constants.GETVERIFICATIONCODE+mPhone+"&userId="+userId);
	}

	/**
	 * Swaps the_way for the verification panel and starts the countdown before the request is
	 * sent; the reply itself is not used.
	 */
	private void sendRequest() {
        the_way.setVisibility(View.GONE);
        verification.setVisibility(View.VISIBLE);
        time.start();
        
    	NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			
			@Override
			public String onFromHttpListen(String result) {
				return null;
			}
		});
		requestUtils.getUserFromHttp(Constants.GETVERIFICATIONCODE+mPhone);
		System.out.println("=====返回结果==1111="+Constants.GETVERIFICATIONCODE+mPhone);
	}
    
    /**
     * onTick makes the label non-clickable while time remains; onFinish makes it clickable again
     * with the retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            
         }
  
        @Override
        public void onFinish() {
            countdown.setText("重新验证");
            countdown.setClickable(true);  
        }
  
        @Override
        public void onTick(long millisUntilFinished){
        	countdown.setClickable(false);  
        	countdown.setText(millisUntilFinished / 1000 + "秒");
  
    }

	}
    
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks that would otherwise keep writing to the countdown
		// label after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
    
	/**
	 * Only toggles the progress bar: 1 shows it and 0 hides it; other values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
				
			case 0:
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
}
