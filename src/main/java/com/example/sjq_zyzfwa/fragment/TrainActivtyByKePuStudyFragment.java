/*
 * Shows a server-side list of training items in a pull-to-refresh list, where pulling down reloads
 * page one and pulling up appends the next page. onInitView and setUserVisibleHint start a load
 * only when the network is up and the application has a user id. GetTrainActivityListData runs
 * pullData and then installs the refresh and item-click listeners. pullData and upData share page,
 * list and requestSeq, and each hands an accepted reply to ParseJsonAndGetData, which appends rows
 * to list and calls BindData to refresh the one adapter built over that list. Tapping a row opens
 * the details activity with that row's "Id".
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

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class TrainActivtyByKePuStudyFragment extends BaseFragment {
	public TrainActivtyByKePuStudyFragment() {
	}

	private Context mContext;
	private LinearLayout loading;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private TextView tv_nodatatext;
	private PullToRefreshListView lv_mytrainactivity;
	private SimpleAdapter adapter;
	// Last page index requested, starting at 1. pullData resets it and upData advances it, or
	// rolls it back when the request fails.
	private int page;
	// Counts pull-down loads. A reply from a load older than the latest pull-down is ignored.
	private int requestSeq;
	// Only message 0 has a case here, and it hides the loading view. Messages 1 and 2, sent
	// elsewhere, do nothing.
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
	// Becomes true once onInitView has assigned mContext and loading, so setUserVisibleHint does
	// not touch them earlier.
	private Boolean isNoFirstInit = false;
	MyApplication application;
	// User id read from the application when the view is built. A null id blocks every load and
	// shows a toast instead.
	String id;

	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trainactivitybykepustudy,
				container, false);
		application = (MyApplication) getActivity().getApplication();
		id = application.getId();
		// The application context is kept for toasts and network checks, so it does not depend on
		// the activity that is current.
		mContext = getActivity().getApplicationContext();		
		// Reset because the list view is newly inflated, so BindData must build and attach a fresh
		// adapter to it.
		adapter = null;
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		lv_mytrainactivity = (PullToRefreshListView) view
				.findViewById(R.id.lv_mytrainactivity);
		// BOTH enables pull-down, which routes to pullData, and pull-up, which routes to upData.
		lv_mytrainactivity.setMode(PullToRefreshBase.Mode.BOTH);
		isNoFirstInit = true;
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext,"请保持网络畅通...",Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
           if(id==null){
        	   Toast.makeText(mContext, "请先登陆，才能查看百科挂图内容", Toast.LENGTH_SHORT).show();
        	   handler.sendEmptyMessage(0);
           }else{
        	   GetTrainActivityListData();
           }
			
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (isNoFirstInit) {
				if (!GetNetStatus.GetNetStatusInfo(mContext)) {
					// Message 1 has no case in the handler, so the next line hides the loading
					// view directly.
					handler.sendEmptyMessage(1);
					loading.setVisibility(View.GONE);
				} else {
					if(id==null){
						loading.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "请先登陆，才能查看百科内容",
								Toast.LENGTH_SHORT).show();
					}else{
						// Each time the page becomes visible, the list is reloaded from page one.
						GetTrainActivityListData();
					}
					
				}
			}
		} else {
			super.onStop();
		}
	}

	// Starts the first load before attaching listeners, so a refresh gesture has no handler until
	// this has run once.
	private void GetTrainActivityListData() {
		pullData();		
		lv_mytrainactivity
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
		lv_mytrainactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long rowId) {
				if (list.size() > 0) {
					// the pull-to-refresh header occupies position 0
					String id = list.get(position - 1).get("Id").toString();
					Intent intent = new Intent();
					intent.setClass(getActivity(), TrainActivtyDetailsByKePuStudyActivity.class);
					intent.putExtra("Id", id);					
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "暂无数据...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void upData() {
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		// The page number is advanced before the request and the current sequence is captured
		// without bumping it. Several pull-ups after the same pull-down are therefore all
		// accepted.
		page++;
		final int seq = requestSeq;
		String url = Constants.GetTRAINLISE;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		// Asks for page number page, with ten items per page.
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Drops a reply from before the latest pull-down. For example, pullData
						// moves requestSeq from 1 to 2, and a pull-up started at seq 1 that
						// answers afterwards is ignored.
						if (seq != requestSeq) {
							return;
						}
						// Rolls back the page so the next pull-up asks for the same page again:
						// page 2 fails, page returns to 1, and the next pull-up requests 2.
						page--;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips += "无法加载更多数据...";
						Toast.makeText(getActivity(), errorInformationTips, Toast.LENGTH_SHORT)
								.show();
						// Rebinding the unchanged list ends the pull-up indicator through
						// BindData.
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						if (seq != requestSeq) {
							return;
						}
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						ParseJsonAndGetData(json);
					}
				});

		myHttpClientHandler.StartAsyncHttpRequest();
	}

	protected void pullData() {
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		page = 1;
		// The adapter was built over this same list object, so clearing it empties the shown rows
		// once notified.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Pre-increment gives this load a new sequence value, which marks every older outstanding
		// reply as stale.
		final int seq = ++requestSeq;
		String url = Constants.GetTRAINLISE;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						if (seq != requestSeq) {
							return;
						}
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						// Called directly here because this path does not go through BindData.
						lv_mytrainactivity.onRefreshComplete();
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						if (seq != requestSeq) {
							return;
						}
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	// Appends the parsed items to the list and rebinds it. A reply that has already arrived is
	// bound even if the network has changed since.
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		// The toast shows only when the network is down and json is null. Any other reply,
		// including a null one with the network up, is parsed.
		if (!GetNetStatus.GetNetStatusInfo(mContext) && json == null) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} 
			else
			{
			Type type = new TypeToken<BasicResult<List<TrainListInfo>>>() {
			}.getType();

			BasicResult<List<TrainListInfo>> trainInfoList = gson.fromJson(
					json, type);
			List<TrainListInfo> trainInfoListData = trainInfoList.getResult();
			// A null or empty result adds no rows, so a first page with nothing in it leaves list
			// empty.
			if (trainInfoListData != null && trainInfoListData.size() > 0) {
				for (int i = 0; i < trainInfoListData.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Title", trainInfoListData.get(i).getName());
					// Keeps the first ten characters of the start date's string form. A string
					// shorter than ten characters throws here.
					map.put(
							"Time",
							trainInfoListData.get(i).getStartDate().toString()
									.substring(0, 10));
					map.put("Id", trainInfoListData.get(i).getId());
					list.add(map);
				}
			}
			// Message 0 hides the loading view. Messages 1 and 2 have no handler case, so both
			// branches below end in the same BindData call.
			handler.sendEmptyMessage(0);
			if (list.size() == 0) {
				handler.sendEmptyMessage(1);
				BindData(list);
			} else {
				handler.sendEmptyMessage(2);
				BindData(list);
			}
		}
	}

	// Builds the adapter once per view and afterwards only notifies it. onRefreshComplete must run
	// after each load, or the pull indicator keeps spinning.
	protected void BindData(List<HashMap<String, Object>> list2) {
		// The adapter wraps the shared list by reference, so later loads only need a notify.
		if (adapter == null) {
			adapter = new SimpleAdapter(view.getContext(), list2,
					R.layout.list_mytrainactivity, new String[] { "Title", "Time" },
					new int[] { R.id.tv_traimactivitytitle,
							R.id.tv_traimactivitytime });
			lv_mytrainactivity.setAdapter(adapter);
		}
		lv_mytrainactivity.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

}
