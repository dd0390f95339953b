/*
 * Shows a pull-to-refresh list of service records for one service type and the logged-in user, ten
 * records per page. onInitView reads the type id from the arguments and the user id from the
 * application. It sets up the list only when the network is up and a user id exists. Pull-down
 * calls pullData, which clears the list and requests page 1; pull-up calls upData, which requests
 * the next page. Both success paths set isrefresh and pass the JSON to ParseJsonAndGetData, which
 * appends rows to the shared list and calls BindData to attach or refresh the adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ServiceRecordInfo;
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

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ServiceByServiceDetailsFragment extends BaseFragment{
	private PullToRefreshListView lv_service;// 服务记录listview
	public SimpleAdapter adapter;// 适配器
	private Context mContext;// 上下文环境
	// Shared backing list for the adapter: pullData clears it, ParseJsonAndGetData appends to it,
	// and BindData hands this same instance to SimpleAdapter, so notifyDataSetChanged picks up
	// appended rows.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); // 适配器数据集
	private TextView tv_nodatatext;// 加载错误提示
	private LinearLayout loading;// 网络加载
	private String ServeTypeId;// 服务类型id
	private MyApplication application;// Application对象
	private String id;// id
	// Page last requested. upData raises it before the request and its error callback lowers it
	// again, so a failed load-more asks for the same page next time.
	private int page = 1;// 页数,默认为1页
	// Tells BindData whether the last successful load came from pullData (true) or from upData
	// (false).
	private boolean isrefresh = true;// 是否刷新
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.servicebyservicedetails, container, false);
		ServeTypeId = getArguments().getString("ServeTypeId");

		application = (MyApplication) getActivity().getApplication();
		id = application.getId();
		mContext = view.getContext();
		
		//网络加载
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		
		//错误提示
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		
		// Without a network or a logged-in user, Initialization is skipped: lv_service is never
		// looked up, no request is sent, and message 0 only hides the loading layout.
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
			if (id == null) {
				Toast.makeText(mContext, "请先登陆，才能查看百科内容", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(0);
			} else {
				Initialization(view);
			}
		}
		return view;
	}
	
	// 加载控件
	private void Initialization(View view) {
		lv_service = (PullToRefreshListView) view.findViewById(R.id.lv_service);
		mContext = view.getContext();
		// BOTH enables pull-down and pull-up, which the listener below routes to pullData and
		// upData; the first page is loaded right away by the next call.
		lv_service.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新
		pullData();//下拉刷新
		lv_service.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullData();//下拉刷新
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upData();//上拉刷新
			}
		});
	}

	// 下拉刷新
	public void pullData() {
		tv_nodatatext.setVisibility(View.GONE);
		// Clearing the list and resetting to page 1 happen before the request, so a failed refresh
		// binds an empty list under the error text.
		list.clear();
		page = 1;// 从第一页开始
		String Url = Constants.GetGroupHistoryList;// 服务记录查询地址
		final AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), Url, "Get", 6000);
		//第一次会传入1默认为第一页 依次增加返回10条数据
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");//每次返回10条数据
		myHttpClientHandler.SetParams("UserId", id);// 用户的id
		myHttpClientHandler.SetParams("ServeTypeId", ServeTypeId);//服务项目类型id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						BindData(list);
					}
				});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						isrefresh = true;
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	// 上拉刷新
	public void upData() {
		tv_nodatatext.setVisibility(View.GONE);
		page++;
		String Url = Constants.GetGroupHistoryList;// 服务记录查询地址
		final AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), Url, "Get", 6000);
		//第一次会传入1默认为第一页 依次增加返回10条数据
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");//每次返回10条数据
		myHttpClientHandler.SetParams("UserId", id);// 用户的id
		myHttpClientHandler.SetParams("ServeTypeId", ServeTypeId);//服务项目类型id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(String errorInformationTips) {
						page--;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// On a failed load-more the rows already shown stay, and the error goes to
						// a toast instead of the empty-state text.
						String error = errorInformationTips + "无法加载更多数据...";
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
						BindData(list);
					}
				});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						isrefresh = false;
						ParseJsonAndGetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();

	}

	// Parses a BasicResult wrapping a list of ServiceRecordInfo and appends one map per record. It
	// never clears the list, so page 1 replaces the old rows only because pullData cleared the
	// list first.
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<List<ServiceRecordInfo>>>() {
		}.getType();
		BasicResult<List<ServiceRecordInfo>> serviceList = gson.fromJson(json,
				type);
		List<ServiceRecordInfo> serviceListData = serviceList.getResult();
		if (serviceListData != null && serviceListData.size() > 0) {
			for (int i = 0; i < serviceListData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// 发布时间
				String sendDate = serviceListData.get(i).SendDate;
				// The length check guards both substrings; a null or shorter value leaves the key
				// out of the map. For text in yyyy-MM-dd HH:mm form, indices 5 to 10 give MM-dd
				// and 11 to 16 give HH:mm, shown as MM-dd~HH:mm.
				if (sendDate != null && sendDate.length() >= 16) {
					String start = sendDate.substring(5, 10);// 截取月份和日期
					String end = sendDate.substring(11, 16);// 截取时间
					String total = start + "~" + end;
					map.put("SendDate", total);
				}
				// 完成时间
				String completeDate = serviceListData.get(i).CompleteDate;
				if (completeDate != null && completeDate.length() >= 16) {
					String start = completeDate.substring(5, 10);// 截取月份和日期
					String end = completeDate.substring(11, 16);// 截取时间
					String total = start + "~" + end;
					map.put("CompleteDate", total);
				}

				// 志愿者
				map.put("ReceiveRealName", serviceListData.get(i).ReceiveRealName);
				list.add(map);
			}
		}

		handler.sendEmptyMessage(0);

		// Messages 1 and 2 have no case in the handler below, so of these three only message 0
		// changes the view, by hiding the loading layout.
		if (list.size() == 0) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(2);
		}
		BindData(list);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			}
		};
	};

	// 添加数据
	protected void BindData(List<Map<String, Object>> list) {
		// Only a full refresh makes and attaches a new adapter; a load-more notifies the attached one.
		if (isrefresh || adapter == null) {
			adapter = new SimpleAdapter(view.getContext(), list, R.layout.list_service,
					new String[] { "SendDate", "CompleteDate", "ReceiveRealName" },
					new int[] { R.id.textView100, R.id.textView200, R.id.textView300 });
			lv_service.setAdapter(adapter);
		}
		// onRefreshComplete ends the pull indicator for either direction, including after an
		// error.
		lv_service.onRefreshComplete();// 停止刷新
		adapter.notifyDataSetChanged();// 通知数据有变化
	}
}
