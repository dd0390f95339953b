/*
 * Shows a paged list of questions fetched over HTTP, where pull-down reloads from page 1 and
 * pull-up appends the next page of 10 rows. onInitView builds the views and loads at once when a
 * network is present. setUserVisibleHint loads again only when the list is empty and no load is
 * running. Each request first binds an empty adapter; on success ParseJsonAndGetData appends rows
 * to the shared list and BindData rebinds it, while the handler shows the no-data or offline text.
 * Tapping a row opens the detail screen with that row's Id.
 */
package com.example.sjq_zyzfwa.kepufragment;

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
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.QuestionsList;
import com.example.sjq_zyzfwa.fragment.BaseFragment;
import com.example.sjq_zyzfwa.kepuactivity.QuestionsDetailsActivity;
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
public class QuestionsFragment extends BaseFragment {
	private Context mContext;
	public SimpleAdapter adapter;
	private PullToRefreshListView lv_questions;
	// Rows shown by the list, each a map with the keys Id, Title and Time; pullData clears it and
	// upData appends to it, so it holds every page loaded since the last pull-down.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private LinearLayout loading;
	// Set true only after the views are looked up in onInitView, so that setUserVisibleHint, which
	// may run earlier, does not touch views that are still unset.
	private Boolean NoFristInitView = false;
	private String id;
	// Last page requested; upData raises it before sending its request and lowers it back if that
	// request fails.
	private int page = 1;// 页数
	private TextView tv_nodatatext;
	private MyApplication application;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.kepufragment_questions, container, false);
		application = (MyApplication) getActivity().getApplication();
		id = application.getId();
		mContext = view.getContext();
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		Initialization(view);
		// 标识为初始化完成其他地方才能操作
		NoFristInitView = true;
		// Without a network no request is made; message 1 shows the offline text and the spinner
		// is hidden.
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			handler.sendEmptyMessage(1);
			loading.setVisibility(View.GONE);
		} else {
			pullData();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so the null check in setUserVisibleHint sees the current value.
		id = application.getId();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 标识为真并且数据没有加载完成
			if (NoFristInitView && list.size() == 0
					&& loading.getVisibility() != View.VISIBLE) {
				if (!GetNetStatus.GetNetStatusInfo(mContext)) {
					handler.sendEmptyMessage(1);
					loading.setVisibility(View.GONE);
				} else {
					// With no id the spinner is hidden and no request is sent.
					if (id==null) {
						loading.setVisibility(View.GONE);
					}else{
						tv_nodatatext.setVisibility(View.GONE);
						pullData();
					}
				}
				
			}
		} else {
			// 相当于Fragment的onPause
			super.onPause();
		}
	}

	public QuestionsFragment() {
		super();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void Initialization(View view) {
		lv_questions = (PullToRefreshListView) view
				.findViewById(R.id.lv_questions);
		mContext = view.getContext();

		// BOTH turns on both gestures: pull-down for a reload and pull-up for the next page.
		lv_questions.setMode(PullToRefreshBase.Mode.BOTH);

		lv_questions
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						tv_nodatatext.setVisibility(View.GONE);
						pullData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						tv_nodatatext.setVisibility(View.GONE);
						upData();
					}
				});

		// ListView的点击事件监听
		lv_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,

					View paramView, int paramInt, long paramLong) {
				// The position is one above the list index because the pull-to-refresh list puts a
				// header row before the data; position 1 maps to list index 0.
				if (list.size() > 0) {

					Intent intent = new Intent();
					intent.putExtra("Id", list.get(paramInt - 1).get("Id")
							.toString());
					System.out
							.println("=====dasdas===="
									+ list.get(paramInt - 1).get("Id")
											.toString());
					intent.setClass(getActivity(),
							QuestionsDetailsActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 下拉刷新第一次请求
	 */
	public void pullData() {
		// 加载条
		loading.setVisibility(View.VISIBLE);
		// Old error text is hidden; then an empty adapter is bound and the list is emptied, so a
		// reload starts from a blank list at page 1.
		tv_nodatatext.setVisibility(View.GONE);
		// 绑定一个空数据
		BindNullData();
		// 将列表数据清空
		list.clear();
		// 初始化页数
		page = 1;
		// 访问地址
		String Url = Constants.GETQUESTIONLIST;
		// 初始化网络请求方法
		AsynchttpclientHandler httpclientHandler = new AsynchttpclientHandler(
				getActivity(), Url, "Get", false, 0);
		// Asks for page 1 with 10 rows per page.
		httpclientHandler.SetParams("pageindex", String.valueOf(page));
		httpclientHandler.SetParams("pagesize", "10");
		// 返回错误的时候执行的方法
		httpclientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// On failure the error text takes the place of the rows, the list stays
						// empty and the pull indicator is reset.
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						lv_questions.onRefreshComplete();
					}
				});
		// 返回正确的时候执行的方法
		httpclientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						// On success the rows are appended to the list that was just cleared.
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						ParseJsonAndGetData(json);
					}
				});
		// 开始联网
		httpclientHandler.StartAsyncHttpRequest();
	}

	/**
	 * 上拉加载
	 */
	public void upData() {
		// 加载条
		loading.setVisibility(View.VISIBLE);
		// The loaded rows are kept, but an empty adapter is bound during the request, so they
		// disappear until BindData rebinds them.
		tv_nodatatext.setVisibility(View.GONE);
		// 绑定一个空数据
		BindNullData();
		// 页数＋1
		page = page + 1;
		// 访问地址
		String Url = Constants.GETQUESTIONLIST;
		// 初始化网络请求方法
		AsynchttpclientHandler httpclientHandler = new AsynchttpclientHandler(
				getActivity(), Url, "Get", false, 0);
		// page was raised just above; for example, after pages 1 and 2 have loaded this asks for
		// page 3.
		httpclientHandler.SetParams("pageindex", String.valueOf(page));
		httpclientHandler.SetParams("pagesize", "10");
		// 返回错误的时候执行的方法
		httpclientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// 将页数-1
						page = page - 1;
						// page has already been lowered back so the next pull-up asks for the same
						// page again; for example, a failed page 3 returns page to 2.
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips += ",无法加载更多数据...";
						Toast.makeText(getActivity(), errorInformationTips, Toast.LENGTH_SHORT)
								.show();
						// Rebinding the kept list restores the rows hidden by BindNullData and
						// ends the refresh indicator.
						BindData(list);
					}
				});
		// 返回正确的时候执行的方法
		httpclientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
					@Override
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// The parsed rows are appended after the earlier pages.
						ParseJsonAndGetData(json);
					}
				});
		// 开始联网
		httpclientHandler.StartAsyncHttpRequest();
	}

	/**
	 * 从json中解析出数据
	 * 
	 * @param Json
	 */
	protected void ParseJsonAndGetData(String Json) {
		String response = Json;
		Gson gson = new Gson();
		// The TypeToken keeps the generic type, so Gson builds a BasicResult that holds a List of
		// QuestionsList.
		Type typeArch1 = new TypeToken<BasicResult<List<QuestionsList>>>() {
		}.getType();
		BasicResult<List<QuestionsList>> questionsList = gson.fromJson(
				response, typeArch1);
		// A null or empty result adds no rows.
		List<QuestionsList> questionsListData = questionsList.getResult();

		if (questionsListData != null && questionsListData.size() > 0) {
			for (int i = 0; i < questionsListData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				String time = questionsListData.get(i).getCreateDate();
				// Only the first seven characters of the creation date are shown; a ten-character
				// value keeps its first seven, while a null or shorter value becomes an empty
				// string.
				if (time != null && time.length() >= 7) {
					time = time.substring(0, 7);
					map.put("Time", time);
				} else {
					map.put("Time", "");
				}

				map.put("Id", questionsListData.get(i).getId());
				map.put("Title", questionsListData.get(i).getTitle());
				System.out.println("====标题==="+questionsListData.get(i).getTitle());
				list.add(map);

			}
		}
		// Message 0 shows the no-data text only when nothing at all has loaded; a pull-up that
		// returns no rows keeps the earlier rows and shows no message.
		if (list.size() == 0) {
			handler.sendEmptyMessage(0);
			BindData(list);
		} else {
			BindData(list);
		}
	}

	/**
	 * 绑定显示数据
	 * 
	 * @param list
	 */
	protected void BindData(List<Map<String, Object>> list) {
		try {
			// A new adapter is built on each call; the Title and Time keys fill the two text views
			// of each row, and the refresh indicator is ended.
			adapter = new SimpleAdapter(view.getContext(), list,
					R.layout.list_questions, new String[] { "Title", "Time" },
					new int[] { R.id.tv_questionstitle, R.id.tv_questionstime });
			lv_questions.setAdapter(adapter);
			lv_questions.onRefreshComplete();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 绑定一个空数据
	 */
	protected void BindNullData() {
		// Binding a new empty list clears the visible rows without changing the list field.
		List<Map<String, Object>> nulllist = new ArrayList<Map<String, Object>>();
		try {
			adapter = new SimpleAdapter(view.getContext(), nulllist,
					R.layout.list_questions, new String[] { "Title", "Time" },

					new int[] { R.id.tv_questionstitle, R.id.tv_questionstime });
			lv_questions.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			// Message 0 means no rows and message 1 means no network; both end the pull indicator.
			switch (msg.what) {
			case 0:
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("暂无此类数据...");
				lv_questions.onRefreshComplete();
				break;
			case 1:
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("请连接网络再试...");
				lv_questions.onRefreshComplete();
				break;
			}
		};
	};

}
