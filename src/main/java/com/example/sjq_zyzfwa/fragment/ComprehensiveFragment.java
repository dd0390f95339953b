/*
 * Shows a list of members fetched from a URL built from a stored district code, with a
 * pull-to-refresh list, a loading panel, an empty view, a status text for timeouts or no results,
 * and a list footer. Views are bound first, then a connectivity receiver is registered, and then
 * the first page is requested, or the empty view is shown when offline. pullData parses the JSON
 * reply into the shared hashMaps rows and hands them to BindData, which builds a new adapter and
 * chooses which status view to show. Most visibility changes go through numbered handler messages,
 * which run in the order they are sent.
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
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.ComprehensiveAdapter;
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

@SuppressLint("HandlerLeak") public class ComprehensiveFragment extends BaseFragment {
	private Context context;
	private int typeCode = 0;
	/**
	 * District code read from storage and sent as the districtCode query value; refreshList reads
	 * it again before reloading.
	 */
	private String loadParentname;
	private PullToRefreshListView listview;
	private ComprehensiveAdapter adapter;
	private RelativeLayout progressDialog;
	private View footerView;
	private TextView listfooter, connection_timeout;
	/**
	 * Message codes: 0 hides the loading panel, 1 shows the empty view, 2 notifies the adapter, 3
	 * hides the empty view, 4 hides the status text, 5 shows it under a condition, 7 may show the
	 * footer and 8 hides it. The no-argument Handler binds to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
				// The status text appears only when there are no rows and the empty view is
				// hidden, so the two views are never shown together by this message.
				if (hashMaps.size() <= 0
						&& empty.getVisibility() == View.GONE) {
					connection_timeout.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				// The footer needs more than 10 rows in total: appending a page of 5 to 10
				// existing rows gives 15, so it shows, but a first page of 5 does not.
				if (hashMaps.size() > 10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 8:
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

	@Override protected View onInitView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_comprehensive, container,
				false);
		// Views and context must be bound before the receiver is registered, because its callback
		// reads context, empty and connection_timeout.
		Initialization(view);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, filter);
		MonitorControls();
		if (HttpUtils.isNetworkConnected(context)) {
			pullData(false);
		} else {
			// Offline at start: hide the loading panel, then show the empty view instead of
			// requesting data.
			handler.sendMessage(handler.obtainMessage(0));
			handler.sendMessage(handler.obtainMessage(1));
		}
		return view;
	}

	@Override public void onDestroyView() {
		// Pairs with the registerReceiver call in onInitView so the receiver is removed together
		// with the view.
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	private void Initialization(View view) {
		this.context = getActivity();
		loadParentname = StreamUtil.loadParentname(context);
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);
		connection_timeout = (TextView) view
				.findViewById(R.id.connection_timeout);
		empty = (TextView) view.findViewById(R.id.empty);
		// Queued before any data arrives so the list starts without the empty view.
		handler.sendMessage(handler.obtainMessage(3));
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		ListView lv = listview.getRefreshableView();
		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The false argument makes the footer row not selectable.
		lv.addFooterView(footerView, null, false);
		// With pulling disabled, the refresh callbacks below fire only if the mode is changed
		// later.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		handler.sendMessage(handler.obtainMessage(4));
		handler.sendMessage(handler.obtainMessage(8));
	}

	private void MonitorControls() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (HttpUtils.isNetworkConnected(context)) {
					pullData(false);
				} else {
					// Offline: rebind the rows already held; BindData then shows the empty view if
					// there are none.
					BindData(hashMaps, false);
				}
			}

			@Override public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (HttpUtils.isNetworkConnected(context)) {
					pullData(true);
				} else {
					BindData(hashMaps, true);
				}
			}
		});
	}

	/**
	 * Rows shared by every request; each holds "Image", "Name" and "ID", and the adapter is built
	 * on this same list.
	 */
	List<Map<String, Object>> hashMaps = new ArrayList<Map<String, Object>>();

	/**
	 * flag true appends the parsed page to hashMaps; false replaces its contents. Binding happens
	 * inside the reply callback, not before this method returns.
	 */
	public void pullData(final boolean flag) {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

			@Override public String onFromHttpListen(String result) {
				if (result != null && !result.equals("")) {
					Gson gson = new Gson();

					try {
						Type type = new TypeToken<BasicResult<List<LeagueMemberInfo>>>() {
						}.getType();
						BasicResult<List<LeagueMemberInfo>> serviceDetailsList = gson
								.fromJson(result, type);
						// An empty result clears the rows and binds once here, then binds again
						// after the try block.
						if (serviceDetailsList.getResult().size() == 0) {
							hashMaps.clear();
							BindData(hashMaps, flag);
						} else {
							List<LeagueMemberInfo> servresult = serviceDetailsList
									.getResult();
							// Fewer than 10 results queue message 7, which still needs more than
							// 10 total rows to show the footer.
							if (servresult.size() < 10) {
								handler.sendMessage(handler
										.obtainMessage(7));
							} else {
								handler.sendMessage(handler
										.obtainMessage(8));
							}
							if (servresult.size() > 0) {
								if (flag) {
									for (LeagueMemberInfo info : servresult) {
										Map<String, Object> hashMap1 = new HashMap<String, Object>();
										hashMap1.put("Image", info.PhotoUrl);
										hashMap1.put("Name", info.RealName);
										hashMap1.put("ID", info.Id);
										hashMaps.add(hashMap1);
									}
								} else {
									hashMaps.clear();
									for (LeagueMemberInfo info : servresult) {
										Map<String, Object> hashMap1 = new HashMap<String, Object>();
										hashMap1.put("Image", info.PhotoUrl);
										hashMap1.put("Name", info.RealName);
										hashMap1.put("ID", info.Id);
										hashMaps.add(hashMap1);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// On a parse failure the loading panel is hidden, the status text is set
						// to the timeout message, and the early return skips the binding below.
						handler.sendMessage(handler.obtainMessage(0));
						listview.onRefreshComplete();
						connection_timeout.setText(R.string.connection_timeout);
						handler.sendMessage(handler.obtainMessage(5));
						return null;
					} finally {
						// Runs on both the success and the failure path, so the shared static
						// result string is cleared after each parse.
						NetworkRequestUtils.setResultStr("");
					}
					handler.sendMessage(handler.obtainMessage(0));
					BindData(hashMaps, flag);
				} else {
					// A null or empty reply is treated as a timeout, and the old rows stay bound.
					handler.sendMessage(handler.obtainMessage(0));
					connection_timeout.setText(R.string.connection_timeout);
					handler.sendMessage(handler.obtainMessage(5));
				}
				return null;
			}
		});
		System.out.println("==1=地址=="+ Constants.STARVOLUNTEERS+typeCode+"&districtCode=" + loadParentname);
		requestUtils.getUserFromHttp(Constants.STARVOLUNTEERS+typeCode+"&districtCode=" + loadParentname);
		// Sent on every request: after 15 seconds the loading panel hides, and the status text
		// shows if there are still no rows and the empty view is hidden.
		handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
		handler.sendMessageDelayed(handler.obtainMessage(5), 15000);
	}

	// 广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {

			// 网络管理器
			ConnectivityManager manager = (ConnectivityManager) ComprehensiveFragment.this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return;
			}
			NetworkInfo[] infos = manager.getAllNetworkInfo();
			// Only the first network in the CONNECTED state is handled; the return after it ends
			// the scan.
			for (int i = 0; i < infos.length; ++i) {
				NetworkInfo.State state = infos[i].getState();
				if (NetworkInfo.State.CONNECTED == state) {
					if (empty.getVisibility() == View.VISIBLE ) {
						pullData(false );
					}
					// Reloads only when the status text equals this fixed literal, not when it
					// holds the no-results message.
					if (connection_timeout.getVisibility() == View.VISIBLE && connection_timeout.getText().equals("网络连接超时")) {
						pullData(false);
					}return;
			
				}
			}
		}
	};
	public TextView empty;;

	/**
	 * Assumes BindData has already created the adapter; otherwise adapter is null here.
	 */
	public void NoticeAdapter() {
		progressDialog.setVisibility(View.GONE);
		listview.onRefreshComplete();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void BindData(List<Map<String, Object>> mapList, boolean flag) {
		handler.sendMessage(handler.obtainMessage(0));
		// A new adapter is built on each bind, wrapping the list passed in rather than a copy.
		adapter = new ComprehensiveAdapter(context, mapList);
		listview.onRefreshComplete();
		if (HttpUtils.isNetworkConnected(context)) {
			handler.sendMessage(handler.obtainMessage(3));
			handler.sendMessage(handler.obtainMessage(4));
			// Message 3 is queued before 5, so the empty view is hidden when message 5 checks it,
			// and the no-results text can show.
			if (mapList.size() <= 0) {
				connection_timeout.setText(R.string.no_related_players);
				handler.sendMessage(handler.obtainMessage(5));
			} else {
				connection_timeout.setText(R.string.connection_timeout);
			}

			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// Offline with cached rows: show them and leave the empty view hidden; with none, show
			// the empty view.
			if (adapter.getCount() > 0) {
				listview.onRefreshComplete();
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(1));
			}
		}
	}

	public void refreshList() {
		// Picks up a changed district code before reloading the first page and replacing the
		// current rows.
		loadParentname = StreamUtil.loadParentname(context);
		pullData(false);
	}
}
