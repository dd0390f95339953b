/*
 * Shows one inquiry and its replies. The inquiry's own fields arrive as Intent extras and fill the
 * header views. Replies are fetched from Constants.INQUIRYDETAILS plus the inquiry id, parsed with
 * Gson into the shared list, and shown through an ArrayAdapter built in mTheAdapter. NoticeAdapter
 * then drives the progress and "no data" views through a Handler that works on message codes. A
 * single MediaPlayer field is shared by every voice-play click listener, so only one clip plays at
 * a time, and onDestroy releases it.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.InquiryDetailsInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class InquiryDetailsActivity extends Activity {
	// 上下文
	private Context mContext;
	// 数据集合
	private ArrayList<InquiryDetailsInfo> list = new ArrayList<InquiryDetailsInfo>();

	private ListView mList;
	private ArrayAdapter<InquiryDetailsInfo> adapter;
	// 引入进度框
	private RelativeLayout progressDialog;
	// 没有更新提示
	private TextView no_news;

	/**
	 * Header values read from the launching Intent in Initialization; each may be null, so every
	 * one is checked before it is used.
	 */
	private String mInquiriesId;
	private String mContent;
	private String mAttachUrl;
	private String mRealName;
	private String mTelePhone;
	private String mCompleteDate;
	private String mSendUserImg;
	
	private RelativeLayout play_voice;
	/**
	 * Player from the latest voice tap, header or reply row; each tap releases the previous one
	 * before replacing it.
	 */
	private MediaPlayer mPlayer;
	//图片加载类
	MyXUtilsImageLoaderUtils loaderUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialization must run before monitorControls, because it assigns play_voice, mContext
		// and the other views those steps use.
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.inquirydetails_list);
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置界面亮度控制
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,this);
		// 初始化
		Initialization();
		// 监听控件
		monitorControls();
		
		// Data is requested only when both checks pass. Otherwise the adapter is built over
		// the still-empty list and NoticeAdapter shows a hint.
		if(HttpUtils.isNetworkConnected(mContext)){
			if(HttpUtils.isNetworkAvailable(mContext)){
				// 获取数据
				pullData();
			}else{
				mTheAdapter();
				NoticeAdapter();
			}
		}else{
			// 适配器
			mTheAdapter();
			NoticeAdapter();
		}
		
	}
	@Override
	protected void onDestroy() {
		// Releases the last player created by a tap so that its native resources do not outlive
		// the activity; clearing the field stops a late callback from using a released player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * @description 初始化
	 */
	private void Initialization() {
		// Set first because the network checks in onCreate and every adapter built later use
		// mContext.
		mContext = this;
		Intent intent = getIntent();
		mInquiriesId = intent.getStringExtra("InquiriesId");
		mContent = intent.getStringExtra("Content");
		mAttachUrl = intent.getStringExtra("AttachUrl");
		mRealName = intent.getStringExtra("RealName");
		mTelePhone = intent.getStringExtra("TelePhone");
		mCompleteDate = intent.getStringExtra("CompleteDate");
		mSendUserImg = intent.getStringExtra("SendUserImg");
		
		// 获取进度框控件
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		// 获取列表控件
		mList = (ListView) findViewById(R.id.list);
		TextView name = (TextView) findViewById(R.id.name);
		TextView phone = (TextView) findViewById(R.id.phone);
		TextView content = (TextView) findViewById(R.id.content);
		TextView time = (TextView) findViewById(R.id.time);
		TextView finish = (TextView) findViewById(R.id.finish);
		ImageView image = (ImageView) findViewById(R.id.image);
		// 获取没有更新提示控件
		no_news = (TextView) findViewById(R.id.no_news);
		
		if(mSendUserImg!=null){
			ImageLoader.getInstance().displayImage(mSendUserImg, image);
		}
		
		play_voice = (RelativeLayout) findViewById(R.id.play_voice);
		// With a value shaped like "yyyy-MM-dd HH:mm:ss", indices 11 to 15 hold the "HH:mm" part;
		// the length check keeps substring from throwing on shorter strings.
		if(mCompleteDate!=null&&mCompleteDate.length()>=16){
			String substring = mCompleteDate.substring(11,16);
			time.setText(substring);
		}
		
		// The voice row shows only for a non-empty attachment URL; a GONE view takes no clicks, so
		// the tap listener never sees a null or empty URL.
		if(mAttachUrl!=null&&!mAttachUrl.equals("")){
			play_voice.setVisibility(View.VISIBLE);
			play_voice.setVisibility(View.VISIBLE);
			play_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaPlayer player = new MediaPlayer();
					try {
						player.reset();
						player.setDataSource(mAttachUrl);
						player.prepare();
						player.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			play_voice.setVisibility(View.GONE);
		}
		
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(mRealName!=null){
			name.setText(mRealName);
		}
		if(mTelePhone!=null){
			phone.setText(mTelePhone);
		}
		if(mContent!=null){
			content.setText(mContent);
		}
	}

	/**
	 * @description 监听控件
	 */
	private void monitorControls() {
		// Releasing the old player first means a second tap stops the clip that is playing instead
		// of overlapping it.
		play_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.release();
				}
				MediaPlayer player = new MediaPlayer();
				mPlayer = player;
				try {
					player.reset();
					player.setDataSource(mAttachUrl);
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// prepareAsync loads the remote URL off the UI thread; playback starts only in
					// onPrepared, once buffering allows.
					player.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取问询详情数据
	 */
	private void pullData() { 
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils();
		mNetworkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String resultStr) {
				// When resultStr is null, neither the adapter nor the progress and hint views
				// change.
				if (resultStr != null) {
					System.out.println("=======问询详情==="+resultStr);
					try {
						Gson gson = new Gson();
						BasicResult<List<InquiryDetailsInfo>> targetInfo = null;
						Type mType = new TypeToken<BasicResult<List<InquiryDetailsInfo>>>() {}.getType();
						targetInfo = gson.fromJson(resultStr, mType);
						// Cleared before parsing, so a parse that throws leaves the list empty and
						// NoticeAdapter shows the no-data hint.
						list.clear();
						if (targetInfo != null) {
							List<InquiryDetailsInfo> listData = targetInfo.getResult();
							// If getResult() returns null, the loop throws a NullPointerException;
							// the catch below takes it and the list stays empty.
							for(InquiryDetailsInfo itemData : listData){
								list.add(itemData);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Resets the result string on NetworkRequestUtils whether parsing
						// succeeded or threw.
						NetworkRequestUtils.setResultStr("");
					}
					// 适配器
					mTheAdapter();
					//提示适配器
		    		NoticeAdapter();
				}
				return null;
			}
		});
		System.out.println("=======问询详情==="+Constants.INQUIRYDETAILS+mInquiriesId);
		// The id is appended directly to the base URL, with no separator or encoding.
		mNetworkRequestUtils.getUserFromHttp(Constants.INQUIRYDETAILS+mInquiriesId);
	}

	/**
	 * @description 适配器
	 */
	private void mTheAdapter() {
		// A resource id of 0 is enough because getView is overridden and inflates
		// inquirydetails_list_item itself; the adapter is backed by the same list that pullData
		// fills.
		adapter = new ArrayAdapter<InquiryDetailsInfo>(mContext, 0, list) {
			class ViewHolder {
				TextView name;
				TextView phone;
				TextView content;
				TextView time;
				RelativeLayout play_voice;
				ImageView image;
			}

			@Override
			public View getView(final int position,View convertView,ViewGroup parent) {
				ViewHolder holder = null;
				// Views are looked up once per inflated row and cached in the tag; a recycled
				// convertView reuses its holder.
				if (convertView == null) {
					holder = new ViewHolder();
					// 加载布局
					convertView = View.inflate(mContext,R.layout.inquirydetails_list_item,null);
					holder.name = (TextView) convertView.findViewById(R.id.response_name);
					holder.phone = (TextView) convertView.findViewById(R.id.response_phone);
					holder.content = (TextView) convertView.findViewById(R.id.response_content);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.play_voice = (RelativeLayout) convertView.findViewById(R.id.play_voice);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					// Hidden by default; the per-item check below shows it only when the reply has
					// an attachment.
					holder.play_voice.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Rows are recycled, so every field is either set or cleared for each position;
				// otherwise text, images or the voice button from an earlier reply would show on
				// this one.
				try {
					// 拿到实体类对象
					InquiryDetailsInfo itemInfo = list.get(position);
					String replyUserFace = itemInfo.ReplyUserFace;
					if(replyUserFace!=null){
						ImageLoader.getInstance().displayImage(replyUserFace, holder.image);
					}else{
						// Cancels a load still pending for this recycled ImageView, so the
						// previous reply's face cannot arrive after the view is cleared.
						ImageLoader.getInstance().cancelDisplayTask(holder.image);
						holder.image.setImageDrawable(null);
					}
					// 设置对象属性
					if(itemInfo.RealName!=null){
						holder.name.setText(itemInfo.RealName);
					}else{
						holder.name.setText("");
					}
					if(itemInfo.ReplyContent!=null){
						holder.content.setText(itemInfo.ReplyContent);
					}else{
						holder.content.setText("");
					}
						String createDate = itemInfo.CreateDate;
					// Same "HH:mm" slice as the header time (indices 11 to 15), blanked when the
					// value is too short.
					if(createDate!=null&&createDate.length()>=16){
						String substring = createDate.substring(11,16);
						holder.time.setText(substring);
					}else{
						holder.time.setText("");
					}
					if(itemInfo.TelePhone!=null){
						holder.phone.setText(itemInfo.TelePhone);
					}else{
						holder.phone.setText("");
					}
					String attachUrl = itemInfo.AttachUrl;
					if(attachUrl!=null&&!attachUrl.equals("")){
						holder.play_voice.setVisibility(View.VISIBLE);
						holder.play_voice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mPlayer != null) {
									mPlayer.release();
								}
								MediaPlayer player = new MediaPlayer();
								mPlayer = player;
								try {
									player.reset();
									// The URL is read from the list when the row is tapped, using
									// the captured position, and not when the row was bound.
									player.setDataSource(list.get(position).AttachUrl);
									player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mp.start();
										}
									});
									player.prepareAsync();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
					}else{
						holder.play_voice.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}
		};
	}

	/**
	 * 提示适配器
	 */
	private Handler handler = new Handler() {
		// Created on the main thread, so each message runs on the UI thread, in the order sent: 0
		// hides the progress view, 1 shows the hint and 2 hides it.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 进度框消失
				progressDialog.setVisibility(View.GONE);
				break;

			case 1:// 没有数据时提示
				no_news.setVisibility(View.VISIBLE);
				break;

			case 2:// 有数据时不显示"没有数据时提示"
				no_news.setVisibility(View.GONE);
				break;
			}
		}
	};
	// 提示适配器
	public void NoticeAdapter() {
		// Message 0 is sent on every call, so the progress view is hidden whether or not data
		// arrived.
		handler.sendMessage(handler.obtainMessage(0));// 关闭进度框
		// Only connectivity is checked here. When connected but unavailable, onCreate calls this
		// with an empty list, giving messages 0, 2 and 1: the hint shows with
		// network_unobstructed.
		if(HttpUtils.isNetworkConnected(mContext)){
		handler.sendMessage(handler.obtainMessage(2));
		try {
			// 没有获取到数据
			if (list.size() == 0) {
				no_news.setText(R.string.network_unobstructed);
				handler.sendMessage(handler.obtainMessage(1));
			} else {
				// 获取到了数据，隐藏没有数据时提示
				handler.sendMessage(handler.obtainMessage(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is attached only in the connected branch; without a connection the list view
		// gets no adapter.
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		}else{
			// 没有网络情况
			no_news.setText(R.string.no_network);
			// The text is set directly before the message that makes the hint visible.
			handler.sendMessage(handler.obtainMessage(1));
		}
	} 
}
