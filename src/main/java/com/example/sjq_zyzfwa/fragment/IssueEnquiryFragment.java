/*
 * Shows a pull-to-refresh list of the current user's records, fetched page by page from the
 * server, where a row's audio attachment plays when tapped. pullData builds the request URL from
 * the user id and pageNo, parses the JSON reply into IssueEnquiryInfo items, and either appends
 * them to or replaces the contents of the one list that the ArrayAdapter wraps. NoticeAdapter then
 * ends the refresh, picks the empty or network notice, and refreshes the list view. The notices
 * and footer are shown or hidden through handler message codes, and one MediaPlayer, released in
 * onDestroy, is shared by every row.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.IssueEnquiryInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class IssueEnquiryFragment extends BaseFragment {

	private PullToRefreshListView plv_main;
	/**
	 * Single backing list shared by the adapter and pullData; it is cleared and refilled in place
	 * rather than replaced, so the adapter built over it sees each change after
	 * notifyDataSetChanged.
	 */
	private ArrayList<IssueEnquiryInfo> list = new ArrayList<IssueEnquiryInfo>();
	private Context mContext;
	private ArrayAdapter<IssueEnquiryInfo> adapter;
	private MyApplication application;
	private RelativeLayout progressDialog;
	private TextView no_network;
	private TextView no_news;
	private View footerView;
	private TextView listfooter;

	/**
	 * Page index sent as pageindex; pull-down resets it to 1 and pull-up raises it before the
	 * request, so after one pull-down the second pull-up asks for page 3.
	 */
	private int pageNo = 1;

	/**
	 * Shared by every row's attachment click; the click threads lock on it, and onDestroy releases
	 * it.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.issueenquiry_list, null);
		Initialization(view);
		monitorControls();
		// Both checks must pass before a request is made; offline, the empty adapter is built and
		// NoticeAdapter(false) shows the network notice because the list is empty.
		if (HttpUtils.isNetworkConnected(mContext)) {
			if (HttpUtils.isNetworkAvailable(mContext)) {
				pullData(false);
			}
		} else {
			TheAdapter();
			NoticeAdapter(false);
		}
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	private void Initialization(View view) {// 初始化
		mContext = getActivity();
		application = (MyApplication) mContext.getApplicationContext();
		// 正在加载
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);
		// 网络超时
		no_network = (TextView) view.findViewById(R.id.no_network);
		// 无新闻
		no_news = (TextView) view.findViewById(R.id.no_news);

		plv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);

		plv_main.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		plv_main.setMode(PullToRefreshBase.Mode.BOTH);

		// 创建list的底部
		ListView lv = plv_main.getRefreshableView();
		footerView = View.inflate(mContext, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The footer is added as non-selectable and hidden at once by message 6, while message 4
		// hides the network notice.
		lv.addFooterView(footerView, null, false);
		handler.sendMessage(handler.obtainMessage(6));
		handler.sendMessage(handler.obtainMessage(4));

	}

	/**
	 * Message codes: 0 hides the loading view and network notice, 1 and 2 show the network or
	 * empty notice while hiding the other, 3 and 4 hide one of them, 5 and 6 show or hide the list
	 * footer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				no_network.setVisibility(View.GONE);
				break;
			case 1:
				// 网络超时
				if (no_news.getVisibility() == View.VISIBLE) {
					no_news.setVisibility(View.GONE);
				}
				no_network.setVisibility(View.VISIBLE);

				break;
			case 2:
				// 无新闻
				if (no_network.getVisibility() == View.VISIBLE) {
					no_network.setVisibility(View.GONE);
				}
				no_news.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 隐藏无新闻
				no_news.setVisibility(View.GONE);
				break;
			case 4:
				// 隐藏超时错误
				no_network.setVisibility(View.GONE);
				break;

			case 5:
				// Reads the size of the whole accumulated list when the message is handled, not
				// the page size: pages of 10 then 3 give 13 rows and show the footer, while a
				// single page of 4 leaves it hidden.
				if (list.size() > 10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 6:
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

	private void monitorControls() {
		plv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				pullData(false);
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised before the request, so the URL built in pullData carries the next page
				// number.
				pageNo++;
				try {
					pullData(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * bool true appends the returned page to list; false replaces list's contents with it.
	 */
	private void pullData(final boolean bool) {
		NetworkRequestUtils mrequest = new NetworkRequestUtils();// 网络连接类
		mrequest.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String resultString) {
				String result = resultString;
				// A null response leaves the list and the views as they are.
				if (result == null) {
					return null;
				}
				try {
					Gson gson = new Gson();
					// 解析的类型
					Type type = new TypeToken<BasicResult<List<IssueEnquiryInfo>>>() {
					}.getType();
					// 把解析的结果（new出来的泛型对象）传递BasicResult<T>，并且转递解析类型（刚才所new出来type），就可以了
					BasicResult<List<IssueEnquiryInfo>> basicResult = gson
							.fromJson(result, type);
					if (basicResult != null) {
						// 拿到泛型类当中T位置（加载的list对象）
						List<IssueEnquiryInfo> infos = basicResult
								.getResult();
						if (infos == null) {
							// A missing result counts as an empty page, so a replace load empties
							// the list.
							infos = new ArrayList<IssueEnquiryInfo>();
						}
						// A page of fewer than 10 items is taken as the last one and may show the
						// footer; a full page hides it.
						if (infos.size() < 10) {
							handler.sendMessage(handler.obtainMessage(5));
						} else {
							handler.sendMessage(handler.obtainMessage(6));
						}
						if (bool) {// 上拉加载，追加数据
							for (IssueEnquiryInfo mIssueEnquiryInfo : infos) {
								list.add(mIssueEnquiryInfo);
							}
						} else {
							list.clear();
							if (infos != null) {
								for (IssueEnquiryInfo mIssueEnquiryInfo : infos) {
									list.add(mIssueEnquiryInfo);
								}
							}

						}
					}
					// The adapter is built once, always over the same list
					// object.
					if (adapter == null) {
						TheAdapter();
					}
					// Runs after the list is updated, so the notices and the row count reflect the
					// new data.
					NoticeAdapter(bool);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 重置请求结果
					mrequest.setResultStr("");
				}

				return null;
			}
		});
		System.out.println("===21==" + Constants.GETSERVEREQUESTLIST
				+ application.getId() + "&selectType=2" + "&pageindex="
				+ pageNo);
		// Example: with pageNo 2 the URL is GETSERVEREQUESTLIST, the user id, then
		// &selectType=2&pageindex=2.
		mrequest.getUserFromHttp(Constants.GETSERVEREQUESTLIST
				+ application.getId() + "&selectType=2" + "&pageindex="
				+ pageNo);

	}

	private void TheAdapter() {

		// The resource id 0 goes unused because getView is overridden and inflates
		// issueenquiry_list_item itself.
		adapter = new ArrayAdapter<IssueEnquiryInfo>(mContext, 0, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// New rows look up their child views once and keep them in a ViewHolder tag;
				// recycled rows reuse that tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext,
							R.layout.issueenquiry_list_item, null);
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					holder.phone = (TextView) convertView
							.findViewById(R.id.phone);
					holder.content = (TextView) convertView
							.findViewById(R.id.content);
					holder.send_time = (TextView) convertView
							.findViewById(R.id.send_time);
					holder.category = (TextView) convertView
							.findViewById(R.id.category);
					holder.voice = (ImageView) convertView
							.findViewById(R.id.voice);
					holder.relative = (RelativeLayout) convertView
							.findViewById(R.id.relative);
					holder.image = (ImageView) convertView
							.findViewById(R.id.image);
					holder.type = (TextView) convertView.findViewById(R.id.type);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// 绑定数据
				try {
					final IssueEnquiryInfo mIssueEnquiryInfo = list
							.get(position);
					String receiveUserImg = mIssueEnquiryInfo.ReceiveUserImg;
					if (receiveUserImg != null) {
						try {
							ImageLoader.getInstance().displayImage(receiveUserImg,
									holder.image);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mIssueEnquiryInfo.serveTypeName != null) {
						holder.type.setText(mIssueEnquiryInfo.serveTypeName);
					}

					if (mIssueEnquiryInfo.RealName != null) {
						holder.name.setText(mIssueEnquiryInfo.RealName);
					}
					if (mIssueEnquiryInfo.TelePhone != null) {
						holder.phone.setText(mIssueEnquiryInfo.TelePhone);
					}

					if (mIssueEnquiryInfo.Content != null) {
						holder.content.setText(mIssueEnquiryInfo.Content);
					}
					String time = mIssueEnquiryInfo.SendDate;
					// Takes characters 11 to 15, the HH:mm part of a yyyy-MM-dd HH:mm:ss string;
					// shorter or null values leave the text unchanged.
					if (time != null && time.length() >= 16) {
						time = time.substring(11, 16);
						holder.send_time.setText(time);
					}
					// 附件
					final String attachUrl = mIssueEnquiryInfo.AttachUrl;

					// Rows with no attachment URL hide the audio block; the others play it when
					// the block is clicked.
					if (attachUrl == null || attachUrl.equals("")) {
						holder.relative.setVisibility(View.GONE);
					} else {
						holder.relative.setVisibility(View.VISIBLE);
						holder.relative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// prepare() blocks while the stream loads, so playback is set up
								// on a new thread rather than the UI thread; the lock keeps two
								// quick clicks from driving the shared player at once, and reset()
								// returns it to the idle state so a new source can be set after an
								// earlier one.
								new Thread() {
									public void run() {
										synchronized (mediaPlayer) {
										try {
											mediaPlayer.reset();
											mediaPlayer.setDataSource(attachUrl);
											mediaPlayer.prepare();
											mediaPlayer.start();
										} catch (Exception e) {
											e.printStackTrace();
										}
										}
									}
								}.start();
							}
						});
					}
					// CallServeType "2" marks the item as a query notice; the flag is stored on
					// the item, so it stays set on later binds.
					if (list.get(position).CallServeType.equals("2")) {
						list.get(position).setAsk(true);
					}
					if (list.get(position).isAsk()) {
						holder.category.setText("询问通知");
					} else {
						holder.category.setText("呼叫服务");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}

			class ViewHolder {
				TextView name;// 姓名
				TextView phone;// 手机号
				TextView content;// 内容
				TextView send_time;// 发送时间
				TextView category;
				ImageView voice;// 音频
				RelativeLayout relative;// 音频大布局
				ImageView image;// 接收用户头像
				TextView type;// 服务类型
			}
		};

	}

	/**
	 * Needs adapter to exist: onInitView builds it before the offline call, and pullData builds it
	 * before calling this.
	 */
	public void NoticeAdapter(boolean bool) {
		handler.sendMessage(handler.obtainMessage(0));
		plv_main.onRefreshComplete();
		if (HttpUtils.isNetworkConnected(mContext)) {
			// Only a replace load decides the empty notice and sets the adapter again, which
			// returns the list to its top; an append only notifies, so the scroll position is
			// kept.
			if (bool == false) {// 判断是否为上拉加载
				try {
					if (list.size() == 0) {
						handler.sendMessage(handler.obtainMessage(2));
					} else {
						handler.sendMessage(handler.obtainMessage(3));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				plv_main.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Offline with rows still held, the list stays as it is; with none, the list is
			// emptied and message 1 shows the network notice.
			if (adapter.getCount() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.clear();
				plv_main.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(1));
			}
		}

	}

}
