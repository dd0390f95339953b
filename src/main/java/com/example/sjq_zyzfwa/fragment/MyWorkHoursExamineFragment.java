/*
 * Lists the signed-in user's work-hour audit records in a pull-to-refresh list, loaded ten at a
 * time. onInitView reads the user id and, when online and signed in, wires the list and fetches
 * page 1. pullData restarts at page 1 and upData fetches the next page, and both pass the JSON to
 * ParseJsonAndGetData, which appends rows to the shared list before BindData shows them.
 * isRefresh, set by whichever request succeeded, tells BindData whether to attach a new adapter or
 * only notify the current one. When the application's refresh flag has been raised, becoming
 * visible clears the list so page 1 is fetched again.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.MyWorkHoursExamineAdapter;
import com.example.sjq_zyzfwa.bean.AuditInfo;
import com.example.sjq_zyzfwa.bean.BasicResult;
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

/**
 * 我的工时审核
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MyWorkHoursExamineFragment extends BaseFragment {

	private PullToRefreshListView lv_myworkhoursexamine;

	private MyWorkHoursExamineAdapter adapter;

	// Rows behind the adapter, each a map with Name, Status, Time and TotalLength keys. Pages are
	// appended here in order.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	// Last page index requested. It is reset by pullData, incremented by upData, and decremented
	// again if that request fails.
	private int page = 1;

	private MyApplication application;

	private Context mContext;

	private String id;

	// True after a page-1 response and false after a load-more response. BindData reads it to
	// decide whether a new adapter is needed.
	private boolean isRefresh = true;

	private LinearLayout loading;

	private TextView tv_nodatatext;

	// Only what == 0 has an action here: it hides the loading bar.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			}
		}
	};
	// Set once onInitView has found the views, so setUserVisibleHint runs its reload only after
	// loading and mContext exist.
	private Boolean NoFristInitView = false;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.myworkhoursexamine, container, false);
		// 获取application，全局保存一些属性值
		application = (MyApplication) getActivity().getApplication();
		id = application.getId();
		mContext = view.getContext();
		// 初始化一些界面控件
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		NoFristInitView = true;
		if (GetNetStatus.GetNetStatusInfo(mContext)) {
			if (id == null) {
				Toast.makeText(getActivity(), "请先登陆，才能查看个人信息内容", Toast.LENGTH_SHORT)
						.show();
				handler.sendEmptyMessage(0);
			} else {
				GetMyWorkHoursExamine(view);
			}
		} else {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		}
		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {// 相当于Fragment的onResume
			// MyActivityFragment raises this flag after its detail screen returns OK. It is
			// lowered here so that each raise causes one clear and one reload.
			if (NoFristInitView && application.getIsNeedFresh()) {
				list.clear();
				application.setIsNeedFresh(false);
			}
			// An empty list, whether never loaded or just cleared above, triggers a full reload
			// when the fragment becomes visible.
			if (NoFristInitView && list.size() == 0) {
				if (GetNetStatus.GetNetStatusInfo(mContext)) {
					if (id == null) {
						loading.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "请先登陆，才能查看申报工时的内容",
								Toast.LENGTH_SHORT).show();
					} else {
						GetMyWorkHoursExamine(view);
					}
				} else {
					handler.sendEmptyMessage(1);
					loading.setVisibility(View.GONE);
				}
			}
		} else { // 相当于Fragment的onPause
			super.onPause();
		}
	}

	/**
	 * 获取列表数据
	 * 
	 * @param view
	 */
	private void GetMyWorkHoursExamine(View view) {
		lv_myworkhoursexamine = (PullToRefreshListView) view
				.findViewById(R.id.lv_myworkhoursexamine);
		mContext = view.getContext();
		lv_myworkhoursexamine.setMode(PullToRefreshBase.Mode.BOTH);
		// The first page is requested before the refresh listener is attached. The request is
		// asynchronous, so its callbacks still arrive after the wiring below.
		pullData();
		lv_myworkhoursexamine
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 获取更多数据
						upData();
					}
				});
		lv_myworkhoursexamine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int index,
					long arg3) {
			}
		});
	}

	/**
	 * 刷新数据，从第一页开始获取
	 * 
	 */
	public void pullData() {
		tv_nodatatext.setVisibility(View.GONE);
		// The list is emptied and the page reset, but the adapter is not notified here. The old
		// rows stay visible until BindData runs after the response.
		list.clear();
		page = 1;

		String url = Constants.GETREPORTWORKING;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("userid", id);
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// Marks this as a page-1 load, so BindData attaches a fresh adapter over
						// the rebuilt list.
						isRefresh = true;
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	/**
	 * 获取更多数据
	 * 
	 */
	public void upData() {
		tv_nodatatext.setVisibility(View.GONE);
		// For example, after pages 1 and 2 this requests pageindex 3 with the same pagesize of 10.
		page++;
		// 去服务器请求下一页数据

		String url = Constants.GETREPORTWORKING;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("userid", id);
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Undoes the increment, so a retried pull-up asks for the same page again.
						page--;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips = errorInformationTips
								+ "无法加载更多数据...";
						Toast.makeText(getActivity(), errorInformationTips,
								Toast.LENGTH_SHORT).show();
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// Marks a load-more, so BindData keeps the attached adapter and only
						// notifies it of the appended rows.
						isRefresh = false;
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();

	}

	/**
	 * 解析返回的json，并绑定数据到adapter上
	 * 
	 * @param json
	 */
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		if (GetNetStatus.GetNetStatusInfo(mContext)) {
			// The TypeToken keeps the generic type, so Gson builds AuditInfo objects whose public
			// fields are read directly below.
			Type type = new TypeToken<BasicResult<List<AuditInfo>>>() {
			}.getType();
			BasicResult<List<AuditInfo>> myWorkHoursExamineResultList = gson
					.fromJson(json, type);
			List<AuditInfo> myWorkHoursExamineResultListData = myWorkHoursExamineResultList
					.getResult();

			if (myWorkHoursExamineResultListData != null
					&& myWorkHoursExamineResultListData.size() > 0) {
				for (int i = 0; i < myWorkHoursExamineResultListData.size(); i++) {

					Map<String, Object> map = new HashMap<String, Object>();

					String Name = myWorkHoursExamineResultListData.get(i).Name;
					map.put("Name", Name);// 活动名称

					// The status is stored as returned in IsUpdated. The adapter, not this method,
					// decides how it is shown.
					map.put("Status",
							myWorkHoursExamineResultListData.get(i).IsUpdated);// 当前审核状态

					String checkDate = myWorkHoursExamineResultListData.get(i).CheckDate;

					// Only a check date of at least 16 characters is shortened. A null or shorter
					// value becomes an empty string, so the row shows no time instead of failing
					// on substring.
					if (checkDate != null && checkDate.length() >= 16) {
						// 只保留年-月-日
						checkDate = checkDate.substring(0, 10);
						map.put("Time", checkDate);// 工时时间
					} else {
						map.put("Time", "");// 工时时间
					}
					// A null TotalIntegral becomes an empty string, so the adapter always finds a
					// TotalLength value.
					String totalIntegral = myWorkHoursExamineResultListData
							.get(i).TotalIntegral;
					if (totalIntegral != null) {
						map.put("TotalLength", totalIntegral);// 工时数
					} else {
						map.put("TotalLength", "");// 工时数
					}
					list.add(map);
				}
			}
			// Hides the loading bar before binding, for both the empty and the non-empty result.
			handler.sendEmptyMessage(0);
			if (list.size() == 0) {
				handler.sendEmptyMessage(1);
				BindData(list);
			} else {
				handler.sendEmptyMessage(2);
				BindData(list);
			}
		} else {
			// When the network is down the response is not parsed. Binding the current list still
			// ends the pull spinner and keeps the rows already shown.
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
			BindData(list);
		}
	}

	/**
	 * 将获取到的数据绑定到adapter上
	 * 
	 * @param list
	 */
	public void BindData(List<Map<String, Object>> list) {

		// The empty-data text is toggled on every bind, so a later successful page hides it again.
		if (list.size() == 0) {
			tv_nodatatext.setVisibility(View.VISIBLE);
		} else {
			tv_nodatatext.setVisibility(View.GONE);
		}
		// A new adapter is attached only for page-1 loads. After a load-more the list view keeps
		// the adapter it already has, which is the one notified.
		if (isRefresh || adapter == null) {
			adapter = new MyWorkHoursExamineAdapter(view.getContext(), list);
			lv_myworkhoursexamine.setAdapter(adapter);
		}
		// Stops whichever pull animation started this load, including after errors, because every
		// path ends in BindData.
		lv_myworkhoursexamine.onRefreshComplete();
		adapter.notifyDataSetChanged(); // 通知listview数据有变化，需要及时更新
	}

}
