/*
 * Shows one donation record fetched from Constants.COMPASSIONDONATION. onCreate fixes portrait
 * orientation, and Initialization sets the context, applies brightness and binds views.
 * MonitorControls wires the back control, and the data is requested only when a network is
 * connected; otherwise the progress view is hidden at once. The response is parsed into a list and
 * passed to initializationValue, which fills the text views and loads the logo through an
 * ImageFetcher backed by an "SJQ" image cache. onDestroy calls NetworkRequestUtils.closeThread.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CompassionDonationInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 爱心捐款详情
 *
 */
@SuppressLint("HandlerLeak")
public class CompassionDonationActivity extends Activity{
	private LinearLayout mBack;//返回
	private TextView mTitle;//标题
	private TextView mContent;//内容
	private TextView mAccount_name;//账户姓名
	private TextView mBank_account;//银行账户
	private TextView mBank;//银行
	private TextView mWay;//线上捐款
	private RelativeLayout progressDialog;//缓冲控件
	private Context context;
	/**
	 * Hold the fields of the last record in the response list until they are copied into the
	 * views.
	 */
	private String title,bank,accountName,cardNum,onlineDonation,organizationIntroduce,phone,logo;
	private TextView mPhone;//电话
	private ImageView mLogo;//logo
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fundraising);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置成竖屏
		Initialization();
		MonitorControls();
		//判断网络是否连接
		if(HttpUtils.isNetworkConnected(context)){
			try {
				pullData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			handler.sendMessage(handler.obtainMessage(0));
		}
	}
	
	//监听控件
	private void MonitorControls() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CompassionDonationActivity.this.finish();
			}
		});
	}

	//初始化
	private void Initialization() {
		context=this;
		progressDialog=(RelativeLayout)findViewById(R.id.progressDialog);
		int progress = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(progress, CompassionDonationActivity.this);
		mTitle=(TextView)this.findViewById(R.id.name);//标题
		mContent=(TextView)this.findViewById(R.id.content);//内容
		mAccount_name=(TextView)this.findViewById(R.id.account_name);//账户姓名
		mBank_account=(TextView)this.findViewById(R.id.bank_account);//银行账户
		mBank=(TextView)this.findViewById(R.id.bank);//银行
		mWay=(TextView)this.findViewById(R.id.way);//线上捐款
		mPhone=(TextView)this.findViewById(R.id.phone);//电话
		mBack=(LinearLayout)this.findViewById(R.id.back);//返回控件
		mLogo=(ImageView)this.findViewById(R.id.logo);
	}
	
	//联网请求数据
	public void pullData(){
		// Fallback that hides the progress view after eleven seconds even if no response ever
		// arrives.
		handler.sendMessageDelayed(handler.obtainMessage(0), 11000);
		NetworkRequestUtils mNetworkRequestUtils=new NetworkRequestUtils();
		mNetworkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String t) {
				// A null response changes nothing, so the progress view stays until the delayed
				// message.
				if(t!=null){
					try {
						// The progress view is hidden before parsing, so it goes away whether or
						// not parsing succeeds.
						handler.sendMessage(handler.obtainMessage(0));
						Gson gson=new Gson();
						Type type = new TypeToken<BasicResult<List<CompassionDonationInfo>>>() {}.getType();
						BasicResult<List<CompassionDonationInfo>> serviceDetailsList = gson.fromJson(t, type);
						List<CompassionDonationInfo> compassionInfo=serviceDetailsList.getResult();
						// getResult may yield null or an empty list; initializationValue then
						// leaves the views untouched.
						initializationValue(compassionInfo);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(0));
					}finally{
						// Resets the shared static result string after each handled response.
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		mNetworkRequestUtils.getUserFromHttp(Constants.COMPASSIONDONATION);
	}
	
	//为界面赋值
	public void initializationValue(List<CompassionDonationInfo> compassionInfo){
		if(compassionInfo!=null&&compassionInfo.size()>0){
			// Each pass overwrites every field, so with three records the third one's values are
			// shown. A null in that last record replaces an earlier non-null value.
			for (CompassionDonationInfo info : compassionInfo) {
				title=info.Title;
				bank=info.Bank;
				accountName=info.AccountName;
				cardNum=info.CardNum;
				onlineDonation=info.OnlineDonation;
				organizationIntroduce=info.OrganizationIntroduce;
				phone=info.Phone;
				logo=info.Logo;
			}
			//加载数据到缓存中
			ImageFetcher imageFetcher=new ImageFetcher(this, 500, 440);
			//定义文件夹
			ImageCache.ImageCacheParams imageCacheParams=new ImageCache.ImageCacheParams("SJQ");
			//放入文件夹中
			ImageCache imageCache=new ImageCache(this, imageCacheParams);
			//设置加载中的图片
			imageFetcher.setLoadingImage(R.drawable.logo_180x180);
			//设置文件夹
			imageFetcher.setImageCache(imageCache);
			try {
				// Each view is set only when its value is non-null, so a missing field keeps the
				// text from the layout.
				if(title!=null){
					mTitle.setText(title);
				}
				if(bank!=null){
					mBank.setText(bank);
				}
				if(accountName!=null){
					mAccount_name.setText(accountName);
				}
				if(cardNum!=null){
					mBank_account.setText(cardNum);
				}
				if(onlineDonation!=null){
					mWay.setText(onlineDonation);
				}
				if(organizationIntroduce!=null){
					mContent.setText(organizationIntroduce);
				}
				if(phone!=null){
					mPhone.setText(phone);
				}
				if(logo!=null){
					imageFetcher.loadImage(logo, mLogo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	Handler handler=new Handler(){
		// Only code 0 is handled, and it hides the progress view; other codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);//隐藏缓冲控件
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkRequestUtils.closeThread();
	}
}
