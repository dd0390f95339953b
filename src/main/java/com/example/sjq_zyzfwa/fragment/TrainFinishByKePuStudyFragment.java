/*
 * Shows the user's finished trainings in a pull-to-refresh list, ten per page, loaded from
 * Constants.GETEndTrainList with the logged-in user id. onInitView checks the network and the
 * login first, and only then wires up the list. pullData resets to page 1 and empties the shared
 * list, while upData asks for the next page. Both hand the JSON to ParseJsonAndGetData, which
 * appends rows to list and rebinds them through BindData. Tapping a row opens the detail activity
 * with that row's Id.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.TrainActivtyDetailsByKePuStudyActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.TrainListInfo;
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

/**
 * 我的实时培训已结束版本(培训EndTrainList)
 * **/
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class TrainFinishByKePuStudyFragment extends BaseFragment{
	
	private Context mContext;
	private SimpleAdapter adapter;
	
	// 控件
	private TextView tv_nodatatext;
	private LinearLayout loading;
	// ListView
	private PullToRefreshListView lv_trainfinish;
	
	//变量
	MyApplication application;
	// User id from MyApplication; null is treated as not logged in, and then no request is made.
	String id;
	// 页码,默认为1
	private int page = 1;
	// Row maps with the keys Title, Time and Id. Only pullData clears them, ParseJsonAndGetData
	// appends to them, and the item click reads them to find the tapped Id.
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is the only handled code: it hides the spinner and shows a generic error
			// text in place of the list.
			case 0:
				// 隐藏加载进度,显示错误提示
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("发生未知错误...");
				break;
			}
		};
	};

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 对listView进行控制
		 * **/
		View view = inflater.inflate(R.layout.trainfinishbykepustudy, container, false);
		
		application = (MyApplication) getActivity().getApplication();
		id = application.getId();
		
		// The application context is used here only for the network check and toasts; requests and
		// item clicks use getActivity() instead.
		mContext = getActivity().getApplicationContext();
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		//默认隐藏提示文字
		tv_nodatatext.setVisibility(View.GONE);
		
		//判断网络是否连接
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...",
					Toast.LENGTH_SHORT).show();
			// Without a network the list is never wired, so lv_trainfinish stays null on this
			// path.
			handler.sendEmptyMessage(0);
		}else{
			if(id == null){
				//判断用户是否已经登录
				Toast.makeText(mContext, "请先登陆，才能查看内容",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			}else{
				// Only this branch finds the list view and starts the first load.
				GetMyTrainFinishData(view);
			}
		}
		return view;
	}

	/**
	 * 获取已结束的培训数据
	 * **/
	private void GetMyTrainFinishData(View view) {
		lv_trainfinish = (PullToRefreshListView) view.findViewById(R.id.lv_trainfinish);
		// BOTH enables pull-down for refresh and pull-up for the next page; the listener below
		// routes each direction.
		lv_trainfinish.setMode(PullToRefreshBase.Mode.BOTH);
		pullData(id);
		lv_trainfinish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pullData(id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				upData(id);
			}
		});
		lv_trainfinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.size() > 0) {
					// Subtracts one from the click position before indexing list, treating row 0
					// as a header; tapping position 1 opens list entry 0.
					String ids = list.get(position - 1).get("Id").toString();
					Intent intent = new Intent();
					intent.setClass(getActivity(), TrainActivtyDetailsByKePuStudyActivity.class);
					intent.putExtra("Id", ids);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "暂无数据...",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 上拉加载更多数据
	protected void upData(final String id) {
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		// page advances before the request so that pageindex names the next page; from page 1 the
		// request asks for page 2.
		page++;
		String url = Constants.GETEndTrainList;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userid", id);
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Rolls page back so the next pull-up asks for the same page again.
						page--;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						String tips = errorInformationTips + "无法加载更多数据...";
						Toast.makeText(getActivity(), tips,
								Toast.LENGTH_SHORT).show();
						// Rebinding the unchanged rows also ends the pull-up animation, through
						// BindData.
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	// 刷新页面数据
	protected void pullData(final String id) {
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		// A refresh starts over with page 1 and an empty list, so the parsed response replaces the
		// old rows instead of adding to them.
		page = 1;
		list.clear();
		String url = Constants.GETEndTrainList;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userid", id);

		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						// BindData is not reached on failure, so the refresh animation is ended
						// here.
						lv_trainfinish.onRefreshComplete();
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	// 解析Json数据
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<List<TrainListInfo>>>() {
		}.getType();
		// Gson reads the response as a BasicResult wrapping a TrainListInfo list, and getResult
		// returns that list.
		BasicResult<List<TrainListInfo>> trainInfoList = gson.fromJson(json,
				type);
		List<TrainListInfo> trainInfoListData = trainInfoList.getResult();
		// A null or empty result adds nothing, which leaves the rows from earlier pages in place.
		if (trainInfoListData != null && trainInfoListData.size() > 0) {
			for (int i = 0; i < trainInfoListData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Title", trainInfoListData.get(i).getName());
				// Keeps only the first ten characters of the start date's string form; a shorter
				// string makes substring throw.
				map.put("Time", trainInfoListData.get(i).getStartDate()
						.toString().substring(0, 10));
				map.put("Id", trainInfoListData.get(i).getId());
				list.add(map);
			}
		}
		//设置界面的状态
        if(list.size() == 0){
        	handler.sendEmptyMessage(1);
        	//绑定程序空数据
        	BindData(list);
        }else{
        	handler.sendEmptyMessage(2);
        	//绑定程序普通的数据
        	BindData(list);
        }
	}

	// 绑定数据
	protected void BindData(List<HashMap<String, Object>> list) {
		// Each call builds a new SimpleAdapter over list, mapping Title and Time to the two text
		// views of the row layout.
		adapter = new SimpleAdapter(view.getContext(), list, R.layout.list_mytrainactivity,
				new String[] { "Title", "Time" }, new int[] {
						R.id.tv_traimactivitytitle, R.id.tv_traimactivitytime });
		lv_trainfinish.setAdapter(adapter);
		// Ends whichever pull animation is running, for both refresh and load-more.
		lv_trainfinish.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	

	
}
