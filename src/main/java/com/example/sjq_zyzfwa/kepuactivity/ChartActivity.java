/*
 * Shows a paged, pull-to-refresh list of charts fetched from the server, with a horizontally
 * scrolling row of category tabs above it and a search box. onCreate requests the category list.
 * Its callback fills three parallel title arrays and builds the tabs once, and showTitle then
 * loads the first page. Tab clicks, searches and pull-down go through pullData, which resets the
 * page and the list before asking for page 1, while pull-up calls upData for the next page with
 * the last type and search. Both hand the JSON to GetData, which appends rows, queues image
 * downloads on a background thread through handler, and binds the adapter; the adapter's share
 * button configures the share SDK for the tapped row.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.ChartAdapter;
import com.example.sjq_zyzfwa.adapter.ChartAdapter.SetShareButtonFeedback;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.bean.ListHeadlinesInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.ListeningInputBoxUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils.FromHttpListen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are shared between the UI thread, the network callbacks and the image download thread,
 * which appends to ImgBitmapList and then posts to handler so the adapter redraws on the main
 * thread.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ChartActivity extends Activity implements OnClickListener {
	View view;
	private LinearLayout cannelchart;// 取消按钮
	private LinearLayout navibar;// 标题栏父布局
	private ImageView mRemove;// 删除
	private ImageView to_left;
	private TextView to_right;

	private PullToRefreshListView lv_chart;// 列表
	private HorizontalScrollView horizontal;// 水平滚动
	private LinearLayout loading;// 加载框
	private ChartAdapter adapter;// 适配器
	private TextView tv_nodatatext;// 提示信息

	// title, titleID and titleIDs are parallel arrays: index j describes tab j. titleID holds j as
	// a string so it can become the tab's view id, and titleIDs holds the server type Id, which is
	// stored as the tab's tag.
	private String[] title;// 顶部标题
	private String[] titleID;// 顶部标题序号
	private String[] titleIDs;// 顶部标题类型Id
	private Button bt_searchthis1;// 本类别中搜索
	private EditText et_search1;// 搜索框
	private Context mContext;// 上下文内容
	private TextView tv_titlenumbers1;// 总条数
	private String id;// 用户ID
	private LinearLayout mSeek;// 搜索层

	private MyApplication application;// 全局属性
	

	// 创建UMSocialService对象，参数为固定写法
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	// Sent as typeId by the first load in showTitle and by the search button; it stays empty
	// because nothing in this class assigns it.
	private String chartTypeID = ""; // 挂图类型Id
	// pageTypeID and pageSearch remember the arguments of the last pullData call, so pull-up
	// paging in upData asks for more of the same type and search.
	private String pageTypeID = "";
	private String pageSearch = null;
	// Reset to 1 by pullData and incremented by upData; a failed load-more decrements it again, so
	// the same page is requested on the next pull-up.
	private int page = 1;// 挂图页数
	// Each row is a map with the keys Title, Time, TypeName, ImgUrl, Id, UserID and IsCollection.
	// The same list object is handed to the adapter, so clearing or appending here changes what
	// the list shows after a notify.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 列表数据
	private ArrayList<View> items = new ArrayList<View>();
	// Id/ImgUrl pairs waiting to be downloaded; cleared only by pullData, so after load-more calls
	// it holds the pairs of every loaded page.
	private List<Map<String, String>> ImgUrlList = new ArrayList<Map<String, String>>();// URL数据
	// Maps from a chart Id to its decoded Bitmap, appended by the download thread and handed to
	// the adapter alongside list.
	private List<Map<String, Object>> ImgBitmapList = new ArrayList<Map<String, Object>>();// 图片

	/**
	 * @TODO-获取图片信息
	 */
	Handler handler = new Handler() {// 处理子线程
		// what 0 starts the download thread for the URL list in obj, what 1 refreshes the adapter
		// after each image arrives, and what 2 hides the soft keyboard; getCurrentFocus() can
		// return null, in which case the exception is caught and printed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下载图片
				try {
					ImgUrlList = (List<Map<String, String>>) msg.obj;
					DownImgThread(ImgUrlList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 刷新图片
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:// 搜索框
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0); // 关闭软键盘
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * @TODO-大于15秒未加载到数据
	 */
	private Handler handler1 = new Handler() {
		// Main-thread UI updates for loading states: 0 shows the no-data text and ends the
		// refresh, 1 shows the connect-to-network text, 2 ends the refresh, and 3 hides the
		// loading overlay.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 显示为空,刷新头
				// 显示无数据文字，
				tv_nodatatext.setVisibility(View.VISIBLE);
				// 停止刷新列表
				lv_chart.onRefreshComplete();
				tv_nodatatext.setText("暂无此类数据...");
				break;
			case 1:// 加载网络耗时
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("请连接网络再试...");
				break;
			case 2:// 停止刷新
				lv_chart.onRefreshComplete();
				break;
			case 3:// 停止加载框
				loading.setVisibility(View.GONE);
				break;
			}
		}
	};
	// Set true by pullData and false by upData; BindData uses it to choose between building a new
	// adapter and notifying the attached one.
	private boolean IsNeedFreshAdapter = false;// 是否需要重新适配数据
	// True only after a tab click; pullData shows the full loading overlay only then, and the pull
	// handlers set it false so that only the pull spinner shows.
	private boolean isSwitch = false;// 判断是否切换栏目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		// 调节屏幕亮度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		// id can be null when no user is logged in; the requests then send an empty userId and the
		// adapter is not marked as a user's.
		application = (MyApplication) getApplication();
		id = application.getId();

		mContext = this;// 上下文
		mSeek = (LinearLayout) findViewById(R.id.seek);// 搜索
		// The search layer stays hidden until showTitle has built the tabs.
		mSeek.setVisibility(View.GONE);
		loading = (LinearLayout) findViewById(R.id.ll_loading);// 加载
		mRemove = (ImageView) findViewById(R.id.remove); // 移除
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);// /提示
		tv_titlenumbers1 = (TextView) findViewById(R.id.tv_titlenumbers1);// 总条数
		navibar = (LinearLayout) findViewById(R.id.tab);// 标题
		et_search1 = (EditText) findViewById(R.id.et_search1);

		lv_chart = (PullToRefreshListView) findViewById(R.id.lv_chart);// 列表
		// BOTH enables pull-down, which triggers a refresh, and pull-up, which triggers load-more,
		// handled in ListViewEvent.
		lv_chart.setMode(Mode.BOTH);
		cannelchart = (LinearLayout) findViewById(R.id.back); // 取消，退出当前界面
		horizontal = (HorizontalScrollView) findViewById(R.id.horizontal);// 水平滚动
		to_left = (ImageView) findViewById(R.id.to_left);// 上一个按钮
		to_right = (TextView) findViewById(R.id.to_right);// 下一个按钮

		// 设置左图标
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.abc_ic_go_search_api_holo_light);// 从资源加载图片
		// Rotating the bitmap by 180 degrees turns the search icon around so it can serve as the
		// left scroll hint.
		Matrix matrix = new Matrix();// 坐标变换
		// 旋转180度
		matrix.postRotate(180);
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		// 生成旋转后的位图
		Bitmap bmpReverse = Bitmap.createBitmap(bitmap, 0, 0, imgWidth,
				imgHeight, matrix, true);
		to_left.setImageBitmap(bmpReverse);
		mRemove.setOnClickListener(this); // 删除按钮

		/**
		 * @TODO 取消按钮
		 */
		cannelchart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish(); // 结束当前activity，返回的是之前的那个activity
			}
		});

		/**
		 * @TODO 水平滚动
		 */
		horizontal.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A HorizontalScrollView holds a single child, so this is its content, and its
				// right edge gives the total content width.
				View view = horizontal
						.getChildAt(horizontal.getChildCount() - 1);
				int subViewWidth = view.getRight(); // 最后一个子视图的右边界

				int x = horizontal.getScrollX(); // 水平滚动的偏移量
				if (x == 0) {
					to_left.setVisibility(View.GONE);
				} else {
					to_left.setVisibility(View.VISIBLE);
				}
				// Example: content right edge 1200, scrollX 480 and view width 720 give 1200 - 480
				// - 720 = 0, so the view is scrolled to the end and the right hint is hidden. The
				// offsets are read when the touch arrives, before this event's scroll is applied.
				if ((subViewWidth - x - horizontal.getWidth()) == 0) {
					to_right.setVisibility(View.GONE);
				} else {
					if (x != 0) {
						to_left.setVisibility(View.VISIBLE);
					}
				}
				if ((x != 0) && (subViewWidth - x - horizontal.getWidth()) != 0) {
					to_left.setVisibility(View.VISIBLE);
					to_right.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
				return false;
			}
		});

		// The headline request is asynchronous, so the pull listeners are registered at once. A
		// pull before titles arrive re-requests them through the title == null branch.
		listHeadlines();// 获取标题
		ListViewEvent();// 下拉刷新事件
	}

	/**
	 * @TODO 获取网络头条信息
	 */
	public void listHeadlines() {
		NetworkRequestUtils networkRequestUtils = new NetworkRequestUtils();
		// 获取所有栏目，然后显示到栏目列表
		networkRequestUtils.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String resultStr) {
				// A null result is ignored, so the loading overlay then stays until the delayed
				// message 3 hides it.
				if (resultStr != null) {
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<BasicResult<List<ListHeadlinesInfo>>>() {
						}.getType();
						BasicResult<List<ListHeadlinesInfo>> encyclopediasInfoList = gson
								.fromJson(resultStr, type);
						List<ListHeadlinesInfo> encyclopediasInfoListData = encyclopediasInfoList
								.getResult(); // 获取所有栏目信息
						// The arrays are created only for a non-empty result. An empty list skips
						// the loop, while a null list throws in size() and lands in the catch,
						// which hides the loading overlay.
						if (encyclopediasInfoListData != null
								&& encyclopediasInfoListData.size() > 0) {
							title = new String[encyclopediasInfoListData.size()];
							titleID = new String[encyclopediasInfoListData
									.size()];
							titleIDs = new String[encyclopediasInfoListData
									.size()];

						}
						for (int i = 0; i < encyclopediasInfoListData.size(); i++) {
							title[i] = encyclopediasInfoListData.get(i).TypeName;// 标题
							titleID[i] = i + ""; // 标题序号
							titleIDs[i] = encyclopediasInfoListData.get(i).Id;// 类型Id

						}
						// items is filled by showTitle, so tabs are built only on the first
						// successful response, even when a pull re-requests the titles.
						if (items.size() == 0) {
							showTitle();// 显示头条
						}

					} catch (Exception e) {
						e.printStackTrace();
						loading.setVisibility(View.GONE);
					} finally {
						// 完成
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		// 检测网络请求时间
		handler1.sendMessageDelayed(handler1.obtainMessage(3), 15 * 1000);
		System.out.println("====得到标题数据==jie="
				+ Constants.ALISTHEADLINES);
		// 请求网络,这里获得的是全部栏目
		networkRequestUtils
				.getUserFromHttp(Constants.ALISTHEADLINES);
	}

	/**
	 * @TODO 添加数据以及布局并设置监听
	 */
	public void showTitle() {
		for (int j = 0; j < title.length; j++) {
			// Each tab is one third of the screen width, so three tabs fit across it, and one
			// tenth of the screen height.
			int width = getWindowManager().getDefaultDisplay().getWidth() / 3;
			int height = getWindowManager().getDefaultDisplay().getHeight() / 10;

			// 标题
			TextView tv = new TextView(this);
			tv.setText(title[j]);
			tv.setTextSize(17);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setWidth(width);
			tv.setHeight(height);
			tv.setGravity(Gravity.CENTER); // 居中
			String string = titleIDs[j];
			String strings = titleID[j];
			System.out.println("======string====" + string);
			// The tab's view id equals its index, which setSelector uses to index items and the
			// click handler uses to find the tab again.
			int tvId = Integer.parseInt(strings);
			tv.setTag(string); // 设置标签值，点击事件中使用
			tv.setId(tvId);
			tv.setOnClickListener(this);
			items.add(tv);

			// 滚动栏中每两个标题间的分割线
			View view = new View(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 1-pixel-wide divider as tall as a tab.
			itemParam.width = 1;
			itemParam.height = getWindowManager().getDefaultDisplay()
					.getHeight() / 10;
			itemParam.gravity = Gravity.CENTER;
			view.setLayoutParams(itemParam);
			view.setBackgroundColor(getResources().getColor(R.color.gray));
			navibar.addView(tv);

			// Dividers go only between tabs: three titles give tab, divider, tab, divider, tab.
			if (j != title.length - 1) {
				navibar.addView(view);
			}

			// 设置标题的监听事件
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// tag is a field, so the last clicked type Id is also what a pull-down refresh
					// later reloads.
					tag = (String) arg0.getTag(); // 获取标志
					int id = arg0.getId();// 获取标签的Id
					setSelector(id); // 设置每个标题的背景颜色

					// With no network, message 1 shows the connect-to-network text instead of
					// loading.
					if (!GetNetStatus.GetNetStatusInfo(mContext)) {// 无网络
						handler1.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					} else {// 有网络，切换标签后获取后台数据
						isSwitch = true;// 切换标签
						System.out.println("======string==tag==" + tag);
						BindChartData(tag, null);
						// Registers the pull and item listeners again with new instances; the
						// behaviour stays the same.
						ListViewEvent();
					}

					// 标签内容移动动画
					View click = findViewById(id);
					changeTextLocation(click);
				}

			});
		}
		// Shows the right hint and the search layer now that the tabs exist.
		to_right.setVisibility(View.VISIBLE);
		mSeek.setVisibility(View.VISIBLE);

		// 本类别中搜索
		bt_searchthis1 = (Button) findViewById(R.id.bt_searchthis1);
		bt_searchthis1.setOnClickListener(ChartActivity.this);

		// 监听输入框挂图条数显示隐藏
		ListeningInputBoxUtils.ListenInput(et_search1, mRemove);
		// Highlights the first tab. This first load uses chartTypeID, while a pull-down before any
		// tab click uses tag, whose initial value is "0".
		setSelector(0);// 首页

		// 加载数据
		BindChartData(chartTypeID, null);
	}

	/**
	 * 
	 * 设置标签移动动画
	 * 
	 * @param clickPosition
	 */

	private void changeTextLocation(View clickPosition) {
		// Scrolls so the clicked tab's left edge ends up width / 3.5 from the visible left edge.
		// Example: width 1080 gives 308; with the tab's left at 1440 and scrollX 360, leftScreen
		// is 1080 and the strip scrolls by 772.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();// 得到显示区域大小的对象
		display.getMetrics(displayMetrics);// 将屏幕大小信息放入
		int screenHalf = (int) (display.getWidth() / 3.5);
		int scrollX = horizontal.getScrollX();
		int left = clickPosition.getLeft();
		int leftScreen = left - scrollX;
		int offset = leftScreen - screenHalf; // 手指点击左边的位置

		horizontal.smoothScrollBy(offset, 0);

	}

	/**
	 * 
	 * 设置标签点击每个标签点击事件
	 * 
	 * @param id
	 */
	public void setSelector(int id) {

		// Index 0 or 1 hides the left hint, and the last index or title.length hides the right
		// one. Search passes -1, which matches no tab, so every tab is reset to black text and
		// both hints show unless there are no titles.
		if (id == 1 || id == 0) {// 首页
			to_left.setVisibility(View.GONE);
		} else {
			to_left.setVisibility(View.VISIBLE);
		}
		if (id == title.length - 1 || id == title.length) {// 尾页
			to_right.setVisibility(View.GONE);
		} else {
			to_right.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < title.length; i++) {
			if (id == i) {
				// 点击标签背景颜色
				BitmapFactory.decodeResource(getResources(),
						R.drawable.grouplist_item_bg_normal);
				// The selected tab gets the highlighted background and green text; each other tab
				// gets an empty background and black text.
				items.get(id).setBackground(
						getResources().getDrawable(
								R.drawable.grouplist_item_bg_normal));
				((TextView) items.get(id)).setTextColor(getResources()
						.getColor(R.color.mygreen));
			} else {
				// 标签改变背景颜色
				items.get(i).setBackgroundDrawable(new BitmapDrawable());
				((TextView) items.get(i)).setTextColor(getResources().getColor(
						R.color.black));
			}
		}
	}

	// The type Id of the last clicked tab, reused by pull-down refresh.
	String tag = "0";

	/**
	 * @TODO PULL刷新列表
	 */
	private void ListViewEvent() {

		// Both pull handlers check that a network is connected and then available. Offline, they
		// clear list and notify the adapter so the list empties, then end the refresh.
		lv_chart.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (HttpUtils.isNetworkConnected(mContext)) {// 有网络连接
					if (HttpUtils.isNetworkAvailable(mContext)) {// 有网络
						if (title == null) {
							tv_nodatatext.setVisibility(View.GONE);
							listHeadlines();
							lv_chart.onRefreshComplete();

						} else {
							// A pull-down reloads page 1 of the current tab and drops any search
							// text.
							isSwitch = false;
							pullData(tag, null);

						}

					} else {// 无网络
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						lv_chart.onRefreshComplete();

					}

				} else {// 无网络
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					lv_chart.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				if (HttpUtils.isNetworkConnected(mContext)) {// 有网络连接
					if (HttpUtils.isNetworkAvailable(mContext)) {// 有网络
						if (title == null) {
							tv_nodatatext.setVisibility(View.GONE);
							listHeadlines();
							lv_chart.onRefreshComplete();

						} else {
							// 加载更多
							isSwitch = false;
							// Continues the last pullData query with its saved type and search
							// text.
							upData(pageTypeID, pageSearch);
						}

					} else {// 无网络
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						lv_chart.onRefreshComplete();

					}

				} else {// 无网络
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					lv_chart.onRefreshComplete();
				}
			}
		});
		// 点击每个列表item进入挂图详情
		lv_chart.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// Positions include the pull-to-refresh header at 0, so row n of list is at
				// position n + 1, hence paramInt - 1.
				if (list.size() > 0) {

					List<Map<String, Object>> ChartDate = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();

					String Id = list.get(paramInt - 1).get("Id").toString();
					String Title = list.get(paramInt - 1).get("Title")
							.toString();
					String url = (String) list.get(paramInt - 1).get("ImgUrl");
					if (url == null) {
						Log.e("url==================", "null");
					}
					if (url == "") {
						Log.e("url==================", "");
					}
					if (url != null && url.isEmpty()) {
						Log.e("url==================", "isEmpty()");
					}
					// A row with no image URL shows a toast. Otherwise a one-element list holding
					// its Title, Id and ImgUrl is passed as the Serializable extra "Data" to
					// ChartImgActivity.
					if (url == "" || url == null || url.isEmpty()) {
						Toast.makeText(mContext, "暂无此挂图信息...", Toast.LENGTH_SHORT)
								.show();
					} else {
						map.put("Title", Title);
						map.put("Id", Id);
						map.put("ImgUrl", url);
						ChartDate.add(map);
						Intent in = new Intent();
						in.setClass(ChartActivity.this, ChartImgActivity.class);
						Bundle bu = new Bundle();
						bu.putSerializable("Data", (Serializable) ChartDate);
						in.putExtras(bu);
						startActivity(in);

					}
				} else {
					Toast.makeText(mContext, "暂无数据...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the remove and search buttons reach here, because the tabs have their own
		// listeners.
		switch (v.getId()) {
		case R.id.remove:// 游标所在的行数据清空
			et_search1.setText("");
			break;

		// Search hides the keyboard through handler message 2, clears the tab highlight and shows
		// the loading overlay itself, since isSwitch may be false.
		case R.id.bt_searchthis1:// 本类别中搜索

			// 通知Handler，关闭输入法键盘
			handler.sendMessage(handler.obtainMessage(2));

			// 所有的标题灰色
			setSelector(-1);
			tv_nodatatext.setText("");
			loading.setVisibility(View.VISIBLE);
			String searchContent = et_search1.getText().toString();
			BindChartData(chartTypeID, searchContent);// 加载数据
			break;
		}

	}

	/**
	 * 
	 * 设置标签获取后台json挂图列表数据
	 * 
	 * @param ChartTypeID
	 * @param searchContent
	 */
	private void BindChartData(String ChartTypeID, String searchContent) {
		// Starts a fresh page-1 load for the given type and search text.
		pullData(ChartTypeID, searchContent);
	}

	/**
	 * @TODO 下拉刷新
	 */
	public void pullData(String ChartTypeID, String searchContent) {
		// Marks the bind as a refresh, so BindData builds a new adapter, then resets the page and
		// clears list and ImgUrlList before the request is sent.
		this.IsNeedFreshAdapter = true;
		if (isSwitch) {
			loading.setVisibility(View.VISIBLE);
		}
		tv_nodatatext.setVisibility(View.GONE);
		page = 1;// 当前页数
		list.clear();// 清空列表
		ImgUrlList.clear();
		pageTypeID = ChartTypeID;
		pageSearch = searchContent;

		String Url = Constants.GETENCYCLOPEDIAS;// 挂图列表接口
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Get", 8000);
		myHttpClientHandler
				.SetParams("pageindex", String.valueOf(page));
		// Ten rows per page, the same in upData.
		myHttpClientHandler.SetParams("pagesize", "10");
		// 文章内容类型
		myHttpClientHandler.SetParams("contentSoureType", "2");
		// A null user id is sent as an empty userId, and a null search as an empty title.
		if (id != null) {
			myHttpClientHandler.SetParams("userId", id);
		} else {
			myHttpClientHandler.SetParams("userId", "");
		}
		myHttpClientHandler.SetParams("typeId", ChartTypeID);
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");

		}
		// On failure the list stays empty because it was cleared above. The error text replaces it
		// and the refresh spinner stops.
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						lv_chart.onRefreshComplete();
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
					// On success the loading overlay and hint are hidden and the JSON is parsed by
					// GetData.
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						GetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();

	}

	/**
	 * @TODO 上滑加载
	 */
	public void upData(String ChartTypeID, String searchContent) {
		// false keeps the attached adapter; the new rows are appended to the same list it already
		// shows.
		this.IsNeedFreshAdapter = false;
		tv_nodatatext.setVisibility(View.GONE);
		page++;

		String Url = Constants.GETENCYCLOPEDIAS;// 挂图列表接口
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Get");
		myHttpClientHandler
				.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		// 文章内容类型
		myHttpClientHandler.SetParams("contentSoureType", "2");
		if (id != null) {
			myHttpClientHandler.SetParams("userId", id);
		} else {
			myHttpClientHandler.SetParams("userId", "");
		}
		myHttpClientHandler.SetParams("typeId", ChartTypeID);
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");
		}
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Rolls the page back: if loading page 3 fails, page returns to 2, so the
						// next pull-up requests page 3 again.
						page = page - 1;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips = errorInformationTips
								+ "无法加载更多数据...";
						Toast.makeText(ChartActivity.this, errorInformationTips,
								Toast.LENGTH_SHORT).show();

						// Rebinds the rows already loaded, which also ends the pull-up spinner.
						BindData(list, ImgBitmapList); // 加载数据

					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
					public void GetGetServerReturnJson(String json) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						GetData(json);
					}
				});
		myHttpClientHandler.StartAsyncHttpRequest();

	}

	/**
	 * @TODO 数据处理
	 */
	protected void GetData(String json) {
		// Parses a BasicResult of chart items. For each item it appends a row map to list and an
		// Id/ImgUrl pair to ImgUrlList.
		Gson gson = new Gson();
		Type type = new TypeToken<BasicResult<List<EncyclopediasAndChartInfo>>>() {
		}.getType();
		BasicResult<List<EncyclopediasAndChartInfo>> chartInfoList = gson
				.fromJson(json, type);
		List<EncyclopediasAndChartInfo> chartInfoListData = chartInfoList
				.getResult();
		if (chartInfoListData != null && chartInfoListData.size() > 0) {

			for (int i = 0; i < chartInfoListData.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", chartInfoListData.get(i).getTitle()); // 标题
				map.put("Time", chartInfoListData.get(i).getCreateDate()
						.toString().substring(0, 10)); // 时间
				map.put("TypeName", chartInfoListData.get(i).getTypeName()); // 类型
				map.put("ImgUrl", chartInfoListData.get(i).getImgUrl());// 图片地址
				map.put("Id", chartInfoListData.get(i).getId());// Id
				map.put("UserID", id);// 用户Id
				map.put("IsCollection", chartInfoListData.get(i).IsCollect);// 用户Id是否收藏

				list.add(map);
				Map<String, String> imgMap = new HashMap<String, String>();

				imgMap.put("Id",
						String.valueOf(chartInfoListData.get(i).getId()));
				imgMap.put("ImgUrl", chartInfoListData.get(i).getImgUrl());
				ImgUrlList.add(imgMap);
			}
			// Sends the whole accumulated ImgUrlList object, so the download thread walks every
			// pair collected since the last pullData.
			handler.sendMessage(handler.obtainMessage(0, ImgUrlList));

		}
		// 数据加载完成就绑定数据
		BindData(list, ImgBitmapList);

	}

	/**
	 * @TODO 数据绑定
	 */
	protected void BindData(final List<Map<String, Object>> list,
			final List<Map<String, Object>> ImgBitmapList) {
		// The adapter calls this with a row position; it fills the share contents for that row,
		// drops two platforms from the share panel and opens it.
		SetShareButtonFeedback shareButtonFeedback = new SetShareButtonFeedback() {
			public void SetShareButtonEvent(int position) {
				InitUmengShareSdk(list, ImgBitmapList, position);
				mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
						SHARE_MEDIA.DOUBAN);
				// 打开分享面板
				mController.openShare(ChartActivity.this, false);
			}
		};

		// A refresh, or any bind while no adapter exists yet, builds and attaches a new adapter;
		// otherwise a load-more notifies the attached one, which shares the same list and bitmap
		// list objects.
		if (adapter == null)
			this.IsNeedFreshAdapter = true;
		if (this.IsNeedFreshAdapter)
		adapter = new ChartAdapter(this, list, ImgBitmapList, mController,
				shareButtonFeedback, application);
		// 已登录时标记为用户
		if (id != null) {
			adapter.setIsUser(true);
		}
		//总条数
		tv_titlenumbers1.setText("共  " + list.size() + "  条");
		// Only a newly built adapter is attached; a load-more keeps the current one and relies on
		// the notify below.
		if (this.IsNeedFreshAdapter) {
			lv_chart.setAdapter(adapter);
		}
		lv_chart.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * @TODO 从URL获取图片信息
	 */
	public void DownImgThread(final List<Map<String, String>> ImgUrlList) {

		// One map is shared by the whole batch: each decoded bitmap is put under its Id and this
		// same map object is appended to ImgBitmapList after each image.
		final Map<String, Object> map = new HashMap<String, Object>();
		new Thread() {
			public void run() {
				int size = ImgUrlList.size();
				for (int i = 0; i < size; i++) {
					InputStream is = null;
					URLConnection conn = null;
					try {
						String key = ImgUrlList.get(i).get("Id").toString();
						URL uri = new URL(ImgUrlList.get(i).get("ImgUrl"));

						conn = uri.openConnection();
						conn.setDoInput(true);
						conn.setConnectTimeout(8000);
						conn.setUseCaches(true);
						conn.connect();

						is = conn.getInputStream();

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						// inSampleSize 2 halves each dimension, so an 800x600 image decodes as
						// 400x300 and uses a quarter of the memory.
						options.inSampleSize = 2;
						Bitmap bmp = BitmapFactory
								.decodeStream(is, null, options);
						is.close();
						map.put(key, bmp);
						ImgBitmapList.add(map);
						// 每加载完一张，通知一次
						handler.sendEmptyMessage(1); // 异步下载
						// Waits 200 ms between images, spacing out the adapter refreshes.
						sleep(200);

					} catch (Exception e) {
						// A bad URL, a failed connection or a decode error skips only that image,
						// and the loop goes on.
						e.printStackTrace();
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only HTTP connections have a disconnect method, hence the type check.
						if (conn instanceof HttpURLConnection) {
							((HttpURLConnection) conn).disconnect();
						}
					}

				}

			}
		}.start();

	}

	/**
	 * @TODO 从URL获取图片信息
	 */
	public void DownImgThread2(final List<Map<String, String>> ImgUrlList) {

		// Runs GetImageBitmapList on a new thread, so network access stays off the main thread.
		new Thread() {

			public void run() {
				GetImageBitmapList(ImgUrlList);

			}
		}.start();

	}

	/**
	 * @TODO 获取图片
	 */
	public void GetImageBitmapList(final List<Map<String, String>> imgUrlList) {
		// Unlike DownImgThread, this decodes at full size, makes a new map for each image and sets
		// no delay between downloads.
		for (int i = 0; i < imgUrlList.size(); i++) {
			String key = imgUrlList.get(i).get("Id").toString();
			try {
				URL myFileUrl = new URL(imgUrlList.get(i).get("ImgUrl")
						.toString());

				HttpURLConnection conn;
				conn = (HttpURLConnection) myFileUrl.openConnection();

				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(8000);
				conn.setUseCaches(true);
				conn.connect();
				InputStream is = conn.getInputStream();

				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				HashMap<String, Object> imgMap = new HashMap<String, Object>();
				imgMap.put(key, bitmap);
				ImgBitmapList.add(imgMap);
				// 每加载完一张，通知一次
				handler.sendEmptyMessage(1);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user id on every resume, so a login made in another activity applies to the
		// next requests.
		id = application.getId();
		tv_nodatatext.setVisibility(View.GONE);

	}

	/**
	 * 初始化友盟分享SDK
	 * 
	 * @param list
	 * @param ImgBitmapList
	 * @param i
	 */
	public void InitUmengShareSdk(List<Map<String, Object>> list,
			List<Map<String, Object>> ImgBitmapList, int i) {

		// Reads the title, image URL and Id of row i. It runs on every share tap, so the platform
		// handlers are created and registered again each time.
		String Title = list.get(i).get("Title").toString();
		String ImgUrl = list.get(i).get("ImgUrl").toString();
		String Id = list.get(i).get("Id").toString();
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);

		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();

		qqShareContent.setShareContent(Title);

		qqShareContent.setTitle("科普志愿者");

		UMImage urlImage = new UMImage(this, ImgUrl);

		qqShareContent.setShareImage(urlImage);

		// Every platform's content links to Constants.CHARSHARE followed by the chart Id and
		// "&isPC=1".
		qqShareContent.setTargetUrl(Constants.CHARSHARE + Id + "&isPC=1");
		System.out.println("========挂图分享====" + Constants.CHARSHARE + Id
				+ "&isPC=1");
		// Each setShareMedia call sets the content for one platform type, so the QQ, QZone, WeChat
		// and moments contents all stay in effect together.
		mController.setShareMedia(qqShareContent);

		// 添加QQ空间

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);

		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setShareContent(Title);

		qzone.setTargetUrl(Constants.CHARSHARE + Id + "&isPC=1");

		qzone.setTitle("科普志愿者");

		qzone.setShareImage(new UMImage(this, ImgUrl));

		mController.setShareMedia(qzone);

		// 添加微信支持
		String appIDWX = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// The WeChat friends and moments handlers are both built from the same appIDWX and
		// appSecret.
		UMWXHandler wxHandler = new UMWXHandler(this, appIDWX, appSecret);

		wxHandler.addToSocialSDK();
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(Title);

		// 设置分享标题
		weixinContent.setTitle("科普志愿者");

		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(Constants.CHARSHARE + Id + "&isPC=1");

		// 设置分享图片
		weixinContent.setShareImage(new UMImage(getApplicationContext(), ImgUrl));

		mController.setShareMedia(weixinContent);
		// 关闭友盟提示
		wxHandler.showCompressToast(false);
		// 设置朋友圈分享内容
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appIDWX, appSecret);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(Title);
		// 设置朋友圈title
		circleMedia.setTitle("科普志愿者");
		circleMedia.setShareImage(new UMImage(getApplicationContext(), ImgUrl));
		circleMedia.setTargetUrl(Constants.CHARSHARE + Id + "&isPC=1");
		mController.setShareMedia(circleMedia);
		// setToCircle(true) makes this second WeChat handler post to moments rather than to a
		// friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 关闭友盟提示
		wxCircleHandler.showCompressToast(false);

		// 添加腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 分享到新浪微博从应用内跳转
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

	}

}
