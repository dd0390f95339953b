/*
 * Shows the profile of the user whose id MyApplication holds: nickname, real name, phone, card
 * number and avatar. onCreate picks the source. With a usable network, networkRequest fetches JSON
 * by GET, and ShowDeital displays it, writes it into the PersonalDetails table and copies the
 * avatar URL into the login table. With no connection, Query reads the PersonalDetails rows and
 * showDeital displays them. Each branch posts message 0 to handler, which hides the progress
 * overlay, and both display methods call FindControl before touching the text views.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.PersonalDataInfo;
import com.example.sjq_zyzfwa.bean.PersonalDataResult;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 我的个人信息 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
@SuppressWarnings("deprecation")
public class MyPersonalActivity extends InstrumentedActivity {
	// 返回
	private LinearLayout mBack;
	// 头像
	private ImageView mHead;
	// 用户昵称
	private TextView mName;
	// 手机号码
	private TextView mPhone;
	// 证件号码
	private TextView mCard;
	// 真实姓名
	private TextView mRealName;
	private Context mContext;
	private PersonalDataResult info;
	// 人员ID
	private String userID;
	private MyXUtilsImageLoaderUtils loaderUtils;
	private RelativeLayout progressDialog;
	private String photoUrl;
	// Rows read by Query; stays null until Query finds at least one row.
	private List<PersonalDataInfo> infos;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypersonal);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Initialization();
		// Connection and availability are checked separately. Connected but unusable shows a toast
		// and only hides the overlay, leaving the layout's default texts. Not connected at all
		// falls back to the cached rows.
		if (HttpUtils.isNetworkConnected(mContext)) {
			// 判断是否断网
			if (HttpUtils.isNetworkAvailable(mContext)) {
				networkRequest();
			} else {
				// 提示网络不可用
				Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
				handler.sendMessage(handler.obtainMessage(0));
			}
		} else {
			// 可以使用本地保存的数据
			Query();
			// The overlay is hidden before the cache is shown; with an empty table infos stays
			// null and nothing is displayed.
			handler.sendMessage(handler.obtainMessage(0));
			if (infos != null && infos.size() > 0) {
				showDeital(infos);
			}
		}
	}

	/** 初始化控件 */
	private void Initialization() {
		// mContext must be set first because the image loader and the network checks in onCreate
		// use it.
		mContext = this;
		application = (MyApplication) getApplication();
		// userID is both the request URL suffix and the key written as PersonalId and matched
		// against USERID in the login table.
		userID = application.getId();

		loaderUtils = new MyXUtilsImageLoaderUtils(mContext, true);

		// 滑动代替进度条 及屏幕黑暗
		int THEPROGRESSOF = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(THEPROGRESSOF, this);
		// This is the overlay that handler message 0 hides; the detail TextViews are not looked up
		// here but in FindControl.
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		mBack = (LinearLayout) findViewById(R.id.back);
		mHead = (ImageView) findViewById(R.id.head);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
	}

	/** 获取个人网络数据 */
	private void networkRequest() {
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
				// 调用父类方法
				super.onSuccess(statusCode, heads, bytes);
				try {
					// The body is decoded as UTF-8 before Gson maps it onto PersonalDataResult.
					// Any exception from decoding, parsing or ShowDeital lands in the catch, which
					// only hides the overlay.
					String jsonStr = new String(bytes,"UTF-8");
					System.out.println(jsonStr);
					// 实例化Gson 这个是解析json工具
					Gson gson = new Gson();
					info = gson.fromJson(jsonStr, PersonalDataResult.class);
					ShowDeital(info);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] heads,
					byte[] bytes, Throwable error) {
				// 父类方法
				super.onFailure(statusCode, heads, bytes, error);
				handler.sendMessage(handler.obtainMessage(0));
			}
		};
		System.out.println("===个人信息=="+Constants.PERSONAL_DATA + userID);
		// userID is appended to the PERSONAL_DATA constant with no separator added.
		client.get(Constants.PERSONAL_DATA + userID, responseHandler);
	}

	/** 找到控件 */
	private void FindControl() {
		mName = (TextView) findViewById(R.id.name);
		mPhone = (TextView) findViewById(R.id.phone);
		mCard = (TextView) findViewById(R.id.card);
		mRealName = (TextView) findViewById(R.id.real_name);
	}

	/** 用户数据详细信息显示 */
	private void ShowDeital(PersonalDataResult info) {

		handler.sendMessage(handler.obtainMessage(0));
		// FindControl runs here because the detail TextViews are still null until it is called.
		FindControl();
		// The cache and the login row's head URL are rewritten on every response that carries a
		// Result, so a user who logs in later in the same process replaces the earlier data. The
		// shared counter is still incremented after every call.
		if (info.Result != null) {
			Delete();
			Save(info);
			//更新数据信息
			showDeitalHaed(info);
		}
		Constants.PERSONALDETAILS++;
		photoUrl = info.Result.PhotoUrl;
		if (photoUrl!=null) {
			try {
				// The URL is stored in MyApplication before the image load. An exception from
				// either call is caught, and the text fields below are still filled.
				application.setImageUrl(photoUrl);
				loaderUtils.display(mHead, photoUrl, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (info.Result.UserName!=null) {
			mName.setText(info.Result.UserName);
		}
		if (info.Result.RealName!=null) {
			mRealName.setText(Html.fromHtml(info.Result.RealName));
		} else {
			mRealName.setText("暂无");
		}
		// Phone treats an empty string like null and shows 暂无. Real name checks only for null, and
		// nickname and card keep their current text when null.
		if (info.Result.TelePhone==null || info.Result.TelePhone.length()==0) {
			mPhone.setText("暂无");
		} else {
			mPhone.setText(Html.fromHtml(info.Result.TelePhone));
		}
		if (info.Result.Card!=null) {
			mCard.setText(info.Result.Card);
		}
	}

	/** 显示本地数据 */
	private void showDeital(List<PersonalDataInfo> infos) {
		// 消失滚动条
		handler.sendMessage(handler.obtainMessage(0));
		FindControl();
		if (infos != null && infos.size()>0) {
			// Every cached row overwrites the same views, so with several rows the last one stays
			// on screen. Unlike ShowDeital, an empty TelePhone here shows empty text instead of
			// 暂无, and a null nickname or card clears its view.
			for (PersonalDataInfo info : infos) {
				mName.setText(info.UserName);
				mRealName.setText(info.RealName != null ? Html.fromHtml(info.RealName) : "暂无");
				mPhone.setText(info.TelePhone != null ? Html.fromHtml(info.TelePhone) : "暂无");
				mCard.setText(info.Card);
				if (info.PhotoUrl!=null) {
					try {
						loaderUtils.display(mHead, info.PhotoUrl, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** 想数据库获取个人数据 */
	public List<PersonalDataInfo> Query() {
		Cursor QueryTableDate = SQLiteHelper.QueryTableDate("PersonalDetails",
				mContext);
		// infos is replaced only when the cursor has rows. With zero rows the loop does not run,
		// and the previous value, null on the first call, is returned.
		if (QueryTableDate.getCount() > 0) {
			infos = new ArrayList<PersonalDataInfo>();

		}
		while (QueryTableDate.moveToNext()) {
			PersonalDataInfo info = new PersonalDataInfo();
			// Appending "" turns a null PersonalId column into the text "null".
			info.Id = QueryTableDate
					.getString(QueryTableDate.getColumnIndex("PersonalId")) + "";
			info.TelePhone = QueryTableDate.getString(QueryTableDate
					.getColumnIndex("TelePhone"));
			info.UserName = QueryTableDate.getString(QueryTableDate
					.getColumnIndex("NickName"));
			info.RealName = QueryTableDate.getString(QueryTableDate
					.getColumnIndex("RealName"));
			info.Card = QueryTableDate.getString(QueryTableDate
					.getColumnIndex("Card"));
			info.PhotoUrl = QueryTableDate.getString(QueryTableDate
					.getColumnIndex("PhotoUrl"));
			infos.add(info);

		}
		// The cursor and the database are closed after reading. These column names must match the
		// ones Save writes, where NickName holds UserName.
		QueryTableDate.close();
		DBUtil.CloseDB();
		return infos;

	}

	/** 删掉 数据 */
	public void Delete() {
		SQLiteHelper.Delete("PersonalDetails", mContext);
	}

	/** 更新网络数据——头像 */
	private void showDeitalHaed(PersonalDataResult info) {
		// Only Status 1 updates this user's HEADURL in the login row. Message 0 is posted either
		// way, repeating the hide ShowDeital already requested.
		if (info.Status==1) {		
			ContentValues values = new ContentValues();
			values.put("HEADURL", info.Result.PhotoUrl);
			String whereClause = "USERID=?";
			String[] whereArgs = { String.valueOf(userID) };
			SQLiteHelper.Update("login", values, whereClause, whereArgs,
					mContext);
		}
		handler.sendMessage(handler.obtainMessage(0));
	}

	/** 存储个人数据 */
	public void Save(PersonalDataResult info) {
		// Each save writes one row keyed by PersonalId = userID, with the columns Query reads
		// back.
		ContentValues values = new ContentValues();
		values.put("PersonalId", userID);
		values.put("RealName", info.Result.RealName);
		values.put("NickName", info.Result.UserName);
		values.put("TelePhone", info.Result.TelePhone);
		values.put("Card", info.Result.Card);
		values.put("PhotoUrl", info.Result.PhotoUrl);
		SQLiteHelper.Save(values, "PersonalDetails", mContext);
	}

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 调用父类handleMessage()方法
			super.handleMessage(msg);
			// Only what 0 is handled; repeated 0 messages change nothing once the overlay is
			// hidden.
			switch (msg.what) {
			case 0:
				// 进度条消失
				progressDialog.setVisibility(View.GONE);
				break;
			}
		}
	};
}
