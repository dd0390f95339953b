/*
 * Lists the comments for one item, identified by the intent's "ID" extra, and loads them ten per
 * page from a URL built on Constants.GETCOMMENTS. onCreate fixes portrait orientation and
 * brightness, and Initialization reads the extras, binds views and builds the adapter over
 * arrayList. MonitorControls then wires the pull gestures, and the first page is requested. Each
 * response appends to arrayList and posts codes to the handler, which toggles the progress and
 * empty-state views. Every request also queues code 4 eleven seconds later as a fallback. Pulling
 * down leaves the screen with Constants.number set to 2, while pulling up fetches the next page.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.CommentDetailsAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CommentsInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 *
 */
@SuppressLint({ "ShowToast", "SdCardPath", "HandlerLeak" })
public class CommentDetailsActivity extends Activity implements View.OnClickListener{
	private CommentDetailsAdapter commentDetailsAdapter;
	private PullToRefreshListView listview;
	// The adapter wraps this same list, so appending to it and calling notifyDataSetChanged is
	// enough to show new rows.
	public ArrayList<CommentsInfo> arrayList=new ArrayList<CommentsInfo>();
	private TextView mTitle ;// 标题
	private String newsID;
	private String title;
	private Context mContext;
	// One-based page index. It is raised before each load-more request and lowered again when that
	// page returns nothing or fails, so the next pull asks for the same index.
	private int page=1; 
	private LinearLayout mCannelChart;//返回
	private RelativeLayout progressDialog;
	private TextView no_comments;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_profile);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置成竖屏
		int progress = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(progress, CommentDetailsActivity.this);
		// Initialization must run before MonitorControls and the first request, because both use
		// listview, and the request also needs newsID and the adapter.
		Initialization();
		MonitorControls();
		try {
			getNetworkRequest(true);//初始化值
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//监听控件
	private void MonitorControls() {
		//上拉加载下拉刷新
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// Sets the same shared flag as the back key before closing, so a pull-down
					// behaves like going back.
					Constants.number=2;
					CommentDetailsActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// Example: after the first page, page goes from 1 to 2 and the URL ends in
					// pageIndex=2. If that page comes back empty, the callback sets it back to 1.
					page=page+1;
					getNetworkRequest(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 联网请求
	private void getNetworkRequest(final boolean isfalg) {
		// With page 3 the URL ends "&pageSize=10&pageIndex=3". newsID is concatenated as-is, so a
		// null ID becomes the text "null" in the URL.
		String GETCOMMENTS=Constants.GETCOMMENTS+newsID+"&pageSize=10&pageIndex="+page;//评论地址
		System.out.println("====详情==="+GETCOMMENTS);
		// Code 4 is queued whatever the outcome, so it fires eleven seconds later even when a
		// response has already been handled.
		handler.sendMessageDelayed(handler.obtainMessage(4), 11000);
		//联网请求数据
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils();
		mNetworkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {//事件监听器
			@Override
			public String onFromHttpListen(String t) {
				// A null response only rolls back the page here, so message 4 is what clears the
				// progress view.
				if(t!=null){
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<BasicResult<List<CommentsInfo>>>() {}.getType();
						// Malformed JSON throws into the catch below, which rolls the page back
						// and hides the progress view.
						BasicResult<List<CommentsInfo>> serviceDetailsList = gson.fromJson(t, type);
						List<CommentsInfo> commentsinfo=serviceDetailsList.getResult();
						if(commentsinfo!=null&&commentsinfo.size()>0){
							//将数据放到集合中
							for (CommentsInfo info : commentsinfo) {
								arrayList.add(info);
							}
							handler.sendMessage(handler.obtainMessage(0));//隐藏缓冲控件
							// The request that brings the first comments attaches the adapter; later
							// pages grow its list and notify it.
							if(arrayList.size()==commentsinfo.size()){
								// Example: a first page of 10 brings the list to 10, which equals
								// 10, so the adapter is attached. A second page of 10 makes 20,
								// which differs from 10, so the existing adapter is only notified.
								listview.setAdapter(commentDetailsAdapter);//赋于适配器
							}
						}else{
							// An empty or null result means no new page, so the index is undone.
							page=page-1;
						}
						System.out.println("====评论详情值==="+arrayList);
						// Code 2 hides the progress view and shows the "no comments" view; code 1
						// hides only that view.
						if(arrayList.size()<=0){//显示默认控件
							handler.sendMessage(handler.obtainMessage(2));
						}else{
							handler.sendMessage(handler.obtainMessage(1));//隐藏默认控件
						}
						// Ends the pull animation and refreshes rows on every parsed response,
						// including empty ones.
						listview.onRefreshComplete();
						commentDetailsAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						page=page-1;
						handler.sendMessage(handler.obtainMessage(0));
					}finally{
						// Clears the static result string held by NetworkRequestUtils after each
						// parse, whether or not it succeeded.
						NetworkRequestUtils.setResultStr("");//初始化
					}
				}else{
					page=page-1;
				}
				return null;
			}
			
		});
		mNetworkRequestUtils.getUserFromHttp(GETCOMMENTS);
	}
	
	//初始化数据
	private void Initialization() {
		mContext=this;
	    Intent intent = getIntent();
	    newsID = (String) intent.getStringExtra("ID");
	    title=intent.getStringExtra("Title");
	    listview=(PullToRefreshListView)this.findViewById(R.id.listview);
	    listview.setMode(PullToRefreshBase.Mode.BOTH);
	    mTitle=(TextView)this.findViewById(R.id.title);
	    mCannelChart=(LinearLayout)CommentDetailsActivity.this.findViewById(R.id.cannelchart);
	    progressDialog=(RelativeLayout)CommentDetailsActivity.this.findViewById(R.id.progressDialog);
	    no_comments=(TextView)this.findViewById(R.id.no_comments);
	    // Hides the empty-state view from the start; it is shown only by code 2 or by code 4 with
	    // an empty list.
	    handler.sendMessage(handler.obtainMessage(1));
	    commentDetailsAdapter=new CommentDetailsAdapter(mContext, arrayList);
	    if(title!=null){
	    	mTitle.setText(title);
	    }
	    font();//调用字体
	    mCannelChart.setOnClickListener(this);//返回
	}
	
	//用户设置字体,对字体进行添加删减
		public void font(){
			// Sizes 1 to 4 map to 15, 20, 25 and 30; any other value keeps the size from the
			// layout.
			if(Constants.FONTSIZE==4){//特大
	        	mTitle.setTextSize(30);
	        }else if(Constants.FONTSIZE==3){//大
	        	mTitle.setTextSize(25);
	        }else if(Constants.FONTSIZE==2){//中
	        	mTitle.setTextSize(20);
	        }else if(Constants.FONTSIZE==1){//小
	        	mTitle.setTextSize(15);
	        }
		}
	
	// Clamps the level to 1..255 and scales it to the 0..1 window brightness. For example, 128
	// gives about 0.502, and 0 is raised to 1, giving about 0.0039.
	public void setScreenLight(int Light) {
		if (Light < 1) {
			Light = 1;
		} else if (Light > 255) {
			Light = 255;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		float light = (float) Light / 255;
		lp.screenBrightness = light;
		getWindow().setAttributes(lp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets the flag and finishes; every key is still passed on to the
		// superclass, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.number = 2;
			CommentDetailsActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannelchart:
			CommentDetailsActivity.this.finish();
			break;
		}
	}

	/**
	 * 设置控件显示的属性
	 */
	@SuppressWarnings("deprecation")
	Handler handler=new Handler(){
		// Codes: 0 hides the progress view, 1 hides the empty-state view, 2 swaps progress for
		// empty state, 3 attaches the adapter and refreshes, and 4 is the timeout fallback.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);// 进度条
				break;
			case 1:
				no_comments.setVisibility(View.GONE);//隐藏控件
				break;
			case 2://显示默认控件
				progressDialog.setVisibility(View.GONE);//隐藏缓冲控件
				no_comments.setVisibility(View.VISIBLE);//显示控件
				break;
			case 3:
				listview.setAdapter(commentDetailsAdapter);
				listview.onRefreshComplete();
				commentDetailsAdapter.notifyDataSetChanged();
				break;
			case 4:
				progressDialog.setVisibility(View.GONE);//隐藏缓冲控件
				// The timeout shows the empty state only when no comment has been loaded, so a
				// page loaded earlier stays visible.
				if(arrayList.isEmpty()){
					no_comments.setVisibility(View.VISIBLE);//显示控件
				}
				listview.onRefreshComplete();
				commentDetailsAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
