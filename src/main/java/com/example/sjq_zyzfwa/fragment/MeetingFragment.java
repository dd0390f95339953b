/*
 * Shows a pull-to-refresh list of activity entries fetched page by page over HTTP, with loading,
 * no-network, timeout, footer and search-header views switched through one Handler by message
 * code. onInitView builds the views, wires the listeners and the adapter, then loads the first
 * page when the network checks pass. pullData downloads and parses a page with Gson in an
 * AsyncTask, adds its rows to the shared list on the UI thread, and then NoticeAdapter updates the
 * status views and the adapter. The fields page, UserID, list and the last clicked row/item are
 * shared between listeners, the task and onResume. While the fragment is visible, a connectivity
 * receiver reloads the first page when a network connects again.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.ActivityProject;
import com.example.sjq_zyzfwa.activity.AddActivityNews;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.MeetingResult;
import com.example.sjq_zyzfwa.bean.ServiceDetails;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MoveViewOnTouchEventInterface;
import com.example.sjq_zyzfwa.utils.MoveViewOnTouchEventInterface.OnClickEventInterface;
import com.example.sjq_zyzfwa.utils.MoveViewOnTouchEventInterface.SetViewPositionInterface;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class MeetingFragment extends BaseFragment {

	private ListView lv;
	private PullToRefreshListView listview;
	// Backing list of the ArrayAdapter, which works on this same list, so adding rows here or
	// calling adapter.clear() changes what the list shows after notifyDataSetChanged.
	private ArrayList<ServiceDetails> list = new ArrayList<ServiceDetails>();

	private ArrayAdapter<ServiceDetails> adapter;
	private String resultStr = "";
	private MeetingResult data;
	// One-based page number put into the request URL: pull-down resets it to 1, pull-up raises it
	// before fetching.
	private int page = 1;
	RelativeLayout add_activity;

	private Context mContext;

	private TextView connection_timeout;
	private View header;
	private TextView no_network;
	private MyXUtilsImageLoaderUtils imageLoader;
	private String roletype;
	private ServiceDetails itemAtPosition;
	ImageView iv_addactivity;
	TextView tv_add_activity;
	// Stays empty unless roletype parses to 1; it is sent as the userId query parameter.
	private String UserID = "";
	private RelativeLayout mSearch;
	private MyApplication application;
	private RelativeLayout progressDialog;

	// Message codes: 0 hides the loading view, 1 shows no-network and hides timeout, 2 hides
	// no-network, 3 hides timeout, 4 ends the refresh, 5 and 6 show and hide the footer, 7 and 8
	// hide and show the search header, 9 bumps the clicked row's participant count.
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:// 隐藏加载视图
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				if (connection_timeout.getVisibility() == View.VISIBLE) {
					connection_timeout.setVisibility(View.GONE);
				}
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:
				no_network.setVisibility(View.GONE);
				break;
			case 3:
				connection_timeout.setVisibility(View.GONE);
				break;
			case 4:
				// The timeout label is shown only when there are no rows and the no-network label
				// is not already visible; with any rows it is hidden.
				if (list.size() <= 0) {
					if (no_network.getVisibility() == View.GONE) {

						connection_timeout.setVisibility(View.VISIBLE);
					}
				} else {
					connection_timeout.setVisibility(View.GONE);
				}

				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case 5:

				// Message 5 is queued before onPostExecute adds the new rows, but it runs
				// afterwards, so the size includes them: pages of 10 and 4 rows give 14, so the
				// footer shows; a single first page of 7 does not.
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
			case 7:

				mSearch.setVisibility(View.GONE);

				break;
			case 8:
				mSearch.setVisibility(View.VISIBLE);
				break;

			case 9:

				try {
					// Uses the row view and item saved by the last item click; a failure such as
					// no click yet is caught here.
					updateView(updateView, itemAtPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	private TextView listfooter;
	private View footerView;
	private View updateView;

	// Initialization must run first because the listeners and adapter use the views it looks up. A
	// fetch starts only when both network checks pass; when not connected, the loader is hidden
	// and the adapter is bound to whatever rows the list holds.
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_meeting, container, false);
		Initialization(view);
		MonitorControls();
		TheAdapter();

		if (HttpUtils.isNetworkConnected(mContext)) {
			if (HttpUtils.isNetworkAvailable(mContext)) {
				pullData(false);
			}
		} else {
			handler.sendMessage(handler.obtainMessage(0));
			NoticeAdapter(false);
		}
		return view;
	}

	private void Initialization(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		mContext = getActivity();
		application = ((MyApplication) getActivity().getApplication());
		tv_add_activity = (TextView) view.findViewById(R.id.tv_add_activity);
		tv_add_activity.getPaint().setFakeBoldText(true);

		// Inflated without a parent and added later as the list header, so the search bar scrolls
		// with the rows and starts hidden.
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.meeting_head, null);
		mSearch = (RelativeLayout) header.findViewById(R.id.search);
		mSearch.setVisibility(View.GONE);

		add_activity = (RelativeLayout) view.findViewById(R.id.add_activity);

		iv_addactivity = (ImageView) view.findViewById(R.id.iv_addactivity);
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) mContext;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		add_activity.setVisibility(View.GONE);

		// The add button is draggable: the helper gets a tenth of the screen height (192 px on a
		// 1920 px screen), a click callback that opens AddActivityNews, and a callback that
		// applies the new position.
		add_activity
				.setOnTouchListener(new MoveViewOnTouchEventInterface(
						mContext, add_activity, (int) (screenHeight * 0.1),
						new OnClickEventInterface() {
							public void onClickEvent(View view) {
								Intent intent = new Intent();
								intent.setClass(mContext, AddActivityNews.class);
								startActivity(intent);
							}
						}, new SetViewPositionInterface() {
							public void setViewPositionByMoved(View localView,
									int pLeft, int pTop, int pRight, int pBottom) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localView
										.getLayoutParams();
								// The centering and right-alignment rules are removed so that the
								// margins from the drag decide where the button sits.
								layoutParams
										.removeRule(RelativeLayout.CENTER_IN_PARENT);
								layoutParams
										.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								layoutParams
										.setMargins(pLeft, pTop, pRight, pBottom);
								localView.requestLayout();
							}
						}));

		roletype = application.getRoletype();
		if (roletype != null) {
			// A roletype that is not numeric makes parseInt throw here.
			if (Integer.parseInt(roletype) == 1) {

				UserID = application.getId();

			}
		}

		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listview.setMode(Mode.BOTH);
		lv = listview.getRefreshableView();
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);

		no_network = (TextView) view.findViewById(R.id.no_network);
		connection_timeout = (TextView) view
				.findViewById(R.id.connection_timeout);

		footerView = View.inflate(mContext, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// Added as not selectable, so taps on the footer are not item clicks.
		lv.addFooterView(footerView, null, false);

		lv.addHeaderView(header);
		// These are queued and run after onInitView returns, so timeout, no-network and footer
		// start hidden.
		handler.sendMessage(handler.obtainMessage(3));
		handler.sendMessage(handler.obtainMessage(2));
		handler.sendMessage(handler.obtainMessage(6));

		imageLoader = new MyXUtilsImageLoaderUtils(mContext, false, lv);

	}

	private void MonitorControls() {

		mSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, AddActivityNews.class);
				startActivity(intent);
			}
		});
		// Pull-down replaces the list with a fresh page 1; pull-up appends the next page. Without
		// a connection, message 4 only stops the refresh animation.
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				try {
					if (HttpUtils.isNetworkConnected(mContext)) {

						pullData(false);
					} else {
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {

					if (HttpUtils.isNetworkConnected(mContext)) {
						// The page is raised before the request and is not lowered if the request
						// fails.
						page++;
						pullData(true);
					} else {
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Saved so that on return from the detail screen, message 9 can raise this row's
				// participant count.
				updateView = view;
				// getItemAtPosition goes through the header-aware adapter, so the header offset is
				// already handled.
				itemAtPosition = (ServiceDetails) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityProject.class);
				intent.putExtra("id", itemAtPosition.getId() + "");
				intent.putExtra("title", itemAtPosition.getName());
				startActivity(intent);

			}
		});
		// Shows the search header only under over-scroll mode 1 (OVER_SCROLL_IF_CONTENT_SCROLLS)
		// and when the list last settled at the top or no drag has happened yet, and only for a
		// nonzero role; otherwise it hides it. Returning false lets the list still handle the
		// touch.
		lv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				roletype = application.getRoletype();
				System.out.println("====hh ==" + arg0.getOverScrollMode());

				if (arg0.getOverScrollMode() == 1) {

					if (mWhetherLoading) {

						if (roletype != null) {
							Integer roletype2 = Integer.parseInt(roletype);

							if (roletype2 != 0) {

								handler.sendMessage(handler.obtainMessage(8));
							}
						}
					} else {

						handler.sendMessage(handler.obtainMessage(7));

					}
					// ms starts at 1 and the scroll listener only sets it to 2, so this branch
					// applies only before the first drag or fling.
					if (ms == 1) {
						if (roletype != null) {

							Integer roletype2 = Integer.parseInt(roletype);

							if (roletype2 != 0) {
								handler.sendMessage(handler.obtainMessage(8));

							}
						}
					}
				} else {
					handler.sendMessage(handler.obtainMessage(7));

				}

				return false;
			}

		});
		// Sets mWhetherLoading when scrolling stops with the first position visible and clears it
		// during drag or fling, which the touch listener reads.
		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				System.out.println("==呵呵=1111111111===dasd=");

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					if (view.getFirstVisiblePosition() == 0) {

						mWhetherLoading = true;

					}

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 拖动中
					mWhetherLoading = false;

					ms = 2;

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mWhetherLoading = false;
					ms = 2;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println("==呵呵=1111111111===dasdas=");
			}
		});

	}

	// Raises the item's maxiMum by one, shows it in the row, and stores it back so later getView
	// calls show the same value; "12" becomes 13. A null count shows "0" and stores "0". A
	// non-numeric count throws, and message 9 catches it.
	public void updateView(View view, ServiceDetails item) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// The participants view is looked up again from the row, replacing the holder's reference.
		viewHolder.participants = (TextView) view.findViewById(R.id.participants);

		String maxiMum = item.getMaxiMum();

		int ss = 0;
		if (maxiMum != null) {

			ss = Integer.parseInt(maxiMum) + 1;

			viewHolder.participants.setText(ss + "");

		} else {
			viewHolder.participants.setText("0");

		}
		item.setMaxiMum(ss + "");

	}

	class ViewHolder {
		ImageView imageview;
		TextView address;
		TextView text;
		TextView time;
		TextView participants;

	}

	// Resource id 0 is never used to inflate, because getView inflates meeting_item_list itself.
	private void TheAdapter() {
		adapter = new ArrayAdapter<ServiceDetails>(mContext, 0, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// New rows get a ViewHolder stored as the tag; recycled rows reuse it instead of
				// looking up the views again.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.meeting_item_list, null);
					holder.text = (TextView) convertView.findViewById(R.id.title);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.address = (TextView) convertView.findViewById(R.id.address);
					holder.participants = (TextView) convertView.findViewById(R.id.participants);
					holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);

					convertView.setTag(holder);
				} else {
					holder = ((ViewHolder) convertView.getTag());
				}
				try {

					ServiceDetails noteInfo = list.get(position);
					String createDate = noteInfo.getEndDate();// 活动时间
					String imageUrl = noteInfo.getImageUrl();
					if (imageUrl != null) {
						try {
							imageLoader.display(holder.imageview, imageUrl, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Cleared so that a recycled row does not keep the previous item's image.
						holder.imageview.setImageDrawable(null);
					}

					// Needs at least 16 characters: a value like "yyyy-MM-dd HH:mm:ss" is shown as
					// "yyyy-MM-dd~HH:mm". Shorter or null values show the no-date string.
					if (createDate != null && createDate.length() >= 16) {
						String substring = createDate.substring(0, 10);
						String substring2 = createDate.substring(11, 16);

						holder.time.setText(Html.fromHtml(substring + "~" + substring2));
					} else {
						holder.time.setText(R.string.isnodate);
					}
					if (noteInfo.getName() != null) {
						holder.text.setText(Html.fromHtml(noteInfo.getName()));
					}
					if (noteInfo.getServeAddress() != null) {
						holder.address.setText(noteInfo.getServeAddress());
					}
					String maxiMum = noteInfo.getMaxiMum();
					if (maxiMum != null) {
						holder.participants.setText(noteInfo.getMaxiMum() + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}
		};

	}

	// pullmode false replaces the list and rebinds the adapter; true appends the page. The request
	// runs off the UI thread, and the list is changed only in onPostExecute.
	public void pullData(final boolean pullmode) {

		new AsyncTask<Void, Void, Void>() {
			// This request's page; the rows go into the adapter's list on the UI thread.
			private MeetingResult loaded;

			@Override
			protected void onPostExecute(Void result) {
				// (a body without rows, like the parse errors caught below, changes nothing)
				if (loaded != null && loaded.Result != null) {
					if (!pullmode) {
						list.clear();
					}
					// A page of fewer than 10 rows is treated as the last one, so the end-of-list
					// footer may show (message 5); a full page hides it (message 6).
					if (loaded.Result.size() < 10) {

						handler.sendMessage(handler.obtainMessage(5));
					} else {

						handler.sendMessage(handler.obtainMessage(6));
					}
					for (ServiceDetails serviceDetails : loaded.Result) {
						list.add(serviceDetails);
					}

				}
				// Runs even when nothing was loaded, so the loading view and the refresh state are
				// always cleared.
				NoticeAdapter(pullmode);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpClient mHttpClient = new DefaultHttpClient();
					// For example, page 2 with no user gives LISTACTIVITIES + "2&userId=".
					String url = Constants.LISTACTIVITIES + page + "&userId=" + UserID;
					System.out.println("===活动接口===" + url);
					// 创建httpget.
					HttpGet get = new HttpGet(url);
					// 执行get请求.
					HttpResponse response = mHttpClient.execute(get);
					// 状态码
					int code = response.getStatusLine().getStatusCode();

					if (HttpStatus.SC_OK == code) {
						InputStream entity = response.getEntity().getContent();
						// The raw body is kept in the field resultStr; a parse error leaves loaded
						// null, so no rows change.
						resultStr = StreamUtil.readString(entity, "UTF-8");
						try {
							Gson gson = new Gson();
							loaded = gson.fromJson(resultStr, MeetingResult.class);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						// A non-200 reply shows the timeout label only when no rows are listed
						// yet.
						if (list.size() <= 0) {
							handler.sendMessage(handler.obtainMessage(4));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
		// Queued on every call, whatever the result: after 15 seconds the loader is hidden and
		// message 4 checks the timeout label against the row count at that moment.
		handler.sendMessageDelayed(handler.obtainMessage(0), 15000);
		handler.sendMessageDelayed(handler.obtainMessage(4), 15000);

	}

	// UserID is read again because the role in MyApplication can change while the fragment is
	// away.
	@Override
	public void onResume() {
		super.onResume();

		roletype = application.getRoletype();
		if (roletype != null) {

			if (Integer.parseInt(roletype) == 1) {

				UserID = application.getId();
			}
		}
		System.out.println("==true=sss=" + Constants.THEREGISTRATION);
		if (Constants.THEREGISTRATION) {
			// 报名成功后回到列表：该行参加人数加一
			Constants.THEREGISTRATION = false;
			handler.sendMessage(handler.obtainMessage(9));
		}
	}

	// Drag marker for the touch listener: 1 until the first drag or fling, then 2.
	private int ms = 1;
	// True when the list has stopped scrolling with its first position visible.
	private boolean mWhetherLoading = false;

	/**
	 * 
	 * 把适配器关联到ListView之中
	 */
	public void NoticeAdapter(final boolean pullmode) {

		handler.sendMessage(handler.obtainMessage(0));
		listview.onRefreshComplete();
		if (HttpUtils.isNetworkConnected(mContext)) {
			handler.sendMessage(handler.obtainMessage(2));
			handler.sendMessage(handler.obtainMessage(3));

			if (list.size() <= 0) {
				// The timeout label is reused to show the empty-result message.
				connection_timeout.setText(R.string.no_related_activities);
				handler.sendMessage(handler.obtainMessage(4));
			} else {
				handler.sendMessage(handler.obtainMessage(3));
			}

			if (!pullmode) {
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();

		} else {
			if (adapter.getCount() > 0) {
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.clear();
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(1));

			}

		}

	}

	// On a connectivity broadcast, if any network is CONNECTED while the no-network label is
	// showing, page 1 is reloaded; the loop stops at the first connected network.
	private BroadcastReceiver receivers = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取网络连接服务
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
				for (int i = 0; i < info.length; i++) {
					NetworkInfo.State cs = info[i].getState();

					if (NetworkInfo.State.CONNECTED == cs) {
						if (no_network.getVisibility() == View.VISIBLE) {
							pullData(false);
						}
						break;
					}
				}

			}

		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mContext != null) {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught here.
				mContext.unregisterReceiver(receivers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The receiver is registered while the page is visible and unregistered when it is hidden.
	// mContext is null before the fragment is attached, so that unregister call throws and is
	// caught.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		mContext = getActivity();

		if (isVisibleToUser) {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			if (mContext != null) {
				mContext.registerReceiver(receivers, mFilter);
			}

		} else {
			try {
				mContext.unregisterReceiver(receivers);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
