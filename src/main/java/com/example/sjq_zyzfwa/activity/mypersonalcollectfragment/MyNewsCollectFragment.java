/*
 * Shows the signed-in user's collected items of object type "1" in a pull-to-refresh list, fetched
 * ten per page from the collection-list endpoint. onInitView reads the user id from the
 * application and builds the views in Initialization, which starts the first fetch when online and
 * signed in. ListViewEvent then routes pull-down to pullData and pull-up to upData. Both hand the
 * reply JSON to ParseJsonAndGetData, which appends to the shared collectionInfoListData and calls
 * BindData. The isrefresh flag, set by the last request started, tells BindData whether to build a
 * new adapter. Tapping a row opens the news detail screen with that row's id, title and image URL.
 */
package com.example.sjq_zyzfwa.activity.mypersonalcollectfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.example.sjq_zyzfwa.activity.NewsDetailsActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.NewsCollectAdapter;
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

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MyNewsCollectFragment extends BaseFragment {
	private Context mContext;
	private View inflate;
	private TextView prompt;
	private ListView listView;
	// Page last requested: pullData sets it to 1, upData adds one, and a failed pull-up steps it
	// back.
	private int page;
	private NewsCollectAdapter adapter;
	private LinearLayout loading;
	private PullToRefreshListView lv_mynewscollect;
	// One list is shared by every request and by the adapter; pullData empties it and each reply
	// appends to it.
	private List<CollectionInfo> collectionInfoListData = new ArrayList<CollectionInfo>();
	private TextView tv_nodatatext;
	// Sent as the ObjectType parameter on every request from this screen.
	private String ObjectType = "1";
	private String userID; // 用户id
	// Becomes true once onInitView has built the views; setUserVisibleHint checks it before
	// touching them.
	private Boolean NoFristInitView = false;
	// pullData sets this to true and upData sets it to false; BindData reads it to decide whether
	// to build a new adapter.
	private boolean isrefresh = true;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mynewscollect, container, false);
		// mContext must be set before Initialization, because GetNetStatus reads it.
		mContext = getActivity();

		// 从application里获取保存的 Id
		
	    MyApplication application = (MyApplication) getActivity().getApplication();
	    this.userID = application.getId();
	    
		Initialization(view); // 初始化控件
		NoFristInitView = true;
		// Initialization has already started the first fetch under the same condition, so this
		// branch only registers listeners, or hides the loading view when offline or signed out.
		if (!GetNetStatus()) {
			loading.setVisibility(View.GONE);
		} else if (userID == null) {
			Toast.makeText(getActivity().getApplicationContext(), "请先登陆，才能查看视频内容", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		} else {
			ListViewEvent();
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// This flag is set only after onInitView, so views exist here. The list is reloaded
			// only while it is still empty and the first load has ended.
			if (NoFristInitView && loading.getVisibility() != View.VISIBLE) {
				if (collectionInfoListData.size() == 0) {
					if (!GetNetStatus.GetNetStatusInfo(mContext)) { // 判断网络
						// The handler has no case for message 1, so the loading view is hidden
						// directly on the next line.
						handler.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					} else if (userID == null) {
						loading.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "请先登陆，才能查看内容...", Toast.LENGTH_SHORT).show();
					} else {
						// Registers the listeners, then reloads from page 1.
						ListViewEvent();
						pullData(ObjectType, userID);
					}
				}
			}
		} else {
			super.onPause();
		}
	}

	private void Initialization(View view) {

		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext); // 网络异常提示布局
		tv_nodatatext.setVisibility(View.GONE);
		lv_mynewscollect = (PullToRefreshListView) view.findViewById(R.id.lv_mynewscollect);
		listView = lv_mynewscollect.getRefreshableView(); // 得到ListView对象
		
		// The prompt lives in a header row, so it stays inside the list even when the adapter is
		// empty; BindData shows or hides it.
		inflate = View.inflate(mContext, R.layout.activity_temporarily_data, null); // 当加入HeadView后,原无数据提示就被覆盖了
		prompt = (TextView) inflate.findViewById(R.id.prompt);
		listView.addHeaderView(inflate); // 添加无数据提示
		lv_mynewscollect.setMode(Mode.BOTH); // 设置上拉加载，下拉刷新

		// The first page is requested before ListViewEvent sets the refresh listeners; the reply
		// is handled by the callbacks that pullData sets itself.
		if (GetNetStatus() && userID != null) {
			pullData(ObjectType, userID); // 下拉获取数据
		}
	}

	private void ListViewEvent() {
		// 下拉刷新,上拉加载监听
		lv_mynewscollect.setOnRefreshListener(new OnRefreshListener2<ListView>() {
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
		lv_mynewscollect.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A tap on the header prompt row yields no CollectionInfo, so the exception
					// from reading it is caught and nothing opens.
					CollectionInfo item = (CollectionInfo) parent.getItemAtPosition(position); // 点击的时候获取被点击item的内容
					System.out.println("======item=" + item);
					Intent in = new Intent();
					in.setClass(mContext, NewsDetailsActivity.class);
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
	protected void upData(String ObjectType, String userID) {
		tv_nodatatext.setVisibility(View.GONE); // 隐藏网络提示信息
		// page is raised before the request so the server receives the next index: after a
		// pull-down page is 1, and the first pull-up asks for pageindex 2 with pagesize 10.
		page++;
		isrefresh = false;

		String url = Constants.GetCOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(), url, "Get", 10000);
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page)); // 第几页
		myHttpClientHandler.SetParams("pagesize", "10"); // 每页几个数据
		myHttpClientHandler.SetParams("ObjectType", ObjectType); // 数据类型
		myHttpClientHandler.SetParams("UserId", userID); // 用户Id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				// Undoes the raise so the same page is asked for again: for example, a failure at
				// 3 goes back to 2, and the next pull-up requests 3 again.
				if (page > 0) {
					page = page - 1;
				}
				loading.setVisibility(View.GONE); // 隐藏加载图标
				tv_nodatatext.setVisibility(View.GONE);
				// Rebinding the unchanged list ends the pull animation through BindData.
				BindData(collectionInfoListData);
			}
		});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				ParseJsonAndGetData(json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();// 开始请求
	}

	// 下拉刷新数据
	protected void pullData(String ObjectType, String userID) {
		tv_nodatatext.setVisibility(View.GONE); // 隐藏网络提示信息
		page = 1;
		// The list is emptied when the request starts, not when the reply comes, so a failed
		// pull-down leaves the list empty.
		collectionInfoListData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isrefresh = true;
		String url = Constants.GetCOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(), url, "Get", 10000);
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page)); // 第几页
		myHttpClientHandler.SetParams("pagesize", "10"); // 每页几个数据
		myHttpClientHandler.SetParams("ObjectType", ObjectType); // 数据类型
		myHttpClientHandler.SetParams("UserId", userID); // 用户Id
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				loading.setVisibility(View.GONE); // 隐藏加载图标
				// The error text is shown only when nothing is listed and the header prompt is
				// hidden, so the two messages never appear together.
				if (collectionInfoListData.size() == 0) {
					if (prompt.getVisibility() == View.GONE) {
						tv_nodatatext.setVisibility(View.VISIBLE);
					} else {
						tv_nodatatext.setVisibility(View.GONE);
					}
				} else {
					tv_nodatatext.setVisibility(View.GONE);
				}

				// This path does not call BindData, so the pull animation is ended here.
				lv_mynewscollect.onRefreshComplete();
				tv_nodatatext.setText(errorInformationTips);
			}
		});

		myHttpClientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE); // 隐藏加载图标
				tv_nodatatext.setVisibility(View.GONE);
				ParseJsonAndGetData(json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();// 开始请求
	}

	// Json解析
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<List<CollectionInfo>>>() {
		}.getType();
		// Parses the reply as a BasicResult wrapping the item list. Because pullData has already
		// emptied the list, a pull-down reply replaces the rows and a pull-up reply adds after
		// them.
		BasicResult<List<CollectionInfo>> collectionInfoList = gson.fromJson(json, type);

		// The field starts non-null and is reassigned only here, so the else branch is the usual
		// path; a null result adds nothing.
		if (collectionInfoListData == null) {
			collectionInfoListData = collectionInfoList.getResult();
		} else {
			List<CollectionInfo> result = collectionInfoList.getResult();
			if (result != null) {
				collectionInfoListData.addAll(result);
			}
		}

		// Message 0 is the only code the handler acts on; it hides the loading view once the queue
		// reaches it.
		handler.sendEmptyMessage(0);

		if (collectionInfoListData != null && collectionInfoListData.size() == 0) {
			handler.sendEmptyMessage(1);
			BindData(collectionInfoListData);
		} else {
			handler.sendEmptyMessage(2);
			BindData(collectionInfoListData);
		}
	}

	// 绑定数据
	protected void BindData(List<CollectionInfo> collectionInfoListData) {
		// A pull-down makes isrefresh true, so a new adapter wraps the same shared list; after a
		// pull-up the existing adapter is kept and notified.
		boolean isNewAdapter = isrefresh || adapter == null;
		if (isNewAdapter) {
			adapter = new NewsCollectAdapter(view.getContext(), collectionInfoListData);
		}
		// With no rows, the header prompt shows unless the network error text is already visible,
		// so only one message appears.
		if (collectionInfoListData.size() == 0) {
			if (tv_nodatatext.getVisibility() == View.GONE) {
				prompt.setVisibility(View.VISIBLE);
			} else {
				prompt.setVisibility(View.GONE);
			}
		} else {
			prompt.setVisibility(View.GONE);
		}

		// A new adapter is installed only after a pull-down or when none exists yet. After a
		// pull-up the adapter already on the list stays.
		if (isNewAdapter) {
			lv_mynewscollect.setAdapter(adapter); // 设置Adapter
		}
		lv_mynewscollect.onRefreshComplete(); // 刷新动画消失

		// Runs on both paths, so rows a pull-up appends appear in the kept adapter.
		adapter.notifyDataSetChanged(); // 通知Adapter数据更新
	}

	/**
	 * 检测网络是否连接上
	 */
	public boolean GetNetStatus() {
		// Returns true when an active network exists and the background data setting allows use;
		// mContext must already be set.
		Boolean isNetService = false;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && manager.getBackgroundDataSetting()) {
			isNetService = true;
		}
		return isNetService;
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
