/*
 * Lists the user's untreated service requests in a pull-to-refresh list, fetched page by page
 * through NetworkRequestUtils and shown by a MsgAdapter. A pull-down resets pageNo to 1 and
 * replaces the rows, while a pull-up increments it and appends them; both paths end in
 * noticeAdapter. The progress, no-network, no-data and load-more footer views are switched only
 * through numbered handler messages, which the adapter is also handed. onResume reloads the list
 * when the shared Constants.CONTROLREFRESH flag equals 2.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MsgAdapter;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ServeRequest;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 未处理界面
 */
@SuppressLint("HandlerLeak")
public class UntreatedFragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Sent as pageindex. A pull-up raises it before the request, and the append path lowers it
	 * again when the body parses to null.
	 */
	public int pageNo = 1;// 请求的页数
	private RelativeLayout progressDialog;
	private MsgAdapter mAdapter;

	/** 数据总线 */
	private MyApplication application;
	private Context context;

	/** 控件 */
	private PullToRefreshListView plv_main;
	private TextView no_network;
	private TextView no_news;
	private View footerView;
	private TextView listfooter;

	/** 用户id和队长Id */
	private String userId;
	private String mCaptain;

	/**
	 * Passed by reference to MsgAdapter, so it is only cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<ServeRequest> list = new ArrayList<ServeRequest>();
	// 播放消息提示音
	public MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.untreated_list, null);
		/** 初始化界面数据 */
		Initialization(view);

		/** 监听控件 */
		MonitorControls();

		// A load runs only when the network is both connected and available; if it is connected
		// but not available, the views are left as they are.
		if (HttpUtils.isNetworkConnected(context)) {
			if (HttpUtils.isNetworkAvailable(context)) {
				pullData(false);
			}
		} else {
			// 隐藏加载进度条
			plv_main.onRefreshComplete();
			// 隐藏加载进度条
			handler.sendMessage(handler.obtainMessage(0));
			// 网络异常界面显示
			handler.sendMessage(handler.obtainMessage(1));
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断是否有需要刷新列表
		if (Constants.CONTROLREFRESH == 2) {
			if (HttpUtils.isNetworkConnected(context)) {
				if (HttpUtils.isNetworkAvailable(context)) {
					pullData(false);
				}
			} else {
				// 隐藏加载进度条
				plv_main.onRefreshComplete();
				// 通知数据源进行数据刷新
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// 隐藏加载进度条
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
	}

	/** 初始化获取数据 */
	private void Initialization(View view) {
		context = getActivity();
		application = ((MyApplication) getActivity().getApplication());

		/** 初始化控件 */
		// 得到rootView
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);
		plv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		// A transparent selector removes the highlight when a row is pressed.
		plv_main.getRefreshableView().setSelector(android.R.color.transparent);
		plv_main.setMode(PullToRefreshBase.Mode.BOTH);
		no_network = (TextView) view.findViewById(R.id.no_network);
		no_news = (TextView) view.findViewById(R.id.no_news);
		// 消除网络异常
		handler.sendMessage(handler.obtainMessage(2));

		// listView加foot
		ListView lv = plv_main.getRefreshableView();
		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The footer is added as non-selectable, and message 6 hides it until a short page
		// arrives.
		lv.addFooterView(footerView, null, false);
		/** 获取当前用户的ID和队长Id */
		userId = application.getId();
		mCaptain = application.getCaptain();
		/** 获取数据总线队长id */
		mCaptain = application.getCaptain();
		// 新请求数据时“加载更多”无效
		handler.sendMessage(handler.obtainMessage(6));
	}

	/** 监听控件 */
	private void MonitorControls() {
		// 刷新列表
		plv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageNo = 1;
				// Together with pageNo reset to 1, false makes the response replace the whole
				// list.
				pullData(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				pageNo++;
				// pageNo was already raised, so this asks for the following page, and true makes
				// its rows append.
				pullData(true);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	/** 定义一个监听handler（处理多线程） */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes are: 0 hides progress, 1 shows the no-network view, 2 hides it, 3 shows
			// the no-data view, 4 hides it, 5 and 6 show or hide the footer, and 7 hides the
			// keyboard.
			switch (msg.what) {
			case 0:
				// 隐藏加载进度条
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				if (no_news.getVisibility() == View.VISIBLE) {
					no_news.setVisibility(View.GONE);
				}
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:// 消除网络异常
				no_network.setVisibility(View.GONE);
				break;
			case 3:// 暂无数据界面显示
				if (no_network.getVisibility() == View.VISIBLE) {
					no_network.setVisibility(View.GONE);
				}
				no_news.setVisibility(View.VISIBLE);
				break;
			case 4:// 暂无数据界面消失
				no_news.setVisibility(View.GONE);
				break;
			case 5:// 设置“加载更多”可用
				// The footer appears only when more than ten rows are held. With 14 rows after a
				// last page of 4, message 5 shows it; a first page of 4 does not.
				if (list.size() > 10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 6:// 设置“加载更多”不可用
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				if (listfooter.getVisibility() == View.VISIBLE) {
					listfooter.setVisibility(View.GONE);
				}
				break;
			case 7:// 隐藏虚拟键盘
				try {
					// getCurrentFocus can be null when nothing has focus; the catch absorbs that
					// and any other failure.
					InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/** 数据请求 */
	public void pullData(final boolean isnotData) {

		// 向服务器端请求的类
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();

		// 监听接口
		requestUtils
				.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
					// 当从服务器得到数据时该方法会被调用
					@Override
					public String onFromHttpListen(String result) {

						// This is the response callback: isnotData true appends the page for a
						// pull-up, and false replaces the list.
						System.out.println("======1111===我的接收====" + result);
						// A null result skips both the parsing and noticeAdapter, so the spinner
						// and the refresh state stay as they are.
						if (result != null) {
							Gson gson = new Gson();
							try {
								Type type = new TypeToken<BasicResult<List<ServeRequest>>>() {
								}.getType();
								BasicResult<List<ServeRequest>> basicResult = gson
										.fromJson(result, type);
								if (basicResult != null) {
									List<ServeRequest> list_s = basicResult
											.getResult();
									// A missing result list counts as an empty page.
									if (list_s == null) {
										list_s = new ArrayList<ServeRequest>();
									}

									// A page of fewer than ten rows is read as the last one and
									// sends 5; a full page of ten sends 6, which hides the footer.
									if (list_s.size() < 10) {
										handler.sendMessage(handler
												.obtainMessage(5));
									} else {
										handler.sendMessage(handler
												.obtainMessage(6));
									}
									if (isnotData) {
										Iterator<ServeRequest> iterator = list_s
												.iterator();
										while (iterator.hasNext()) {
											ServeRequest servicerequest = (ServeRequest) iterator
													.next();
											list.add(servicerequest);
										}
									} else {
										// Cleared in place so that the adapter, which holds this
										// same list, sees the new rows.
										list.clear();
										if (list_s != null && list_s.size() > 0) {
											Iterator<ServeRequest> iterator = list_s
													.iterator();
											while (iterator.hasNext()) {
												ServeRequest servicerequest = (ServeRequest) iterator
														.next();
												list.add(servicerequest);
											}
										}
									}

								} else if (isnotData) {
									// A failed request gives an empty body, which parses to null.
									pageNo--;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Clears the static result in NetworkRequestUtils after every
								// parse attempt, whether it succeeded or failed.
								NetworkRequestUtils.setResultStr("");
							}
							// 通知适配器进行适配
							noticeAdapter(isnotData);
						}
						return null;
					}

				});

		// 向服务器发送ＵＲＬ请求(参数)
		requestUtils.getUserFromHttp(Constants.GETSERVEREQUESTLIST
				+ application.getId() + "&selectType=1" + "&pageindex="
				+ pageNo);
		// Logs the URL just requested: the user id, then selectType=1 and pageindex. For example,
		// pageNo 3 gives pageindex=3.
		System.out.println("===我的接收地址===" + Constants.GETSERVEREQUESTLIST
				+ application.getId() + "&selectType=1" + "&pageindex="
				+ pageNo);
	}

	/**
	 * 通知适配器刷新界面
	 */
	public void noticeAdapter(boolean isNoData) {
		// 初始化适配器
		if (mAdapter == null) {
			// Built once with the shared list and this handler, so later calls only notify it.
			mAdapter = new MsgAdapter(getActivity(), userId, mCaptain, list,
					handler, application);
		}

		// 隐藏加载进度条
		handler.sendMessage(handler.obtainMessage(0));

		plv_main.onRefreshComplete();

		// When offline, any existing rows stay and are redrawn; with no rows, the adapter is
		// cleared and the no-network view is shown.
		if (HttpUtils.isNetworkConnected(context)) {
			// 消除网络异常
			handler.sendMessage(handler.obtainMessage(2));
			// 第一的时候需要初始化
			if (!isNoData) {
				// Only a replacing load chooses between the no-data view and the list and sets the
				// adapter; appends just notify.
				try {
					if (list.size() == 0) {
						handler.sendMessage(handler.obtainMessage(3));
					} else {
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				plv_main.setAdapter(mAdapter);
			}
			// 刷新数据源
			mAdapter.notifyDataSetChanged();
		} else {
			// 还是显示之前的视图界面
			if (mAdapter.getCount() > 0) {
				// 刷新数据源
				mAdapter.notifyDataSetChanged();
			} else {
				// 清除数据
				mAdapter.clear();
				// 刷新数据源
				mAdapter.notifyDataSetChanged();
				// 网络异常视图显示
				handler.sendMessage(handler.obtainMessage(1));
			}
		}

	}
}
