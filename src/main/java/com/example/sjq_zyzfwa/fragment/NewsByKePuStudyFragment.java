/*
 * Builds a list screen for the logged-in user. onInitView inflates the layout and reads the user
 * id from MyApplication; only when there is a network connection and the id is non-null does it
 * call GetNewsByKePuStudy, and otherwise it shows a toast and hides the loading panel.
 * GetNewsByKePuStudy starts a NetworkRequestUtils request, binds a SimpleAdapter over a list of
 * maps to the ListView, and opens NewsDetailsByKePuStudyActivity with the tapped row. All
 * visibility changes go through the handler's what codes.
 */
package com.example.sjq_zyzfwa.fragment;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.NewsDetailsByKePuStudyActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.NetworkRequestInfo;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsByKePuStudyFragment extends BaseFragment {

	private ListView lv_newsbykepustudy; // listview控件

	String id; // 当前用户的id

	MyApplication application;

	private LinearLayout loading;
	private Context mContext;// 上下文先关
	private TextView tv_nodatatext;// 加载无数据显示的控件

	// 自定义消息用来更新UI信息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 收到更新UI消息后更新对应的UI控件
			switch (msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			case 1:
				tv_nodatatext.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_nodatatext.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取fragment视图
		View view = inflater
				.inflate(R.layout.newsbykepustudy, container, false);

		application = (MyApplication) getActivity().getApplication();
		id = application.getId();

		// 获取上下文
		mContext = getActivity().getApplicationContext();
		// 提示加载空间
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		// 没有数据显示的控件
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		// The text is hidden at start, and only a what=1 message shows it.
		tv_nodatatext.setVisibility(View.GONE);

		// 判断是否有网络连接
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else if (id == null) {
			Toast.makeText(mContext, "请先登陆，才能查看百科挂图内容",
					Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {

			// 百科挂图请求处理
			GetNewsByKePuStudy(view);

		}

		return view;
	}

	// 百科挂图请求处理
	private void GetNewsByKePuStudy(View view) {

		// The list is final because the item click listener reads it when a row is tapped.
		final List<Map<String, Object>> newsByKePuStudyList;

		lv_newsbykepustudy = (ListView) view
				.findViewById(R.id.lv_newsbykepustudy);
		
		String url1 = null;
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils();
		mNetworkRequestUtils.setmFromHttpListen(new FromHttpListen() {
			@Override
			public String onFromHttpListen(String FromHttp) {
				String strJson = null;
				if (FromHttp != null) {
					// 结果暂不解析，仅创建解析器和类型
					Gson gson = new Gson();
					Type type = new TypeToken<BasicResult<NetworkRequestInfo>>() {}.getType();
				}
				return strJson;
			}
		});
		mNetworkRequestUtils.getUserFromHttp(url1);
		newsByKePuStudyList = new ArrayList<Map<String, Object>>();

		// The loading panel is hidden before the adapter is set. An empty list also sends what=1,
		// so the no-data text shows in place of rows.
		handler.sendEmptyMessage(0);
		if (newsByKePuStudyList.size() == 0) {
			handler.sendEmptyMessage(1);

		}
		// 创建适配器
		SimpleAdapter mNewsBykepuStudyAdapter = new SimpleAdapter(view
				.getContext(), newsByKePuStudyList,
				R.layout.list_newsbykepustudy, new String[] { "Title",
						"Ardess", "Time" }, new int[] {
						R.id.tv_titlebykepustudynews,
						R.id.tv_addressbykepustudynews,
						R.id.tv_timebykepustudynews });

		lv_newsbykepustudy.setAdapter(mNewsBykepuStudyAdapter);
		lv_newsbykepustudy
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 被点击子项的内容
						List<Map<String, Object>> newsByKePuStudyDate = new ArrayList<Map<String, Object>>();
						// 给新建的数据集合添加内容
						newsByKePuStudyDate
								.add((Map<String, Object>) newsByKePuStudyList
										.get(position));
						Intent intent = new Intent();
						intent.setClass(
								getActivity(),
								NewsDetailsByKePuStudyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Data",
								(Serializable) newsByKePuStudyDate);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
	}

}
