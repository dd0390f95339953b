/*
 * Shows the signed-in user's volunteer activities as a pull-to-refresh list, fetched from the
 * server ten per page. onCreate checks the network and the stored user id before it wires up the
 * list. pullData reloads page one and upData asks for the next page, and both hand the reply to
 * ParseJsonAndGetData. That method turns each result into a map of display fields in the shared
 * list field, clearing the field first only when isRefresh is true. BindData then attaches or
 * notifies the adapter, and tapping a row opens ActivityProject with that row's Id and Title.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.MyVolunteerActivityListAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.MyVolunteerActivityInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的志愿活动列表界面
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MyVolunteerActivity extends Activity {
	private LinearLayout cannelmyvolunteeractivity;
	// 声明LinearLayout布局
	private LinearLayout loading;
	// 当前页码
	private int page = 1;
	// 默认数组
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 通过对象实现数据刷新操作
	private PullToRefreshListView lv_myvolunteerActivity;
	// 主线程消息处理
	private Handler handler = new Handler() {
		// The Handler is made in a field initializer, so it belongs to the thread that creates the
		// activity, and messages sent to it run only after the sending method returns. Codes: 9
		// parses the JSON string in msg.obj, 0 hides the loading bar, 1 shows the no-data text and
		// 2 hides it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				// 格式化json数据
				String msgobj = (String) msg.obj;
				ParseJsonAndGetData(msgobj);
				break;
			case 0:
				//进度条不显示
				loading.setVisibility(View.GONE);
				break;
			case 1:
				tv_nodatatext.setVisibility(View.VISIBLE);
				break;
			case 2:
				//文字提示隐藏
				tv_nodatatext.setVisibility(View.GONE);
				break;
			}
		}
	};
	// Shows either the no-data hint or a network error text over the list.
	private TextView tv_nodatatext;
	private MyVolunteerActivityListAdapter adapter;
	// True when the next parsed reply should replace the list rather than add to it; pullData's
	// callback sets it true and upData's sets it false just before parsing.
	private boolean isRefresh = true;
	private MyApplication myApplication;
	// User id read in onCreate; when it is null the list is never set up.
	private String id;
	private MyApplication application;
	private String userID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvolunteeractivity);
		// 调整屏幕亮度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		application = (MyApplication) getApplication();
		id = application.getId();

		mContext = getApplicationContext();// 获取上下文对象
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);
		// 文本提示默认隐藏
		tv_nodatatext.setVisibility(View.GONE);
		// 返回按钮获取对象
		cannelmyvolunteeractivity = (LinearLayout) findViewById(R.id.back);
		// 返回按钮点击事件调用
		cannelmyvolunteeractivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With no network or no user id, only the loading bar is hidden, and the list view is
		// never looked up or given listeners or an adapter.
		boolean isNetWorkOpen = GetNetStatus.GetNetStatusInfo(mContext);// 获取网络链接状态
		if (!isNetWorkOpen) {
			// 如果是false则提示网络链接异常
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
			if (id == null) {
				Toast.makeText(MyVolunteerActivity.this, "请先登陆，才能查看内容",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			} else {
				myApplication = (MyApplication) getApplication();
				userID = myApplication.getId();//获取Application全局userID
				
				// Order matters: Initialization looks up the list view that the pullData callbacks
				// and ListViewEvent both use.
				Initialization();
				BindChartData();
				ListViewEvent();

				
				
			}
		}
	}
	private void Initialization() {
		lv_myvolunteerActivity = (PullToRefreshListView) findViewById(R.id.lv_myvolunteerActivity);
		// 设置支持下拉和上拉
		lv_myvolunteerActivity.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void ListViewEvent() {
		// 下拉刷新上拉加载
		lv_myvolunteerActivity
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						upData();
					}
				});

		// 跳转到ListView点击事件
		lv_myvolunteerActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one higher than list indices here, so clicking position 1
				// reads list entry 0; the Id and Title values must be non-null or toString throws.
				if (list.size() > 0) {

					Intent intent = new Intent(MyVolunteerActivity.this,
							ActivityProject.class);
					intent.putExtra("id", list.get(position - 1).get("Id")
							.toString());
					intent.putExtra("title", list.get(position - 1)
							.get("Title").toString());

					startActivity(intent);
				} else {
					Toast.makeText(MyVolunteerActivity.this.mContext, "暂无数据...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 访问服务器数据
	 */
	private void BindChartData() {
		pullData();
	}

	protected void pullData() {
		// 取消列表文字提示
		tv_nodatatext.setVisibility(View.GONE);
		// Page is reset before the request, and list is cleared when the results are parsed, so
		// the results replace the old rows instead of being appended to them.
		page = 1;
		// 调用公共访问类同步JSON
		String url = Constants.GETMYSERVER;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userId", userID);
		
		// On failure the error text is shown and the pull animation stops, but the rows already
		// shown are kept.
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						lv_myvolunteerActivity.onRefreshComplete();
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// Setting this before parsing makes ParseJsonAndGetData clear the old
						// rows.
						isRefresh = true;
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	protected void upData() {
		// 取消列表文字提示
		tv_nodatatext.setVisibility(View.GONE);
		// The page advances before the request, so from page 1 this asks for pageindex 2 with
		// pagesize 10.
		page++;
		// 调用公共访问类同步JSON
		String url = Constants.GETMYSERVER;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userId", userID);
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Rolling back lets the next pull-up ask for the same page again: page 2
						// becomes 3 for the request and returns to 2 here.
						page = page - 1;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						Toast.makeText(MyVolunteerActivity.this,
								errorInformationTips + "无法加载更多数据...", Toast.LENGTH_SHORT).show();
						
						// Rebinding the unchanged list stops the pull-up animation through
						// onRefreshComplete.
						BindData(list);
					}

				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// False makes the parsed rows add to those already in list.
						isRefresh = false;
						ParseJsonAndGetData(json);
					}

				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		// A reply that has already arrived is bound even if the network has changed since.
		boolean isNetWorkOpen = GetNetStatus.GetNetStatusInfo(mContext);// 获取网络链接状态
		// The toast branch is taken only when the network is down and no reply text was given;
		// otherwise parsing goes on.
		if (!isNetWorkOpen && json == null) {
			// 如果是false则提示网络链接异常
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();

			handler.sendEmptyMessage(0);
			lv_myvolunteerActivity.onRefreshComplete();
		} else {
			if (isRefresh) {
				list.clear();
			}
			// TypeToken keeps the generic type, so Gson builds a BasicResult whose result is a
			// list of MyVolunteerActivityInfo.
			Type type = new TypeToken<BasicResult<List<MyVolunteerActivityInfo>>>() {
			}.getType();
			BasicResult<List<MyVolunteerActivityInfo>> myVolunteerActivityList = gson
					.fromJson(json, type);

			List<MyVolunteerActivityInfo> myVolunteerActivityListData = myVolunteerActivityList
					.getResult();
			// A null or empty result adds nothing, so after a refresh the list is empty and the
			// no-data text is shown.
			if (myVolunteerActivityListData != null
					&& myVolunteerActivityListData.size() > 0) {

				for (int i = 0; i < myVolunteerActivityListData.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Title", myVolunteerActivityListData.get(i)
							.getTitle());

					// Keeps the first ten characters of each date's string form, so a shorter
					// string throws StringIndexOutOfBoundsException; start and end are then joined
					// with a hyphen.
					String time1 = myVolunteerActivityListData.get(i)
							.getStartDate().toString().substring(0, 10);

					String time2 = myVolunteerActivityListData.get(i)
							.getEndDate().toString().substring(0, 10);

					map.put("Time", time1 + "-" + time2);

					map.put("Address", myVolunteerActivityListData.get(i)
							.getServeAddress());

					map.put("Number", myVolunteerActivityListData.get(i)
							.getApplyCount());

					// Id and Title are the keys that the item click reads back.
					map.put("Id", myVolunteerActivityListData.get(i).getId());

					map.put("ImageUrl", myVolunteerActivityListData.get(i)
							.getImageUrl());

					list.add(map);
				}
			}

			// These messages are queued, so the loading bar and the hint change only after
			// BindData below has run.
			handler.sendEmptyMessage(0);
			// Both branches bind the list; only the hint message differs.
			if (list.size() == 0) {
				handler.sendEmptyMessage(1);
				// 调用数据绑定方法
				BindData(list);
			} else {

				handler.sendEmptyMessage(2);
				// 调用数据绑定方法
				BindData(list);
			}
		}
	}

	protected void BindData(List<Map<String, Object>> list) {
		// A new adapter is only made and attached on a refresh; a load-more notifies the attached one.
		if (isRefresh || adapter == null) {
			adapter = new MyVolunteerActivityListAdapter(this, list);
			lv_myvolunteerActivity.setAdapter(adapter);
		}
		// 此方法用于通知pulltorefresh控件完成刷新动作。
		lv_myvolunteerActivity.onRefreshComplete();
		// Notifying runs on both paths; on a load-more it is the only step that tells the kept
		// adapter the list changed.
		adapter.notifyDataSetChanged();
	}

	// Application context set in onCreate and used for toasts and the network check.
	private Context mContext;
}
