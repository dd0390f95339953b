/*
 * Shows a paged, pull-to-refresh list of the members of the organization whose id arrives in the
 * "organizationId" intent extra. onCreate either posts the offline messages or starts the first
 * fetch, and each pull sets page and refresh before calling GetMycountList. Its callback parses
 * the reply into the shared list, rolls page back when a pull-up brings nothing, and hands the
 * list to BindData. The handler turns message codes into loading-panel and prompt visibility.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.StatisticalAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.StarVolunteers;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的组织成员
 */
@SuppressLint("HandlerLeak")
public class CountByMyOrganizationActivity extends Activity {
	private Context mContext;
	private PullToRefreshListView lv_members;
	private TextView mPrompt;
	private LinearLayout mLoading;
	private LinearLayout cannelcountactivity;
	/**
	 * True when the next reply should replace the list (first load or pull-down), false when it
	 * should be appended after a pull-up.
	 */
	private boolean refresh=true;
	private List<StarVolunteers> list = new ArrayList<StarVolunteers>();
	StatisticalAdapter adapter;
	private String organizationId;
	/**
	 * One-based page index sent as pageIndex; it moves back by one when a pull-up fails or returns
	 * no rows, so the same page is asked for again.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countbymyorganization);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				CountByMyOrganizationActivity.this);
		mContext = CountByMyOrganizationActivity.this;
		lv_members = (PullToRefreshListView) findViewById(R.id.lv_members);
		lv_members.setMode(PullToRefreshBase.Mode.BOTH);
		cannelcountactivity = (LinearLayout) findViewById(R.id.back);
		mLoading = (LinearLayout) findViewById(R.id.loading);
		mPrompt = (TextView) findViewById(R.id.prompt);
		
		organizationId = getIntent().getStringExtra("organizationId");

		// Offline: message 0 hides the loading panel and 3 shows the network prompt. When
		// connected but isNetworkAvailable is false, nothing is requested and no message is sent.
		if (!HttpUtils.isNetworkConnected(mContext)) {
			handler.sendMessage(handler.obtainMessage(0));
			handler.sendMessage(handler.obtainMessage(3));
		} else {
			if (HttpUtils.isNetworkAvailable(mContext)) {
				GetMycountList();
			}
		}

		lv_members.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				refresh=true;
				GetMycountList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after two successful loads page is 2; a pull-up asks for page 3, and if
				// that comes back empty the callback sets page back to 2.
				page+=1;
				refresh=false;
				GetMycountList();				
			}
		});
		
		cannelcountactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}
	
	private void GetMycountList() {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils
				.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
					@Override
					public String onFromHttpListen(String result) {
						if (result != null) {
							try {
								Gson gson = new Gson();
								Type objectType = new TypeToken<BasicResult<List<StarVolunteers>>>() {
								}.getType();
								BasicResult<List<StarVolunteers>> starVolunteers = gson
										.fromJson(result, objectType);
								List<StarVolunteers> starVolunteersList = starVolunteers
										.getResult();
								// The empty-data prompt appears only when nothing has been loaded
								// yet, so an empty later page keeps the rows already shown.
								if ((starVolunteersList == null || starVolunteersList.size() == 0)&&list.size()==0) {
									mPrompt.setText("暂无相关数据");
									handler.sendMessage(handler
											.obtainMessage(4));
								}
								if (starVolunteersList != null
										&& starVolunteersList.size() > 0) {
									if(refresh){
										list.clear();
									}
									for (StarVolunteers s : starVolunteersList) {
										list.add(s);
									}
								} else if (!refresh) {
									page -= 1;
								}

								handler.sendMessage(handler.obtainMessage(0));
								BindData(list);
							} catch (Exception e) {
								e.printStackTrace();
								if (!refresh) {
									page -= 1;
								}
								lv_members.onRefreshComplete();
								handler.sendMessage(handler.obtainMessage(0));
							}
						} else {
							// Null reply gets the same cleanup as a parse failure: undo a
							// pull-up's page step and end the refresh animation.
							if (!refresh) {
								page -= 1;
							}
							lv_members.onRefreshComplete();
							handler.sendMessage(handler.obtainMessage(0));
						}
						return null;
					}
				});
		
		System.out.println("=dasd=d===" + Constants.GetOrganizationAllUsers + "?permCode="
				+ organizationId + "&pageIndex=" + page + "&pageSize=" + 10);
		
		// Each request asks for 10 rows, for example pageIndex=1&pageSize=10 after a pull-down.
		requestUtils.getUserFromHttp(Constants.GetOrganizationAllUsers
				+ "?permCode=" + organizationId + "&pageIndex=" + page + "&pageSize=" + 10);
	}
	
	/**
	 * A new adapter is built and attached when refresh is true; after a pull-up the adapter already
	 * attached is notified.
	 */
	protected void BindData(List<StarVolunteers> list) {
		if (list.size() > 0) {
			handler.sendMessage(handler.obtainMessage(0));
		}
		lv_members.onRefreshComplete();
		// A pull-up before any adapter exists still builds one, so notifyDataSetChanged below
		// never runs on null; every new adapter is given the same list field object.
		if(refresh || adapter == null){
			adapter = new StatisticalAdapter(mContext, list);
		    	lv_members.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread. Codes: 0
	 * hides loading, 1 shows it, 2 hides the prompt, 3 shows the network text and 4 shows the
	 * current prompt text, the last two only while the list is empty.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoading.setVisibility(View.GONE);
				break;
			case 1:
				mLoading.setVisibility(View.VISIBLE);
				break;
			case 2:
				mPrompt.setVisibility(View.GONE);
				break;
			case 3:
				if (list.size() <= 0) {
					mPrompt.setText("网络不可用");
					mPrompt.setVisibility(View.VISIBLE);
				}
				break;
				
			case 4:
				if (list.size() <= 0){
					mPrompt.setVisibility(View.VISIBLE);
				}
				break;	
			}
		}
	};
}
