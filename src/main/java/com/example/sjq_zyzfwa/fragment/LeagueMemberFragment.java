/*
 * Shows a list of members for the stored district code, fetched from the server and rebound
 * through LeagueMemberAdapter. Each reply is parsed into LeagueMemberInfo objects and turned into
 * maps in hashMaps, and BindData builds a new adapter over them and chooses between the empty,
 * timeout and no-related-players notices. Visibility changes go through handler message codes, and
 * two delayed messages act as a 15-second timeout. A connectivity receiver, registered in
 * onInitView and unregistered in onDestroyView, loads again when a network connects after an
 * offline or timed-out start; refreshList rereads the district code and loads again.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.LeagueMemberAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.LeagueMemberInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LeagueMemberFragment extends BaseFragment {

	private Context context;
	private PullToRefreshListView listview;
	private TextView connection_timeout;
	private TextView empty;
	private RelativeLayout progressDialog;
	/**
	 * Rows handed to LeagueMemberAdapter, one map per member with keys Image, Name and ID; the
	 * handler's timeout and footer checks read its size.
	 */
	private List<Map<String, Object>> hashMaps = new ArrayList<Map<String, Object>>();
	private LeagueMemberAdapter adapter;
	/**
	 * Placed right after STARVOLUNTEERS in the request URL.
	 */
	private int typeCode = 3;
	private String loadParentname;
	private View footerView;
	private TextView listfooter;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_leaguemember, container,
				false);
		Initialization(view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 判断网络状态
		// Registered here and unregistered in onDestroyView, so the receiver lives as long as the
		// view.
		context.registerReceiver(receiver, intentFilter);
		MonitorControls();// 侦听
		// Offline at start, the loading view is hidden and the empty notice shown; the receiver
		// then loads when a network connects while that notice is visible.
		if (HttpUtils.isNetworkConnected(context)) {
			handler.sendMessage(handler.obtainMessage(3));
			pullData(false);
		} else {
			progressDialog.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage(1));
			listview.onRefreshComplete();
		}
		return view;
	}

	private void Initialization(View view) {
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);
		context = getActivity();
		loadParentname = StreamUtil.loadParentname(context);
		connection_timeout = (TextView) view
				.findViewById(R.id.connection_timeout);
		empty = (TextView) view.findViewById(R.id.empty);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// 创建list的底部
		ListView lv = listview.getRefreshableView();
		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		lv.addFooterView(footerView, null, false);
		// With the mode DISABLED the pull gestures are off, so loads come from start-up, the
		// receiver and refreshList.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		// 隐藏网络超时提示和列表底部
		handler.sendMessage(handler.obtainMessage(4));
		handler.sendMessage(handler.obtainMessage(7));
	}

	/**
	 * Message codes: 0 hides the loading view, 1 and 3 show or hide the empty notice, 2 refreshes
	 * the adapter, 4 and 5 hide or show the timeout notice, 6 and 7 show or hide the list footer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				empty.setVisibility(View.VISIBLE);
				break;

			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 3:
				empty.setVisibility(View.GONE);
				break;
			case 4:
				connection_timeout.setVisibility(View.GONE);
				break;
			case 5:
				// Shown only if no rows are held and the empty notice is hidden; the 15-second
				// delayed message from pullData also ends here, so after a load that filled the
				// list it does nothing.
				if (hashMaps.size() <= 0 && empty.getVisibility() == View.GONE) {
					connection_timeout.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				// Counts all held rows, not the last page: with 12 rows the footer shows, with 8
				// it stays hidden.
				if (hashMaps.size() > 10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 7:
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				if (listfooter.getVisibility() == View.VISIBLE) {
					listfooter.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	String photoUrl;

	/**
	 * 侦听
	 */
	private void MonitorControls() {
		// Online, each pull loads again; offline, the rows already held are bound again.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					if (HttpUtils.isNetworkConnected(context)) {
						pullData(false);
					} else {
						BindData(hashMaps, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 上啦加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					if (HttpUtils.isNetworkConnected(context)) {
						pullData(true);
					} else {
						BindData(hashMaps, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载网络数据
	 */
	public void pullData(final boolean bool) {
		// bool true appends the parsed members to hashMaps, false replaces them; a null or empty
		// response is skipped.
		NetworkRequestUtils mRequestUtils = new NetworkRequestUtils();
		mRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

			@Override
			public String onFromHttpListen(String resultString) {
				if (resultString != null && !resultString.equals("")) {
					Gson gson = new Gson();
					try {
						// 解析结果
						Type type = new TypeToken<BasicResult<List<LeagueMemberInfo>>>() {
						}.getType();
						BasicResult<List<LeagueMemberInfo>> mBasicResult = gson
								.fromJson(resultString, type);
						// An empty result clears the rows and binds at once; the bind after the
						// try runs too, so zero members leads to two binds.
						if (mBasicResult.getResult().size() <= 0) {
							hashMaps.clear();
							BindData(hashMaps, bool);
						} else {
							List<LeagueMemberInfo> members = mBasicResult
									.getResult();
							// Fewer than 10 members may show the footer; 10 or more hide it.
							if (members.size() < 10) {
								handler.sendMessage(handler.obtainMessage(6));
							} else {
								handler.sendMessage(handler.obtainMessage(7));
							}
							if (members.size() > 0) {// 判断是否有数据
								if (bool) {// 上拉加载，追加数据
									HashMap<String, Object> map;
									for (LeagueMemberInfo mLeagueMemberInfo : members) {
										map = new HashMap<String, Object>();
										map.put("Image",
												mLeagueMemberInfo.PhotoUrl);
										map.put("Name",
												mLeagueMemberInfo.RealName);
										map.put("ID", mLeagueMemberInfo.Id);
										hashMaps.add(map);
									}
								} else {// 直接赋值
									HashMap<String, Object> map;
									hashMaps.clear();
									for (LeagueMemberInfo mLeagueMemberInfo : members) {
										map = new HashMap<String, Object>();
										map.put("Image",
												mLeagueMemberInfo.PhotoUrl);
										map.put("Name",
												mLeagueMemberInfo.RealName);
										map.put("ID", mLeagueMemberInfo.Id);
										hashMaps.add(map);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 重置请求结果
						NetworkRequestUtils.setResultStr("");
					}
					// After each non-empty response, even one that failed to parse, the loading
					// view is hidden and the list is rebuilt from hashMaps.
					handler.sendMessage(handler.obtainMessage(0));
					BindData(hashMaps, bool);
				}
				return null;
			}
		});
		// With typeCode 3 the URL is STARVOLUNTEERS, then 3, then &districtCode= and the stored
		// district code.
		mRequestUtils.getUserFromHttp(Constants.STARVOLUNTEERS + typeCode + "&districtCode=" + loadParentname);
		System.out.println("====地址======" + Constants.STARVOLUNTEERS
				+ loadParentname);
		// These are not cancelled by a reply: after 15 seconds the loading view is hidden and, if
		// there are still no rows and no empty notice, the timeout notice appears.
		handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
		handler.sendMessageDelayed(handler.obtainMessage(5), 15000);
	}

	/**
	 * 绑定数据
	 * 
	 * @param info
	 * @param bool
	 */
	private void BindData(List<Map<String, Object>> info, boolean bool) {
		// A new adapter is built on each bind over the list passed in, which every caller here
		// passes as hashMaps.
		adapter = new LeagueMemberAdapter(context, info);
		listview.onRefreshComplete();// 关闭加载
		if (HttpUtils.isNetworkConnected(context)) {
			// 隐藏无数据提示
			handler.sendMessage(handler.obtainMessage(3));
			// 隐藏网络连接超时
			handler.sendMessage(handler.obtainMessage(4));

			// With no rows the timeout view is reused to say no related players and shown by
			// message 5, whose check passes because message 3, queued first, hides the empty
			// notice; otherwise its text is put back to the timeout wording.
			if (info.size() <= 0) {
				connection_timeout.setText(R.string.no_related_players);
				handler.sendMessage(handler.obtainMessage(5));
			} else {
				connection_timeout.setText(R.string.connection_timeout);
			}
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// Offline, the held rows are bound again; with none, the empty notice is hidden and
			// the list is left blank.
			if (adapter.getCount() > 0) {
				listview.onRefreshComplete();
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(3));
			}

		}
	}

	// 广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Uses the fragment's context rather than the broadcast one, and stops at the first
			// network found in the CONNECTED state.
			ConnectivityManager conManager = (ConnectivityManager) LeagueMemberFragment.this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null) {
				NetworkInfo[] allNetworkInfo = conManager.getAllNetworkInfo();
				for (int i = 0; i < allNetworkInfo.length; i++) {
					NetworkInfo.State state = allNetworkInfo[i].getState();
					if (NetworkInfo.State.CONNECTED == state) {
						// Loads again only when the last attempt ended with the empty notice or
						// the timeout text; the text is compared with the literal timeout wording,
						// so the no-related-players message does not trigger it.
						if (empty.getVisibility() == View.VISIBLE) {
							pullData(false);
						}
						if (connection_timeout.getVisibility() == View.VISIBLE
								&& connection_timeout.getText().equals(
										"网络连接超时")) {
							pullData(false);
						}
						return;
					}
				}
			}
		}
	};

	@Override
	public void onDestroyView() {
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * 刷新
	 */
	public void refreshList() {
		// 重新读取Parentname
		loadParentname = StreamUtil.loadParentname(context);
		// 加载网络数据
		pullData(false);
	}
}
