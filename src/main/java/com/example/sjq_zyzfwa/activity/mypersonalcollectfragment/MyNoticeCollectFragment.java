/*
 * Shows the signed-in user's collected items of object type "2" in a pull-to-refresh list, and a
 * tap on a row opens the announcement detail screen with that row's id, title and image URL.
 * onInitView reads the user id, builds the views in Initialization (which fetches page 1 when
 * online and signed in), and registers listeners through ListViewEvent. pullData and upData send
 * paged requests of ten, and their success callbacks set isrefresh just before passing the JSON to
 * ParseJsonAndGetData. That method appends to the shared collectionInfoListData and calls
 * BindData. A failed pull-down also runs BindData, so its prompt logic runs and the pull animation
 * ends.
 */
package com.example.sjq_zyzfwa.activity.mypersonalcollectfragment;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.AnnouncementDetailsActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.NoticeCollectAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CollectionInfo;
import com.example.sjq_zyzfwa.fragment.BaseFragment;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class MyNoticeCollectFragment extends BaseFragment {
	private Context mContext;
	private View inflate;
	private TextView prompt;
	private ListView listView;
	// Page last requested: set to 1 by pullData, raised by upData, and lowered by one when either
	// request fails.
	private int page;
	private NoticeCollectAdapter adapter;
	private LinearLayout loading;
	private PullToRefreshListView lv_mynoticecollect;
	// Shared by every request and by the adapter; pullData empties it and replies append to it.
	List<CollectionInfo> collectionInfoListData = new ArrayList<CollectionInfo>();
	private TextView tv_nodatatext;
	// Sent as the ObjectType parameter on every request from this screen.
	private String ObjectType = "2";
	// Set in the success callbacks: true for a pull-down reply, false for a pull-up reply;
	// BindData reads it.
	private boolean isrefresh = true;
	private String userID; // 用户id
	// Becomes true once onInitView has built the views; setUserVisibleHint checks it before using
	// them.
	private Boolean NoFristInitView = false;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mynoticecollect, container, false);
		// mContext must exist before Initialization, which passes it to the network check.
		mContext = view.getContext();

		MyApplication application = (MyApplication) getActivity().getApplication();
		this.userID = application.getId(); // 从application获取用户Id

		Initialization(view); // 初始化
		NoFristInitView = true;

		if (!GetNetStatus.GetNetStatusInfo(mContext)) { // 判断网络
			// sendEmptyMessage queues message 0, so the loading view is hidden after this method
			// returns, not at once.
			handler.sendEmptyMessage(0);
		} else if (userID == null) {
			Toast.makeText(getActivity().getApplicationContext(), "请先登陆，才能查看视频内容", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		} else {
			ListViewEvent();
		}

		return view;

	}

	private void Initialization(View view) {
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext); // 网络异常提示布局
		tv_nodatatext.setVisibility(View.GONE);
		lv_mynoticecollect = (PullToRefreshListView) view.findViewById(R.id.lv_mynoticecollect);
		listView = lv_mynoticecollect.getRefreshableView(); // 得到ListView对象
		inflate = View.inflate(mContext, R.layout.activity_temporarily_data, null);// 当加入HeadView后,原无数据提示就被覆盖了
		prompt = (TextView) inflate.findViewById(R.id.prompt);
		listView.addHeaderView(inflate); // 添加无数据提示
		lv_mynoticecollect.setMode(Mode.BOTH); // 设置上拉加载，下拉刷新

		// Page 1 is requested before ListViewEvent sets the refresh listeners; pullData's own
		// callbacks handle the reply.
		if (GetNetStatus.GetNetStatusInfo(mContext) && userID != null) {
			pullData(ObjectType, userID); // 下拉获取数据
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The list is reloaded only while it is still empty and the first load has ended.
			if (NoFristInitView && loading.getVisibility() != View.VISIBLE) {
				if (collectionInfoListData.size() == 0) {
					if (!GetNetStatus.GetNetStatusInfo(mContext)) { // 判断网络
						// The handler has no case for message 1, so the next line hides the
						// loading view directly.
						handler.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					} else if (userID == null) {
						loading.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "请先登陆，才能查看内容...", Toast.LENGTH_SHORT).show();
					} else {
						ListViewEvent();
						pullData(ObjectType, userID);
					}
				}

			}
		} else {
			super.onPause();
		}
	}

	private void ListViewEvent() {
		// 下拉刷新,上拉加载监听
		lv_mynoticecollect.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullData(ObjectType, userID);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upData(ObjectType, userID);
			}

		});

		// 设置listview点击事件
		lv_mynoticecollect.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A tap on the header prompt row yields no CollectionInfo, so the exception
					// from reading it is caught and nothing opens.
					CollectionInfo item = (CollectionInfo) parent.getItemAtPosition(position); // 点击的时候获取被点击item的内容
					Intent in = new Intent();
					in.setClass(mContext, AnnouncementDetailsActivity.class);
					in.putExtra("id", item.getObjectId());
					in.putExtra("title", item.getTitle());
					in.putExtra("imageUrl", item.getImageUrl());
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 上拉加载
	protected void upData(String objectType, String userID) {
		tv_nodatatext.setVisibility(View.GONE); // 隐藏网络提示信息
		// For example, after a pull-down page is 1, so this request asks for pageindex 2.
		page++;

		String url = Constants.GetCOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page)); // 第几页
		myHttpClientHandler.SetParams("pagesize", "10"); // 每页几个数据
		myHttpClientHandler.SetParams("ObjectType", ObjectType); // 数据类型
		myHttpClientHandler.SetParams("UserId", userID); // 用户Id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				// Steps back by one so the next pull-up asks for the same page again: a failure at
				// 2 returns page to 1.
				page = page - 1;
				loading.setVisibility(View.GONE); // 隐藏加载图标
				// Error text appears only when nothing is listed and the header prompt is hidden.
				if (collectionInfoListData.size() == 0) {
					if (prompt.getVisibility() == View.GONE) {
						tv_nodatatext.setVisibility(View.VISIBLE);
					}
				}
				// This path does not call BindData, so the pull animation is ended here.
				lv_mynoticecollect.onRefreshComplete();
				tv_nodatatext.setText(errorInformationTips);
			}
		});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				// Cleared only once a reply arrives, so BindData keeps and notifies the existing
				// adapter.
				isrefresh = false;
				ParseJsonAndGetData(json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();// 开始请求
	}

	// 下拉刷新数据
	protected void pullData(String objectType, String userID) {
		tv_nodatatext.setVisibility(View.GONE); // 隐藏网络提示信息
		page = 1;
		// Emptied when the request starts, so a failed pull-down leaves the list empty.
		collectionInfoListData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		String url = Constants.GetCOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page)); // 第几页
		myHttpClientHandler.SetParams("pagesize", "10"); // 每页几个数据
		myHttpClientHandler.SetParams("ObjectType", ObjectType); // 数据类型
		myHttpClientHandler.SetParams("UserId", userID); // 用户Id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				// From 1 down to 0, so a following pull-up raises it back to 1 and asks for the
				// first page.
				page = page - 1;
				loading.setVisibility(View.GONE); // 隐藏加载图标
				tv_nodatatext.setVisibility(View.GONE);

				if (collectionInfoListData.size() == 0) {
					if (prompt.getVisibility() == View.GONE) {
						// The text is set before the view is shown, so the current error appears.
						tv_nodatatext.setText(errorInformationTips);
						tv_nodatatext.setVisibility(View.VISIBLE);
					}else{
						tv_nodatatext.setVisibility(View.GONE);
					}
				} else {
					tv_nodatatext.setVisibility(View.GONE);
				}
				// With the list unchanged, BindData ends the animation and decides whether the
				// header prompt shows; isrefresh still holds the value from the last reply.
				BindData(collectionInfoListData);
			}
		});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE); // 隐藏加载图标
				tv_nodatatext.setVisibility(View.GONE);
				// Set so BindData builds a new adapter and installs it on the list.
				isrefresh = true;
				ParseJsonAndGetData(json);

				System.out.println("===返回结果===" + json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();// 开始请求
	}

	// Json解析
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		Type type;

		// A reply that has already arrived is bound even if the network has changed since.
		if (!GetNetStatus.GetNetStatusInfo(mContext) && json == null) { // 检测网络
			Toast.makeText(getActivity().getApplicationContext(), "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0); // 隐藏加载图标
		} else {
			type = new TypeToken<BasicResult<List<CollectionInfo>>>() {
			}.getType();
			// Parses the reply as a BasicResult wrapping the item list; a null result adds nothing
			// below.
			BasicResult<List<CollectionInfo>> collectionInfoList = gson.fromJson(json, type);

			if (collectionInfoListData == null) {
				collectionInfoListData = collectionInfoList.getResult();
			} else {
				List<CollectionInfo> result = collectionInfoList.getResult();
				if (result != null) {
					collectionInfoListData.addAll(result);
				}
			}
			// Hides the loading view through the handler; messages 1 and 2 below reach its default
			// case.
			handler.sendEmptyMessage(0);
			if (collectionInfoListData.size() == 0) {
				handler.sendEmptyMessage(1);
				BindData(collectionInfoListData);
			} else {
				handler.sendEmptyMessage(2);
				BindData(collectionInfoListData);
			}
		}
	}

	// 绑定数据
	protected void BindData(List<CollectionInfo> collectionInfoListData) {
		// A new adapter wraps the same shared list after a pull-down reply, or when none exists
		// yet.
		if (isrefresh || adapter == null) {
			adapter = new NoticeCollectAdapter(view.getContext(), collectionInfoListData);
		}
		// With no rows, the header prompt shows unless the network error text is already visible.
		if (collectionInfoListData.size() == 0) {
			if (tv_nodatatext.getVisibility() == View.GONE) {
				prompt.setVisibility(View.VISIBLE);
			}else{
				prompt.setVisibility(View.GONE);
			}
		}else{
			prompt.setVisibility(View.GONE);
		}
		// Only a pull-down reply installs the adapter; after a pull-up the list keeps its adapter,
		// and the notify below shows the appended rows.
		if (isrefresh) {
		lv_mynoticecollect.setAdapter(adapter); // 设置Adapter
		}
		lv_mynoticecollect.onRefreshComplete(); // 刷新动画消失

		adapter.notifyDataSetChanged(); // 通知Adapter数据更新
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

}
