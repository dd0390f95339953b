/*
 * Shows a paged news list whose header holds a four-page carousel that turns by itself, plus a
 * search bar. onInitView binds the views, may restore a saved login into the application, and
 * starts two background loads: GetListTask for the carousel rows and pullData for one page of
 * news. Every visibility change goes through the handler as a numbered message, and each message
 * also moves the carousel to currentItem. From onStart to onStop a scheduler advances currentItem
 * every 3 seconds. While the page is visible, a connectivity receiver reloads both lists when the
 * network comes back.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.NewsDetailsActivity;
import com.example.sjq_zyzfwa.activity.SearchActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.NewsViewPagerAdapter;
import com.example.sjq_zyzfwa.bean.LoginInfo;
import com.example.sjq_zyzfwa.bean.NewsListInfo;
import com.example.sjq_zyzfwa.bean.NewsResult;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新闻页
 * 
 */
@SuppressLint("HandlerLeak")
public class NewsPageFragment extends BaseFragment {
	// 新闻列表
	private PullToRefreshListView listview;
	/**
	 * Shown by message 1 and hidden by message 2; the receiver reloads only while this is visible.
	 */
	private TextView no_network;
	// 连接超时
	private TextView connection_timeout;
	// 加载
	private RelativeLayout progressDialog;
	// 列表底部
	private View footerView;
	/**
	 * Shown together with footerView by message 5, but only once the list holds more than 10 rows;
	 * message 6 hides both.
	 */
	private TextView listfooter;
	// 轮播图头部
	private View header;
	/**
	 * Backed directly by list, so pullData changes list and NoticeAdapter then notifies this
	 * adapter.
	 */
	private ArrayAdapter<NewsListInfo> adapter;
	private MyXUtilsImageLoaderUtils imageLoader;
	private ListView lv;
	private Context mContext;
	private MyApplication application;
	/**
	 * Filled by ShowDeital from the local login table; when there are several rows, the last row's
	 * values are kept.
	 */
	private String userType, realName, id, mPhone, mHand, isCaptain, mRoleType;
	private NewsResult data;
	private ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
	/**
	 * Written by the background thread of both pullData and GetListTask just before each of them
	 * parses it.
	 */
	private String resultStr = "";
	/**
	 * 1-based page number appended to the news URL: set back to 1 on pull-down, raised by one on
	 * pull-up, and lowered again when a pull-up load yields no rows.
	 */
	private int page = 1;
	
	private ViewPager guidePages;
	
	// 底部显示几个小圆点的layout
	private LinearLayout viewGroup; 
	/**
	 * Created once in getAdvertisement over viewList; fillGuanggao(true) refills viewList and
	 * notifies it.
	 */
	private NewsViewPagerAdapter myViewPagerAdapter;
	
	/**
	 * Four dot indicators; onPageSelected marks the one that matches the shown page.
	 */
	private ImageView[] imageViews;
	
	// 自动翻页
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Written by ViewPagerTask on the scheduler thread and by onPageSelected; every handler
	 * message moves the pager to it.
	 */
	private int currentItem; // 当前页面

	/**
	 * One image URL per carousel row, set by GetListTask; getAdvertisement tags placeholder pages
	 * with at most the first four.
	 */
	private String [] imageUrls;
	private ArrayList<NewsListInfo> result;
	/**
	 * Its AnimationDrawable background is started in Initialization, and it is passed to
	 * NewsViewPagerAdapter.
	 */
	private ImageView headerProgressBar;
	private RelativeLayout mSearch;

