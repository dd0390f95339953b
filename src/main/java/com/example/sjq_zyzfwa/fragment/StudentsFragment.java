/*
 * Loads a list of member records for the saved district code and shows them through
 * StudentsAdapter, reloading on connectivity changes. pullData sends the request through
 * NetworkRequestUtils. Its callback parses the JSON, fills hashMaps (appending when b is true,
 * replacing when false) and calls BindData, which builds a new adapter on each call. Visibility
 * changes go through numbered handler messages, such as 0 to hide the progress layout and 5 to
 * show the timeout text. A receiver registered in onInitView and unregistered in onDestroyView
 * reloads when a network connects while the empty or timeout text is showing.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.StudentsAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.LeagueMemberInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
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
 * 小同志们
 */
@SuppressLint("HandlerLeak")
public class StudentsFragment extends BaseFragment {
	private PullToRefreshListView listview;
	private RelativeLayout progressDialog;
	private TextView connection_timeout; // 网络超时!
	private List<Map<String, Object>> hashMaps =new ArrayList<Map<String,Object>>(); // 准备数据
	private StudentsAdapter adapter; // 数据适配器
	private View footerView; // 脚布局
	/**
	 * Stays 1 in this class; it is appended to the request URL right after
	 * Constants.STARVOLUNTEERS.
	 */
	private int typeCode = 1; // 请求类型编码
	private Context context;
	/**
	 * District code read through utils.StreamUtil.loadParentname; refreshList reads it again
	 * before reloading.
	 */
	private String loadParentname;
	private TextView listfooter;
	public TextView empty; // 加载数据，稍后片刻...
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.main_students, container, false);
		// Initialization must run first, because it sets context, which the receiver registration
		// and the network check below use.
		Initialization(view);
		
		//监听网络状态
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, iFilter);
		
		//监听操作
		MonitorControls();
        if(HttpUtils.isNetworkConnected(context)){
            pullData(false);
        } else {
            // Offline at start: message 0 hides the progress layout and message 1 shows the empty
            // text.
            handler.sendMessage(handler.obtainMessage(0));
            handler.sendMessage(handler.obtainMessage(1));
        }
		return view;
	}
	
	//初始控件
	private void Initialization(View view) {
		context=getActivity();
		loadParentname = com.example.sjq_zyzfwa.utils.StreamUtil.loadParentname(context);
		progressDialog = (RelativeLayout) view.findViewById(R.id.progressDialog);
        empty= (TextView) view.findViewById(R.id.empty);
		connection_timeout = (TextView) view.findViewById(R.id.connection_timeout);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        ListView lv=listview.getRefreshableView();
        // 添加脚布局
		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The footer is added once and is not selectable (false); message 8 below starts it
		// hidden.
		lv.addFooterView(footerView, null, false);
		// With DISABLED the pull gestures are off, so pulling does not reach the listener set in
		// MonitorControls while this mode holds.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		handler.sendMessage(handler.obtainMessage(4));
		handler.sendMessage(handler.obtainMessage(8));
	}
	
	//控件事件
	private void MonitorControls() {
   	 	//刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (HttpUtils.isNetworkConnected(context)) {
                    pullData(false);
                } else{
                    // Offline, the current rows are rebound without a request.
                    BindData(hashMaps, false);
                }
            }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (HttpUtils.isNetworkConnected(context)) {
                    pullData(true);
                } else {
                    BindData(hashMaps, true);
                }
            }
        });

	}
	
	// 加载数据，获取集合
    public void pullData(final boolean b) {
    	//请求每日星志愿者
        NetworkRequestUtils requestUtils=new NetworkRequestUtils();
    	requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String u) {
				// A null or empty response is treated as a timeout: the else branch hides the
				// progress layout and asks message 5 to show the timeout text.
				if (u!=null&&!u.equals("")) {
						Gson gson = new Gson();
	                    try {
	                        Type type = new TypeToken<BasicResult<List<LeagueMemberInfo>>>() {}.getType();
	                        BasicResult<List<LeagueMemberInfo>> serviceDetailsList = gson.fromJson(u, type);
	                        // An empty result clears the list whether or not b is set, so a
	                        // load-more that gets nothing also empties the rows. BindData then
	                        // runs here and again after the finally block.
	                        if (serviceDetailsList.getResult().size() <= 0) {
	                            hashMaps.clear();
	                            BindData(hashMaps, b);
	                        }else{
	                            List<LeagueMemberInfo> results = serviceDetailsList.getResult();
	                            // Message 7 checks hashMaps.size() > 10 only when it is handled,
	                            // so the footer shows for a short page only if the list then holds
	                            // more than 10 rows. For example, 10 shown rows plus 4 appended
	                            // gives 14 and shows it, while a first page of 4 leaves it hidden.
	                            if (results.size() < 10) {
	                                //显示脚布局
	                                handler.sendMessage(handler.obtainMessage(7));
	                            }else{
	                                //隐藏脚布局
	                                handler.sendMessage(handler.obtainMessage(8));
	                            }
	                            if (results.size() > 0) {
	                                // b true (load-more) appends; b false clears first, so a
	                                // refresh replaces the rows.
	                                if (b){
	                                    for (LeagueMemberInfo result : results) {
	                                        HashMap<String, Object> map = new HashMap<String, Object>();
	                                        map.put("Image", result.PhotoUrl);
	                                        map.put("Name", result.RealName);
	                                        map.put("ID",result.Id);
	                                        hashMaps.add(map);
	                                    }
	                                }else{
	                                    hashMaps.clear();
	                                    for (LeagueMemberInfo result : results) {
	                                        HashMap<String, Object> map = new HashMap<String, Object>();
	                                        map.put("Image", result.PhotoUrl);
	                                        map.put("Name", result.RealName);
	                                        map.put("ID", result.Id);
	                                        hashMaps.add(map);
	                                    }
	                                }
	                            }
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }finally {
	                    	// Resets the shared static result in NetworkRequestUtils after every
	                    	// parse, whether the parse succeeded or threw.
	                    	NetworkRequestUtils.setResultStr("");
						}
	                    // 隐藏加载框
	                    handler.sendMessage(handler.obtainMessage(0));
	                    //设置适配器
	                    BindData(hashMaps, b);
	                    Log.i("逗逼",hashMaps.size()+"");
				} else{
					// 关闭加载框
	                    handler.sendMessage(handler.obtainMessage(0));
	                    // 显示网络超时或网络未连接
	                    connection_timeout.setText(R.string.connection_timeout);
	                    handler.sendMessage(handler.obtainMessage(5));
				}
				return null;
			}
		});
    	// The URL is Constants.STARVOLUNTEERS, then typeCode, then "&districtCode=" and the stored
    	// district code.
    	requestUtils.getUserFromHttp(Constants.STARVOLUNTEERS+typeCode+"&districtCode="+loadParentname);/*请求每日星志愿者*/
		System.out.println("=====地址===="+Constants.STARVOLUNTEERS+typeCode+"&districtCode="+loadParentname);
    	//请求15秒没数据就关闭加载框
		handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
		handler.sendMessageDelayed(handler.obtainMessage(5), 15000);
    }
	
	// 服务器请求数据后主线程操作更新UI
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE); // 设置加载框消失
				break;
			case 1:
				empty.setVisibility(View.VISIBLE); // empty显示
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 3:
				empty.setVisibility(View.GONE); // empty隐藏
				break;
			case 4:
				connection_timeout.setVisibility(View.GONE); // timeout隐藏
				break;
			case 5:
				if (hashMaps.size() <= 0 && empty.getVisibility() == View.GONE) {
					connection_timeout.setVisibility(View.VISIBLE);// 显示
				} 
				break;
			case 7:
				if (hashMaps.size() > 10) {
					if (footerView.getVisibility() == View.GONE) {
                        footerView.setVisibility(View.VISIBLE);// 显示脚布局
                    }
					if (listfooter.getVisibility() == View.GONE) {
                        listfooter.setVisibility(View.VISIBLE);// 显示脚布局
                    }
				} 
				break;
			case 8:
				if (footerView.getVisibility() == View.VISIBLE) {
                    footerView.setVisibility(View.GONE);// 隐藏脚布局
                }
				if (listfooter.getVisibility() == View.VISIBLE) {
                    listfooter.setVisibility(View.GONE);// 隐藏脚布局
                }
				break;
			default:
				break;
			}
		}
	};

    // 更新UI
    private void BindData(List<Map<String, Object>> hashMaps,boolean b) {
        // A new adapter is built on every call and set on the list, replacing the adapter from any
        // earlier call.
        adapter = new StudentsAdapter(context, hashMaps);
        listview.onRefreshComplete();
        if (HttpUtils.isNetworkConnected(context)) {
            handler.sendMessage(handler.obtainMessage(3));
            handler.sendMessage(handler.obtainMessage(4));
            // For an empty online result, the timeout view gets the no-related-players text and is
            // shown through message 5. Otherwise its text goes back to the timeout string, so a
            // later message 5 reads as a timeout.
            if (hashMaps.size() <= 0) {
                connection_timeout.setText(R.string.no_related_players);
                handler.sendMessage(handler.obtainMessage(5));
            }else{
                connection_timeout.setText(R.string.connection_timeout);
            }
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            // Offline, the adapter is set either way; with an empty list, message 3 also hides the
            // empty text.
            if(adapter.getCount()>0){
                listview.onRefreshComplete();
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else{
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                handler.sendMessage(handler.obtainMessage(3));
            }
        }
    }

    // 广播接收者监听网络发生变化
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context1, Intent intent) {

			// Uses the fragment's context field rather than the receiver's argument; the loop
			// stops at the first CONNECTED network.
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
				for (int i = 0; i < networkInfos.length; i++) {
					NetworkInfo.State state = networkInfos[i].getState();
					if (NetworkInfo.State.CONNECTED == state) {
						// 网络已连接
						if (empty.getVisibility() == View.VISIBLE) {
							pullData(false);
						}// (加载数据，稍后片刻...)
						// The shown text is compared with a literal, so this reload needs the
						// timeout text to equal that literal exactly.
						if (connection_timeout.getVisibility()==View.VISIBLE&&connection_timeout.getText().equals("网络连接超时")) {
							pullData(false);
						}
						break;
					}
				}
			}
		}
	};
    
	//重新获取区域编码后，刷新
	public void refreshList() {
		// Re-reads the district code so the reload below queries the new area and replaces the
		// list.
		loadParentname = com.example.sjq_zyzfwa.utils.StreamUtil.loadParentname(context);
		pullData(false);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerReceiver in onInitView; the receiver is registered once per created
		// view.
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}


}
