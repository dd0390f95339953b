/*
 * Shows the signed-in user's paged list of work-hour records in a pull-to-refresh list, and opens
 * a detail screen when a row is tapped. onInitView reads the user id from the application object
 * and, when online and signed in, wires the list and loads page 1. setUserVisibleHint loads again
 * when the fragment becomes visible with an empty list. pullData and upData send the same GET
 * request for page 1 or the next page, and both pass the JSON to ParseJsonAndGetData, which
 * appends rows to the shared list and calls BindData. A successful return from the detail screen
 * clears the list, raises the application's refresh flag and reloads page 1.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.example.sjq_zyzfwa.activity.MyWorkHoursExamineDetailsActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.MyWorkingResult;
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

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MyActivityFragment extends BaseFragment {

	private PullToRefreshListView lv_myactivity;

	private SimpleAdapter adapter;

	// Rows behind the list view, each a map with Name, Time, Id and Address keys. BindData hands
	// this same list to the adapter, so clearing it empties the shown rows once the adapter is
	// notified.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	// Last page index requested. pullData resets it to 1, upData increments it before sending, and
	// upData's error callback rolls it back.
	private int page = 1;

	private MyApplication application;

	private Context mContext;

	private String id;

	private LinearLayout loading;

	private TextView tv_nodatatext;

	// Only what == 0 has an action here: it hides the loading bar. Other message codes sent by
	// this class fall through the switch.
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
	// Becomes true once onInitView has found the views. setUserVisibleHint and onActivityResult
	// check it because they use loading and mContext, which are set only there.
	private Boolean NoFristInitView = false;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myactivity, container, false);
		// 获取application，全局保存一些属性值
		application = (MyApplication) getActivity().getApplication();
		// A null id means nobody is signed in. In that case no request is sent and only a toast is
		// shown.
		id = application.getId();
		mContext = view.getContext();
		// 初始化一些界面控件
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		NoFristInitView = true;
		// The network check runs first, so an offline user gets the connectivity toast even when
		// not signed in.
		if (GetNetStatus.GetNetStatusInfo(mContext)) {
			if (id == null) {
				Toast.makeText(getActivity(), "请先登陆，才能查看个人信息内容", Toast.LENGTH_SHORT)
						.show();
				handler.sendEmptyMessage(0);
			} else {
				GetMyActivityListData(view);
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
			// Loads only when the views exist and no rows are held. Returning to a tab that is
			// already filled keeps its rows and its page position.
			if (NoFristInitView && list.size() == 0) {
				if (GetNetStatus.GetNetStatusInfo(mContext)) {
					if (id == null) {
						loading.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "请先登陆，才能查看申报工时的内容",
								Toast.LENGTH_SHORT).show();
					} else {
						GetMyActivityListData(view);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 2 matches the one the row click passes to startActivityForResult when it
		// opens the detail screen.
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				list.clear();
				// Raising this shared flag makes MyWorkHoursExamineFragment clear and reload its
				// own list the next time it becomes visible.
				application.setIsNeedFresh(true);
				if (NoFristInitView && list.size() == 0) {
					if (GetNetStatus.GetNetStatusInfo(mContext)) {
						if (id == null) {
							loading.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "请先登陆，才能查看申报工时的内容",
									Toast.LENGTH_SHORT).show();
						} else {
							pullData();
						}
					} else {
						handler.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取我的参与活动（或者我的值班）数据列表
	 * 
	 * @param view
	 */
	private void GetMyActivityListData(View view) {
		lv_myactivity = (PullToRefreshListView) view
				.findViewById(R.id.lv_myactivity);
		mContext = view.getContext();
		// BOTH enables two gestures, routed by the listener below: pull-down refreshes from page 1
		// and pull-up fetches the next page.
		lv_myactivity.setMode(PullToRefreshBase.Mode.BOTH);
		pullData();
		lv_myactivity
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
		lv_myactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int index,
					long arg3) {
				if (list.size() > 0) {
					// The clicked position is one ahead of the data list, so position 1 reads
					// entry 0. This offset is needed because the refreshable list view puts its
					// own header row first.
					String name = list.get(index - 1).get("Name").toString();// 服务团队名称
					// Time was built in ParseJsonAndGetData as start date, then 至, then end date.
					// The split therefore gives times[0] as the start and times[1] as the end.
					String[] times = list.get(index - 1).get("Time").toString()
							.split("至");// 工时时间
					String id = list.get(index - 1).get("Id").toString();// Id
					String address = list.get(index - 1).get("Address")
							.toString();// 团队活动地址

					Intent intent = new Intent();
					intent.setClass(getActivity(),
							MyWorkHoursExamineDetailsActivity.class);
					intent.putExtra("Name", name);
					intent.putExtra("Time1", times[0]);
					intent.putExtra("Time2", times[1]);
					intent.putExtra("Id", id);
					intent.putExtra("Address", address);
					// Code 2 brings the result back to onActivityResult, which reloads the list
					// when the detail screen reports RESULT_OK.
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * 刷新数据，从第一页开始获取
	 * 
	 */
	public void pullData() {
		tv_nodatatext.setVisibility(View.GONE);
		// The adapter holds this same list, so it is notified right after the clear. Otherwise the
		// view would keep drawing rows that no longer exist.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		String url = Constants.GETWORKING;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		// The server pages by pagesize and pageindex. Page 1 with pagesize 10 asks for the first
		// ten records of this user.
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
						// Binding the now-empty list ends the refresh spinner and shows
						// tv_nodatatext, which carries the error tip.
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// The list was cleared before the request, so the parsed rows become the
						// whole first page.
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
		// The page is advanced before the request. For example, after pages 1 and 2 are loaded,
		// this asks for pageindex 3.
		page++;

		String url = Constants.GETWORKING;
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
						// Rolls back the increment, so the next pull-up asks for the same page
						// again instead of skipping it.
						page--;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips = errorInformationTips
								+ "无法加载更多数据...";
						Toast.makeText(getActivity(), errorInformationTips,
								Toast.LENGTH_SHORT).show();
						// Rebinding the unchanged list only ends the pull-up spinner; the rows
						// already loaded stay on screen.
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

	/**
	 * 解析返回的json，并绑定数据到adapter上
	 * 
	 * @param json
	 */
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		// A response that has already arrived is bound even if the network has changed since.
		if (GetNetStatus.GetNetStatusInfo(mContext) || json != null) {
			// An anonymous TypeToken subclass keeps the full generic type, so Gson builds a list
			// of MyWorkingResult instead of untyped maps.
			Type type = new TypeToken<BasicResult<List<MyWorkingResult>>>() {
			}.getType();
			BasicResult<List<MyWorkingResult>> myWorkingResultList = gson
					.fromJson(json, type);
			List<MyWorkingResult> myWorkingResultListData = myWorkingResultList
					.getResult();

			if (myWorkingResultListData != null
					&& myWorkingResultListData.size() > 0) {
				for (int i = 0; i < myWorkingResultListData.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Address", myWorkingResultListData.get(i)
							.getServeAddress());
					map.put("Name", myWorkingResultListData.get(i).getName());
					// Both dates are cut to their first 10 characters and joined with 至. Each date
					// string must therefore have at least 10 characters for substring to succeed.
					String time = myWorkingResultListData.get(i)
							.getStartDate().substring(0, 10)
							+ "至"
							+ myWorkingResultListData.get(i).getEndDate()
									.substring(0, 10);
					map.put("Time", time);
					map.put("Id", myWorkingResultListData.get(i).getId());

					// Rows are appended, never replaced. A page-1 load relies on pullData having
					// cleared the list, and a load-more adds its page after the rows already
					// shown.
					list.add(map);
				}
			}
			// Hides the loading bar whether or not any rows came back.
			handler.sendEmptyMessage(0);
			if (list.size() == 0) {
				handler.sendEmptyMessage(1);
				BindData(list);
			} else {
				handler.sendEmptyMessage(2);
				BindData(list);
			}
		} else {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 将获取到的数据绑定到adapter上
	 * 
	 * @param myactivityList
	 */
	public void BindData(List<Map<String, Object>> myactivityList) {
		// A new SimpleAdapter is built on every bind. It maps the Name and Time keys to tv_title
		// and tv_time, so Id and Address stay in the map for the click handler only.
		adapter = new SimpleAdapter(view.getContext(), myactivityList,
				R.layout.list_myactivity, new String[] { "Name", "Time" },
				new int[] { R.id.tv_title, R.id.tv_time });
		if (myactivityList.size() == 0) {
			tv_nodatatext.setVisibility(View.VISIBLE);
		} else {
			tv_nodatatext.setVisibility(View.GONE);
		}
		lv_myactivity.setAdapter(adapter);
		// Ends the pull-down or pull-up animation started by the gesture.
		lv_myactivity.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}
}