	/**
	 * Initialization must run first because every later call uses the views it binds, and
	 * TheAdapter must run before pullData or NoticeAdapter uses adapter.
	 */
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_journalism, container, false);
		// 初始化
		Initialization(view);
		// 登录
		if (!Constants.LOGIN_SUCCESSFUL) {
			// Restores the user from the local login table only while the global login flag is
			// still false.
			AutomaticLogin();
		}
		
		// 监听事件
		MonitorControls();
		
		// Carousel rows load alongside the news page; each task updates its own part of the UI.
		new GetListTask().execute("");
		
		// 加载适配器
		TheAdapter();
		// 判断网络
		if (HttpUtils.isNetworkConnected(mContext)) {
			// A request goes out only when both checks pass; otherwise this branch starts no load.
			if (HttpUtils.isNetworkAvailable(mContext)) {
				// 加载数据
				pullData(false);
			}
		} else {
			// 无网络时
			handler.sendMessage(handler.obtainMessage(9));
			// Offline: list is still empty, so NoticeAdapter takes its no-rows branch and posts
			// message 1 to show the no-network text.
			headerProgressBar.setVisibility(View.GONE);
			NoticeAdapter(false);
		}
		return view;
	}

	// 初始化
	private void Initialization(View view) {
		mContext = getActivity();
		application = (MyApplication) getActivity().getApplication();
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH turns on pull-down refresh and pull-up load-more.
		listview.setMode(Mode.BOTH);
		// Header and footer are attached to the inner ListView, not to the pull-to-refresh
		// wrapper.
		lv = listview.getRefreshableView();
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);

		no_network = (TextView) view.findViewById(R.id.no_network);
		connection_timeout = (TextView) view
				.findViewById(R.id.connection_timeout);

		footerView = View.inflate(mContext, R.layout.activity_list_footer,
				null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);

		// 实例ViewPager
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.viewpage_header, null);
		guidePages = (ViewPager) header.findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) header.findViewById(R.id.viewGroup);
		headerProgressBar = (ImageView) header.findViewById(R.id.progressBar);
		mSearch = (RelativeLayout) header.findViewById(R.id.search);
		// The background must be an AnimationDrawable or this cast throws.
		AnimationDrawable animationDrawable=(AnimationDrawable) headerProgressBar.getBackground();
		animationDrawable.start();
		
		
		// 实列 listview 加载 pager
		lv.addHeaderView(header);
		
		
		// 注册一个页面改变监听器IOnPageChangeListener
		guidePages.setOnPageChangeListener(new NavigationPageChangeListener());

		// With false this builds four placeholder pages and the dots, so the header has a pager
		// adapter before any data arrives; guidePages and viewGroup must already be bound.
		fillGuanggao(false);
		// Passing false as the last argument makes the footer row unselectable.
		lv.addFooterView(footerView, null, false);
		
		// 隐藏搜索
		handler.sendMessage(handler.obtainMessage(7));
		// 关闭连接超时
		handler.sendMessage(handler.obtainMessage(3));
		// 关闭无网络
		handler.sendMessage(handler.obtainMessage(2));
		// 隐藏列表底部
		handler.sendMessage(handler.obtainMessage(6));

		imageLoader = new MyXUtilsImageLoaderUtils(mContext, false, lv);

	}

	// 监听事件
	private void MonitorControls() {
		//搜索
		mSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					if (HttpUtils.isNetworkConnected(mContext)) {
						// Resetting to page 1 makes pullData(false) replace the list instead of
						// appending; the carousel is also fetched again.
						page = 1;
						// 加载数据
						pullData(false);
						new GetListTask().execute("");
					} else {
						// Message 4 ends the refresh animation and shows the timeout text if the
						// list is empty.
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					if (HttpUtils.isNetworkConnected(mContext)) {
						// Raised before the request so pullData asks for the next page; pullData
						// lowers it again if no rows come back.
						page++;
						// 加载数据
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position counts the header row; any exception, such as from a row with no
					// news item behind it, is caught and printed.
					NewsListInfo temp = (NewsListInfo) parent
							.getItemAtPosition(position);
					
					Intent intent=new Intent(NewsPageFragment. this.mContext,NewsDetailsActivity.class);
					intent.putExtra("id",temp.Id);
					intent.putExtra("title",temp.Title);
					intent.putExtra("imageUrl",temp.ImageUrl);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Search bar rule: with over-scroll mode IF_CONTENT_SCROLLS it shows when the list last
		// stopped at the top (mWhetherLoading) or has never been scrolled (ms is 1), and otherwise
		// hides. Returning false lets the list still handle the touch.
		lv.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				System.out
						.println("====hh ==" + view.getOverScrollMode());

				if (view.getOverScrollMode() == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
					if (mWhetherLoading) {
						// 显示搜索
						handler.sendMessage(handler.obtainMessage(8));
					} else {
						// 隐藏搜索
						handler.sendMessage(handler.obtainMessage(7));
					}
					// 尚未滚动过
					if (ms == 1) {
						// 显示搜索
						handler.sendMessage(handler.obtainMessage(8));
					}
				} else {
					// 隐藏搜索
					handler.sendMessage(handler.obtainMessage(7));
				}
				return false;
			}
		});
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = view.getCount();
				System.out
						.println("==count====" + count);
				// Idle at first position 0 sets mWhetherLoading; any drag or fling clears it and
				// sets ms to 2 for good.
				if (scrollState == SCROLL_STATE_IDLE) {
					int top = view.getFirstVisiblePosition();
					if (top == 0) {
						mWhetherLoading = true;
					}
					
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					mWhetherLoading = false;
					ms=2;
				} else if (scrollState == SCROLL_STATE_FLING) {
					mWhetherLoading = false;
					ms=2;
					
				}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	// 加载适配器
	private void TheAdapter() {
		// Resource id 0 is never used because getView inflates item_list itself; list is shared
		// with pullData.
		adapter = new ArrayAdapter<NewsListInfo>(mContext, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder;
				
				// A new row gets a ViewHolder stored in its tag, and a recycled row reads it back,
				// so findViewById runs once per row view.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.item_list,
							null);
					holder.text = (TextView) convertView
							.findViewById(R.id.title);
					
					holder.imageview = (ImageView) convertView
							.findViewById(R.id.imageview);
					holder.mess = (TextView) convertView
							.findViewById(R.id.mess);
					holder.author = (TextView) convertView
							.findViewById(R.id.author);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				NewsListInfo noteInfo = list.get(position);

				holder.text.setText(noteInfo.Title);
					String date = noteInfo.CreateDate;
					// Only the first 10 characters are shown, so a 19-character value is cut to
					// 10; a null or shorter value shows the isnodate string instead.
					if (date != null && date.length() >= 10) {
						date = date.substring(0, 10);
						holder.mess.setText("日期：" + date);
					} else {
						holder.mess.setText(R.string.isnodate);
					}
					
					if (noteInfo.Author != null){
						holder.author.setText(noteInfo.Author);
					}

					String imageUrl = noteInfo.ImageUrl;
					// A null URL clears the image so a recycled row does not keep another item's
					// picture.
					if (imageUrl != null) {
						try {
							imageLoader.display(holder.imageview, imageUrl,false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						holder.imageview.setImageDrawable(null);
					}				
				return convertView;
			}

			class ViewHolder {
				TextView text;
				TextView mess;
				TextView author;
				ImageView imageview;

			}
		};

	}

	// 加载数据
	public void pullData(final boolean isLoading) {

		// 线程
		new AsyncTask<Void, Void, Void>() {
			// This request's page; the rows go into the adapter's list on the UI thread.
			private NewsResult loaded;

			// A null response or null Result counts as no rows: the list is left as it is, and a
			// failed load-more puts page back.
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, so it is where the list views are updated after loading.
				// (a body without rows, like the parse errors caught below, adds nothing)
				if (loaded != null && loaded.Result != null) {
					// 是否为首次加载数据
					if (!isLoading) {
						// A first load or refresh replaces the rows; a load-more appends.
						list.clear();
					}
					// 显示是否还有下一页
					int counts = loaded.Result.size();
					// Fewer than 10 rows is taken as the last page. Messages are queued on the
					// main thread, so message 5 sees the rows appended below; e.g. 10 rows plus a
					// page of 4 gives 14, so the footer shows.
					if (counts < 10) {
						// 显示底部
						handler.sendMessage(handler
								.obtainMessage(5));
					}else{
						// 隐藏底部
						handler.sendMessage(handler
								.obtainMessage(6));
					}

					for (NewsListInfo temp : loaded.Result) {
						list.add(temp);
					}

				} else if (isLoading) {
					// Putting page back makes the next pull-up ask for the same page again.
					page--;
				}
				NoticeAdapter(isLoading);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// The page number is concatenated to NEWSURL, followed by an empty title
					// parameter.
					String path =  Constants.NEWSURL + page + "&title=";
					System.out
							.println("===活动接口===" + path);
					HttpGet httpGet = new HttpGet(path);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (HttpStatus.SC_OK == httpResponse.getStatusLine()
							.getStatusCode()) {
						InputStream inputStream = httpResponse.getEntity()
								.getContent();
						resultStr = StreamUtil.readString(inputStream, "UTF-8");

						try {
							Gson gson = new Gson();
							System.out
									.println("=========新闻内容====" + resultStr);
							// A parse error leaves loaded null, which onPostExecute treats as no
							// rows.
							loaded = gson.fromJson(resultStr, NewsResult.class);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					} else {
						// A non-200 status posts message 4 only while nothing is shown yet.
						if (list.size() <= 0) {
							// 连接超时
							handler.sendMessage(handler.obtainMessage(4));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 关闭加载
					handler.sendMessage(handler.obtainMessage(9));
				}
				return null;
			}
		}.execute();

		// Fallback after 15 seconds whatever the outcome: hide the loading overlay, and post
		// message 4, which ends the refresh animation and shows the timeout text if the list is
		// still empty.
		handler.sendMessageDelayed(handler.obtainMessage(9),
				15000L);

		handler.sendMessageDelayed(handler.obtainMessage(4),
				15000L);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	// 通知适配器
	public void NoticeAdapter(final boolean isLoading) {
		// 关闭加载
		handler.sendMessage(handler.obtainMessage(9));
		// 下拉刷新完成
		listview.onRefreshComplete();
		// 判断网络
		if (HttpUtils.isNetworkConnected(mContext)) {
			// 关闭无网络
			handler.sendMessage(handler.obtainMessage(2));
			// 关闭连接超时
			handler.sendMessage(handler.obtainMessage(3));
			// 判断是否数据为空
			if (list.size() <= 0) {
				// The timeout view is reused for the empty-result text; message 4 is queued after
				// message 3, so it runs later and shows the view.
				connection_timeout.setText(R.string.no_related_activities);
				// 连接超时
				handler.sendMessage(handler.obtainMessage(4));
			} else {
				// 关闭连接超时
				handler.sendMessage(handler.obtainMessage(3));
			}
			// 是否为首次加载
			if (!isLoading) {
				// setAdapter runs only on a first load or refresh; a load-more just notifies,
				// leaving the rows already on screen in place.
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Offline with rows: keep showing them. Offline with none: message 1 shows the
			// no-network text and hides the timeout text.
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
		handler.sendMessage(handler.obtainMessage(7));
	}

	/**
	 * Handles UI messages on the main thread. 1 shows no-network, 2 hides it, 3 hides the timeout
	 * text, 4 ends the refresh and shows the timeout text when the list is empty, 5 and 6 show and
	 * hide the footer, 7 and 8 hide and show search, and 9 hides the loading overlay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the empty one from ViewPagerTask, so the pager
			// moves on the main thread.
			guidePages.setCurrentItem(currentItem);
			
			switch (msg.what) {
			case 1:
				// 关闭连接超时
				if (connection_timeout.getVisibility() == View.VISIBLE) {
					connection_timeout.setVisibility(View.GONE);
				}
				// 显示无网络
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 关闭无网络
				no_network.setVisibility(View.GONE);
				break;
			case 3:
				// 关闭连接超时
				connection_timeout.setVisibility(View.GONE);
				break;
			case 4:
				// The timeout text shows only while the no-network text is hidden, so the two
				// never appear together here.
				if (list.size() <= 0) {
					if (no_network.getVisibility() == View.GONE) {
						// 连接超时
						connection_timeout.setVisibility(View.VISIBLE);
					}
				} else {
					connection_timeout.setVisibility(View.GONE);
				}

				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case 5:
				if (list.size() > 10) {
					// 显示底部加载
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}

				break;
			case 6:
				// 隐藏底部加载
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
				// 关闭加载
				progressDialog.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * Fetches the carousel rows and stores them in advertisementList and imageUrls. It returns
	 * false only on an exception; a non-200 status returns true with the old rows kept.
	 */
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try{				
			// 1,建立HttpClient对象
			HttpClient client = new DefaultHttpClient();
			
			// 2,建立HttpGet
			HttpGet get = new HttpGet(Constants.PICTUREROUNDMULTICASTADDRESS);
			
			// 3,client执行get
			HttpResponse response = client.execute(get);
			
			// 4,返回值处理, 如果等于200
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 5,把返回值转换成String,然后Gson解析
				InputStream inputStream = response.getEntity().getContent();
				resultStr = StreamUtil.readString(inputStream, "UTF-8");

				Gson gson = new Gson();
				data = gson.fromJson(resultStr,NewsResult.class);
				// A response without Result makes the loop below throw; the catch returns false.
				result = data.Result;
				System.out.println("===result=result=" + result);
				
				//显示轮播图数据
				advertisementList.clear();
				for (NewsListInfo temp : result) {
					advertisementList.add(temp);
				}
				String[]  d = null;
				// An empty Result leaves d null and the loop does not run, so imageUrls becomes
				// null.
				if(result !=null && result.size()>0){
					d = new String [result.size()];
				}
				for (int i = 0; i < result.size(); i++) {
					d[i] = result.get(i).ImageUrl;
				}
				imageUrls = d;
			}
		}catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}	
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){	
				// Rebuilds the carousel pages on the UI thread from advertisementList.
				fillGuanggao(true);
			}
			
		}
	}
	
	/**
	 * Reads the local login table into LoginInfo rows; list stays null when the table is empty, so
	 * ShowDeital is then skipped.
	 */
	public void AutomaticLogin() {
		List<LoginInfo> list = null;
		// 查询本地登录信息
		Cursor cursor = SQLiteHelper.QueryTableDate("login", getActivity());
		if (cursor.getCount() > 0) {
			list = new ArrayList<LoginInfo>();
		}
		while (cursor.moveToNext()) {
			LoginInfo login = new LoginInfo();
			// Concatenating with an empty string turns a null column into the text "null".
			login.Id = cursor.getString(cursor.getColumnIndex("USERID")) + "";
			login.UserName = cursor.getString(cursor
					.getColumnIndex("NAME"));
			login.PassWrod = cursor.getString(cursor
					.getColumnIndex("PASS"));
			login.UserType = cursor.getString(cursor
					.getColumnIndex("USERTYPE"));
			login.IsCaptain = cursor.getString(cursor
					.getColumnIndex("ISCAPTAIN"));

			login.PhotoUrl = cursor.getString(cursor
					.getColumnIndex("HEADURL"));
			login.TelePhone = cursor.getString(cursor
					.getColumnIndex("PHONE"));
			login.RoleType = cursor.getString(cursor
					.getColumnIndex("ROLETYPE"));
			
			list.add(login);
		}
		// The cursor and the database are both closed before any rows are used.
		cursor.close();
		DBUtil.CloseDB();

		if (list != null) {
			ShowDeital(list);
		}

	}

	/**
	 * Uses the last row, resumes JPush, copies the user fields into the application, and sets the
	 * global login flag so later page builds skip the restore.
	 */
	private void ShowDeital(List<LoginInfo> list) {
	
		
		if (list.size() > 0 && list != null) {
			// 开启Jpush
			JPushInterface.resumePush(getActivity().getApplicationContext());
			application = (MyApplication) getActivity().getApplication();
			for (LoginInfo temp : list) {
				// 更新全局用户信息 UserType,RealName
				id = temp.Id;
				userType = temp.UserType;
				realName = temp.UserName;
				isCaptain = temp.IsCaptain;
				mHand = temp.PhotoUrl;
				mPhone = temp.TelePhone;
				mRoleType = temp.RoleType;
			}
			application.setUserType(userType);
			application.setId(id);
			application.setUserName(realName);
			application.setCaptain(isCaptain);

			application.setPhone(mPhone);
			application.setImageUrl(mHand);
			application.setRoletype(mRoleType);
			// 表示已经登陆成功了
			Constants.LOGIN_SUCCESSFUL = true;
		}
	}
	
	
	/**
	 * Carousel rows written by GetListTask and read by fillGuanggao(true).
	 */
	List<NewsListInfo> advertisementList =new ArrayList<NewsListInfo>();
	
	// 1: 尚未滚动过, 2: 已滚动过
	private int ms=1;
	/**
	 * True when the list last came to rest with its first row at position 0; read by the touch
	 * listener.
	 */
	private boolean mWhetherLoading = false;	
	/**
	 * Carousel pages shared with NewsViewPagerAdapter; ViewPagerTask wraps currentItem by its
	 * size.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private ImageView iv;
	
	//加载轮播图
	public void fillGuanggao(boolean isAd) {
		if (isAd) {
			if(advertisementList.size() == 0){
				//没有数据
				return;
			}
			viewList.clear();
			// Four pages are tried. A get past the end throws before the add and is caught, so 2
			// rows give 2 pages.
			for (int i = 0; i < 4; i++) {
				iv = new ImageView(getActivity());
				iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				try {
					final NewsListInfo temp = advertisementList.get(i);
					// The click listener reads the row back from this tag to open its details.
					iv.setTag(temp);
					iv.setId(i);
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final NewsListInfo temp = (NewsListInfo) v.getTag();
							if (temp != null) {
								Intent intent=new Intent(mContext,NewsDetailsActivity.class);
								intent.putExtra("id",temp.Id);
								intent.putExtra("title",temp.Title);
								startActivity(intent);
								
							}
						}
					});
					iv.setScaleType(ScaleType.CENTER_CROP);
					viewList.add(iv);
					myViewPagerAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (!isAd) {		
			getAdvertisement();
		}
	}
	
	
	// 轮播图
	public void getAdvertisement() {
		// Makes four placeholder pages, tagged with an image URL where one exists, creates the
		// pager adapter, then adds four dots with the first one marked.
		for (int i = 0; i < 4; i++) {
			iv = new ImageView(getActivity());
			iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (imageUrls != null && i < imageUrls.length) {
				iv.setTag(imageUrls[i]);
			} 
			iv.setScaleType(ScaleType.CENTER_CROP);
			viewList.add(iv);
		}
		
		myViewPagerAdapter = new NewsViewPagerAdapter(viewList,mContext,headerProgressBar);
		guidePages.setAdapter(myViewPagerAdapter);
		
		// 为小圆点初始化数组
		imageViews = new ImageView[4]; 
		for (int i = 0; i < 4; i++) {
			new ImageView(getActivity());
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 20 by 20 pixels with 5 pixels of padding on its left and right.
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// 第一个小圆点为选中状态, 其余为未选中状态
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			}
			viewGroup.addView(imageViews[i]);
		}
		
	}
	
	
	//当前页面改变监听器
	class NavigationPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Storing the swiped page lets auto-advance continue from it.
			currentItem = position;
			for (int i = 0; i < imageViews.length; i++) {
				/*
				 * 底部小点交换状态
				 * 实现动态滚动
				 */
				if (position == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				}else {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				}
				
			}
		}

	}
	
	
	//定时的时间间隔
	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on each start because onStop shuts down the previous one; the
		// first tick comes after 1 second, then every 3 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 3, TimeUnit.SECONDS);
	}
	
	private  class ViewPagerTask implements Runnable{

		@Override
		public void run() {
			
			// Wraps around the pages. With four pages, 3 becomes 0, so the carousel loops back to
			// the first page.
			currentItem = (currentItem + 1) % Math.max(viewList.size(), 1);
			// The empty message falls to the default case; the handler's shared first step applies
			// currentItem.
			handler.obtainMessage().sendToTarget();
		}
		
	}

	@Override
    public void onStop() {
        super.onStop();
        // Stops the ticks while the fragment is not started.
        scheduledExecutorService.shutdown();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mContext != null) {
				// Unregistering a receiver that is not registered throws; the catch absorbs that.
				mContext.unregisterReceiver(receivers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	
	/**
	 * On a connectivity change it looks for the first connected network, reloads the news and the
	 * carousel only if the no-network text is showing, then stops.
	 */
	private BroadcastReceiver receivers = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 检查是否有网络可用
			if (conn != null) {
				// 已连接且正显示无网络时, 重新加载数据
				NetworkInfo[] info = conn.getAllNetworkInfo();
				for (int i = 0; i < info.length; i++) {
					State state = info[i].getState();
					if (NetworkInfo.State.CONNECTED == state) {
						if(no_network.getVisibility() == View.VISIBLE){
							pullData(false);
							
							new GetListTask().execute("");
						}
						return;
					}
				}
			}
		}
	}; 
	

	/**
	 * 可见时注册网络变化广播, 不可见时注销
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mContext is read again on every call; registration is skipped while it is null.
		mContext = getActivity();
		IntentFilter filter = null;
		if (isVisibleToUser) {
			filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			if (mContext != null) {
				mContext.registerReceiver(receivers, filter);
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
