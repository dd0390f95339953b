/*
 * Shows a paged list of comments for the item whose ID and title come from the launching Intent.
 * Fetched pages of ten are appended to one shared arrayList, which backs the adapter. Pulling up
 * loads the next page, while pulling down or pressing back sets Constants.number to 2 and closes
 * the screen. The Handler, keyed by message code, toggles the loading overlay and the "no
 * comments" text. Each request also queues a delayed message that ends the loading state if no
 * reply has done so.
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ShowToast", "SdCardPath", "HandlerLeak" })
public class RetrieveWayActivity extends Activity implements View.OnClickListener{

	private PullToRefreshListView listview;

	private LinearLayout mCannelChart;

	private RelativeLayout progressDialog;
	private TextView no_comments;
	private String newsID;

	public ArrayList<CommentsInfo> arrayList = new ArrayList<CommentsInfo>();

	private int page=1;
	private CommentDetailsAdapter commentDetailsAdapter;
	private String title;

	private TextView mTitle;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_profile);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		Initialization();
		MonitorControls();
		try {
			// Only exceptions thrown while the request is being started are caught here; the reply
			// is handled in the listener.
			getNetworkRequest(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void MonitorControls() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// Pulling down does not reload; it marks Constants.number and closes the
					// screen, the same as the back key.
					Constants.number=2;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					// The page advances before the request and is not rolled back when the request
					// fails or returns nothing.
					page++;
					getNetworkRequest(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getNetworkRequest(final boolean isRefresh) {
		// For page 1 the query ends in pageSize=10&pageIndex=1; after two pull-ups it ends in
		// pageIndex=3.
		String url=Constants.GETCOMMENTS + newsID+"&pageSize=10&pageIndex="+page;
		System.out.println("====详情==="+url);

		// This 11-second fallback is queued on every request and never removed, so it runs even
		// after a reply. It hides the overlay, shows "no comments" if the list is empty and ends
		// the refresh animation.
		handler.sendMessageDelayed(handler.obtainMessage(4), 11000);
		NetworkRequestUtils networkRequestUtils = new NetworkRequestUtils();
		networkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

					public String onFromHttpListen(String str) {
						// A null reply does nothing, leaving the overlay and refresh state to the
						// delayed fallback.
						if (str != null) {

							try {
								final Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<BasicResult<List<CommentsInfo>>>() {}.getType();
								BasicResult<List<CommentsInfo>> serviceDetailsList = gson.fromJson(str, type);
								List<CommentsInfo> result =serviceDetailsList.getResult();
								
								if ((result != null&&result.size()>0)) {
									// Items are appended and never cleared, so each page adds to
									// the earlier ones.
									for (CommentsInfo dataBean : result) {
										arrayList.add(dataBean);
									}
									handler.sendMessage(handler.obtainMessage(0));
									// The first load attaches the adapter again. The adapter
									// is built on the same arrayList.
									if (isRefresh) {
										listview.setAdapter(commentDetailsAdapter);
									}
								}
				
								System.out.println("====评论详情值==="+arrayList);
								// The check uses the whole accumulated list, so an empty later
								// page keeps earlier comments visible.
								if (arrayList.size() <= 0) {
									handler.sendMessage(handler
											.obtainMessage(2));
								} else {
									handler.sendMessage(handler
											.obtainMessage(1));
								}
								listview.onRefreshComplete();
								commentDetailsAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								// On a parse error only the overlay is hidden; the refresh
								// animation stays until the delayed fallback ends it.
								handler.sendMessage(handler.obtainMessage(0));
							}finally{
								// The shared result string in NetworkRequestUtils is reset after
								// every handled reply, whether parsing worked or not.
								NetworkRequestUtils.setResultStr("");
							}
						}
						return null;
					}
				});
				networkRequestUtils.getUserFromHttp(url);
	}
	private void Initialization() {
		mContext=RetrieveWayActivity.this;
		Intent intent=getIntent();
		// newsID must be read here, before onCreate issues the first request, because it forms
		// part of the URL.
		newsID=intent.getStringExtra("ID");
		title = intent.getStringExtra("Title");
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the pull-down and pull-up gestures handled in MonitorControls.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		mTitle=(TextView) findViewById(R.id.title);
		mCannelChart=(LinearLayout) findViewById(R.id.cannelchart);
		progressDialog=(RelativeLayout) findViewById(R.id.progressDialog);
		no_comments=(TextView) findViewById(R.id.no_comments);
		
		handler.sendMessage(handler.obtainMessage(1));
		commentDetailsAdapter = new CommentDetailsAdapter(mContext, arrayList);
		listview.setAdapter(commentDetailsAdapter);
		if (title!=null) {
			mTitle.setText(title);
		}
		font();
		mCannelChart.setOnClickListener(this);
	}
	
	public void font(){
		// FONTSIZE values 1 to 4 map to title sizes 15, 20, 25 and 30; any other value keeps the
		// layout's size.
		if (Constants.FONTSIZE ==4) {
			mTitle.setTextSize(30);
		}else if(Constants.FONTSIZE ==3){
			mTitle.setTextSize(25);
		}else if(Constants.FONTSIZE ==2){
			mTitle.setTextSize(20);
		}else if(Constants.FONTSIZE ==1){
			mTitle.setTextSize(15);
		}
	}
	public void setScreenLight(int brightness) {
		// The value is clamped to 1..255 and then divided by 255. For example, 128 gives about
		// 0.502, and 0 is raised to 1, giving about 0.0039, so the window is never set fully dark.
		if (brightness < 1) {
			brightness = 1;
		} else if (brightness > 255) {
			brightness = 255;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		float tmpFloat = (float) brightness / 255;
		lp.screenBrightness = tmpFloat;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets the same flag as the pull-down gesture before closing.
			Constants.number=2;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				no_comments.setVisibility(View.GONE);
				break;
			case 2:
				progressDialog.setVisibility(View.GONE);
				no_comments.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Reattaching the adapter and notifying it redraws the list from arrayList and
				// ends any running refresh.
				listview.setAdapter(commentDetailsAdapter);
				listview.onRefreshComplete();
				commentDetailsAdapter.notifyDataSetChanged();
				break;
			case 4:
				progressDialog.setVisibility(View.GONE);
				if (arrayList.size() <= 0) {
					no_comments.setVisibility(View.VISIBLE);
				}
				listview.onRefreshComplete();
				commentDetailsAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannelchart:
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Closing via this control returns RESULT_OK with IsVolunteer set to true in the
			// extras.
			bundle.putBoolean("IsVolunteer", true);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
