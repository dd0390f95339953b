/*
 * Shows a paged list of encyclopedia articles that can be filtered by category tabs and searched
 * by title. When GetNetStatus reports a connection at startup, listHeadlines fetches the category
 * headings, and showTitle turns them into tab views and loads the first page. Tapping a tab,
 * pulling down, pulling up or searching all call pullData or upData. Those methods set page and
 * isrefresh before an asynchronous request, and GetData and BindData read both when the JSON
 * arrives, so the order in which they are set matters. A Handler turns message codes into loading,
 * no-network and keyboard changes.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.EncyclopediasAdapter;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.bean.ListHeadlinesInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.ListeningInputBoxUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class EncyclopediasActivity extends Activity implements OnClickListener {
	private LinearLayout mSeek;
	private ImageView mRemove;// 清空搜索框
	private Context mContext;
	private PullToRefreshListView lv_encyclopedias;// 百科列表
	private Button bt_shengtaihuanjing, bt_nengyuanziyuan, bt_anquanjiankang,
			bt_jienengjianpai, bt_clearselect, bt_searchthis;// 标签按钮
	// Never assigned in the shown code, so the first load, a search and a pull-up during a search
	// all send this field as typeId instead of a tab's category ID.
	private String encylopediasTypeID = ""; // 百科文章分类ID
	// One-based page index sent as pageindex. pullData resets it to 1, upData increments it before
	// the request and decrements it again if the request fails.
	private int page = 1; // 采集文章页数
	private TextView tv_nodatatext, tv_titlenumbers;// 没有数据显示
	private LinearLayout loading, cannelencylopedias;// 加载页面
	private EncyclopediasAdapter encyclopediasAdapter;// 适配器
	// User ID taken from the application object. Only pullData sends it, as userId.
	private String id;
	private LinearLayout navibar;// 标签条
	private HorizontalScrollView horizontal;
	private ImageView to_left;// 左标记
	private TextView to_right;// 右标记
	private EditText et_search;
	// title, titleID and titleIDs are parallel arrays of equal length filled by listHeadlines.
	// title stays null until headings arrive, and the pull handlers check for that.
	private String[] title;
	// Holds each tab's position as a string, for example "0", "1", "2", which becomes the tab's
	// view ID.
	private String[] titleID;//为了去选中
	// Holds the server's category ID for each tab, which is stored as that tab's tag.
	private String[] titleIDs;//分类ID
	// items将作为保存标题控件的数组
	private ArrayList<View> items = new ArrayList<View>();
	// Articles shown by the adapter. A refresh response clears it and a load-more response appends
	// to it.
	private List<EncyclopediasAndChartInfo> andChartInfos = new ArrayList<EncyclopediasAndChartInfo>();
	// Set by pullData (true) or upData (false) before the request is sent, and read when the
	// response arrives to choose between replacing and appending.
	private boolean isrefresh = true; // 判断是加载还是刷新
	// Non-null only after the search button is pressed. A tab tap and a pull-down set it back to
	// null, and a pull-up uses it to decide whether to continue the search.
	private String searchText; // 当前搜索内容
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encyclopedias);

		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		application = (MyApplication) getApplication();
		id = application.getId();
		mContext = this;

		mSeek = (LinearLayout) findViewById(R.id.seek);
		// Stays hidden until showTitle has built the tabs and wired the search button.
		mSeek.setVisibility(View.GONE);

		mRemove = (ImageView) findViewById(R.id.remove);

		loading = (LinearLayout) findViewById(R.id.ll_loading);

		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);

		navibar = (LinearLayout) findViewById(R.id.tab);

		lv_encyclopedias = (PullToRefreshListView) findViewById(R.id.lv_encyclopedias);

		// BOTH enables pull-down (reload page 1) as well as pull-up (next page).
		lv_encyclopedias.setMode(Mode.BOTH);

		tv_titlenumbers = (TextView) findViewById(R.id.tv_titlenumbers);
		cannelencylopedias = (LinearLayout) findViewById(R.id.back);
		et_search = (EditText) findViewById(R.id.et_search);

		mRemove.setOnClickListener(this);

		horizontal = (HorizontalScrollView) findViewById(R.id.horizontal);

		to_left = (ImageView) findViewById(R.id.to_left);
		to_right = (TextView) findViewById(R.id.to_right);
		// 把原始位图旋转180°
		Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.abc_ic_go_search_api_holo_light);
		// 创建操作图片是用的Matrix对象
		Matrix matrix = new Matrix();
		// 执行图片的旋转动作
		matrix.postRotate(180);
		// 获取原始位图宽高
		int width = decodeResource.getWidth();
		int height = decodeResource.getHeight();
		// 创建并返回旋转后的位图对象
		Bitmap createBitmap = Bitmap.createBitmap(decodeResource, 0, 0, width,
				height, matrix, true);
		// The search icon, rotated 180 degrees, serves as the left scroll marker.
		to_left.setImageBitmap(createBitmap);

		// 点击返回按钮
		cannelencylopedias.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 监听水平拖动条，完成滚动后动态标记显示
		horizontal.setOnTouchListener(new OnTouchListener() {

			// Recomputes both marker arrows from the scroll offset on every touch event. It
			// returns false so the scroll view still handles the gesture itself.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 获取水平拖动条即HorizontalScrollView中子视图
				View view = horizontal.getChildAt(horizontal.getChildCount() - 1);

				// The right edge of the last child is used as the total content width.
				int subViewWidth = view.getRight(); // 获得该子视图宽度值

				int x = horizontal.getScrollX(); // 监听水平轴的移动值

				// 手机滑动轴到最左边，隐藏左哪个标记
				if (x == 0) {
					to_left.setVisibility(view.GONE);
				} else {
					to_left.setVisibility(view.VISIBLE);
				}
				// 移动到最右边，隐藏右边标记
				if (subViewWidth - x - horizontal.getWidth() == 0) {
					to_right.setVisibility(view.GONE);
				} else if (x != 0) {
					// 显示左标记
					to_left.setVisibility(view.VISIBLE);
				}

				// 居中了显示两个标记
				if (x != 0
						&& (subViewWidth - x - horizontal.getWidth() != 0)) {
					to_left.setVisibility(view.VISIBLE);
					to_right.setVisibility(view.VISIBLE);
				}

				return false;
			}
		});
		// 有网络时加载标签，否则提示连接网络
		if (GetNetStatus.GetNetStatusInfo(this)) {
			// ListViewEvent is wired only when online. Offline, message 0 shows the
			// connect-to-network prompt instead.
			listHeadlines();
			ListViewEvent();
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	// Registers a callback with NetworkRequestUtils, queues handler message 2, and only then
	// starts the request, so the callback is in place before any reply. Message 2 reaches the
	// handler's default branch.
	public void listHeadlines() {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils
				.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

					@Override
					public String onFromHttpListen(String str) {
						// A null reply is ignored, which leaves title null so that a later pull
						// retries this method.
						if (str != null) {
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BasicResult<List<ListHeadlinesInfo>>>() {}.getType();
								BasicResult<List<ListHeadlinesInfo>> encyclopediasInfoList = (BasicResult<List<ListHeadlinesInfo>>) gson
										.fromJson(str, type);
								List<ListHeadlinesInfo> encyclopediasInfoListData = encyclopediasInfoList
										.getResult();
								// The arrays are allocated only for a non-empty result. Each
								// heading fills one slot in all three arrays.
								if (encyclopediasInfoListData != null
										&& encyclopediasInfoListData.size() > 0) {
									title = new String[encyclopediasInfoListData
											.size()];
									titleID = new String[encyclopediasInfoListData
											.size()];
									titleIDs = new String[encyclopediasInfoListData
											.size()];
								}
								
								for (int i = 0; i < encyclopediasInfoListData
										.size(); i++) {
									title[i] = encyclopediasInfoListData.get(i).TypeName;
									// The position, not the server ID, is kept here so it can be
									// parsed back into a small view ID.
									titleID[i] = i+"";
									titleIDs[i] = encyclopediasInfoListData.get(i).Id;
									System.out.println("====id===="+encyclopediasInfoListData.get(i).Id+"");
								}
								// Builds the tabs and also triggers the first article load.
								showTitle();

							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure only hides the loading view. The tabs stay
								// absent.
								loading.setVisibility(View.GONE);
							} finally {
								// 清空数据
								NetworkRequestUtils.setResultStr("");
							}
						}
						return null;
					}
				});
		// Message 2 is delivered 15000 ms after the request is queued.
		handler.sendMessageDelayed(handler.obtainMessage(2), 15000);
		System.out.println("====得到标题数据==jie="+Constants.ALISTHEADLINES);
		requestUtils.getUserFromHttp(Constants.ALISTHEADLINES);
	}
	
	// 动态加载标题方法
	public void showTitle() {

		// Each heading gets one tab, plus a separator after every tab except the last, so 4
		// headings give 4 tabs and 3 separators.
		for (int i = 0; i < title.length; i++) {
			// 设置textView宽度为屏幕宽度的1/3
			int width = getWindowManager().getDefaultDisplay().getWidth() / 3;
			int height = getWindowManager().getDefaultDisplay().getHeight() / 10;
			// 创建代表标题的TextView控件，显示的文本为标题数组中的第i项
			TextView textView = new TextView(this);
			textView.setText(title[i]);
			textView.setTextSize(17);
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setWidth(width);// 屏幕宽度的1/3
			textView.setHeight(height);// 屏幕高度的1/10
			textView.setGravity(Gravity.CENTER);// 内容居中显示
			String string = titleIDs[i];
			String strings = titleID[i];
			System.out.println("========id==titleID=="+titleID[i]);
			System.out.println("========id==string=="+string);
			// The view ID is the tab's position, which lets items.get(id) and findViewById(id) in
			// the click handler find this same tab.
			int ids = Integer.parseInt(strings);
			textView.setId(ids);
			items.add(textView);// 把textView控件添加到集合items中，保存起来
			// 给标题线绑定它对应的栏目编号
			textView.setTag(string);
			View view = new View(this);// 标题的分隔线分隔线
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The separator is 1 px wide and as tall as a tab.
			layoutParams.width = 1; // 分隔条宽1px
			layoutParams.height = getWindowManager().getDefaultDisplay()
					.getHeight() / 10;
			// 居中显示
			layoutParams.gravity = Gravity.CENTER;
			view.setLayoutParams(layoutParams);
			// 分割条背景设置为灰色
			view.setBackgroundColor(getResources().getColor(R.color.gray));
			navibar.addView(textView);// 把textView控件添加到存放标题的table
			// 添加完第一个标题后面就要添加分隔线了
			if (i != title.length - 1) {
				navibar.addView(view);
			}
			//设置每个title点击事件。滚动条的设置
			textView.setOnClickListener(new OnClickListener() {

				// Stores the tab's category ID in the field tag for later pulls, drops any search,
				// highlights the tab, reloads page 1 (or shows the offline prompt), then scrolls
				// the tab into place.
				@Override
				public void onClick(View arg0) {
					//获取tag，调用获取下面值的方法
					tag = (String) arg0.getTag();
					searchText = null;
					//获取点击的位置的id
					int id = arg0.getId();
					setSelector(id);
					if (!GetNetStatus.GetNetStatusInfo(mContext)) {
						handler.sendEmptyMessage(0);
						loading.setVisibility(View.GONE);
					} else {
						// Message 1 shows the loading view before the request starts.
						handler.sendMessage(handler
								.obtainMessage(1));
						BindEncyclopediasData(tag, null);
						ListViewEvent();
					}
					//返回添加处理后的View对象，赋给view对象，这个对象就是textView
					View view =  findViewById(id);
					changeTextLocation(view);
				}
			});
		}
		// 显示标签栏的右边标记
		to_right.setVisibility(View.VISIBLE);
		// 显示搜索框
		mSeek.setVisibility(View.VISIBLE);

		// The search button is found and wired only here, so searching is possible only after
		// headings have loaded.
		bt_searchthis = (Button) findViewById(R.id.bt_searchthis); // 搜索按钮

		bt_searchthis.setOnClickListener(this);
		ListeningInputBoxUtils.ListenInput(et_search, mRemove);// 监听输入框信息
		// Highlights the first tab, although the first load sends the field encylopediasTypeID
		// rather than that tab's tag.
		setSelector(0);
		// 调用绑定百科文章方法
		BindEncyclopediasData(encylopediasTypeID, null);
		ListViewEvent();

	}

	// Category ID of the last tapped tab. Pull-down always uses it, and pull-up uses it when no
	// search is active.
	String tag="0";
	/**
	 *  设置滚动条（水平移动）
	 * 
	 * @return_type void
	 */
	private void changeTextLocation(View clickPosition) {
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		// Target left offset for the tab is the display width divided by 3.5. For a 1080 px width
		// that is 308.
		int screenHalf = (int) (d.getWidth() / 3.5);

		int scrollX = horizontal.getScrollX();
		int left = clickPosition.getLeft();

		int leftScreen = left - scrollX;

		// Scrolls by the tab's on-screen left edge minus the target. For example, left 1440 with
		// scrollX 360 gives 1080 on screen, so it scrolls 772 and the tab ends at 308.
		horizontal.smoothScrollBy(leftScreen - screenHalf, 0);

	}

	// Highlights the tab whose index equals id. -1 (used by search) matches none, so every tab is
	// cleared. The left arrow is hidden for ids 0 and 1, and the right arrow for the last index
	// and one past it, for example 4 or 5 with 5 tabs.
	public void setSelector(int id) {
		// 要显示左边的标签要满足两个条件，第一个元素id为0时是不显示左边箭头；第一个元素显示了水平拖动条出现滚动条
		if (id == 1 || id == 0) {
			to_left.setVisibility(View.GONE);
		} else {
			to_left.setVisibility(View.VISIBLE);
		}

		// 选中最后的标签时不显示右边箭头
		if (id == title.length - 1 || id == title.length) {
			to_right.setVisibility(View.GONE);
		} else {
			to_right.setVisibility(View.VISIBLE);
		}
		// 根据参数id来判断是哪个标题选中了,就是背景和文字颜色变换，表示选中。
		for (int i = 0; i < title.length; i++) {
			if (id == i) {
				BitmapFactory.decodeResource(getResources(), R.drawable.grouplist_item_bg_normal);
				items.get(id)
						.setBackground(getResources()
								.getDrawable(R.drawable.grouplist_item_bg_normal));
				((TextView) items.get(id)).setTextColor(getResources().getColor(R.color.mygreen));
			} else {
				// 把其他设置成背景透明
				items.get(i).setBackgroundDrawable(new BitmapDrawable());
				((TextView) items.get(i)).setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	private void ListViewEvent() {
		lv_encyclopedias
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both network checks must pass. Otherwise only the pull animation is
						// ended, so the list is left unchanged.
						if (HttpUtils.isNetworkConnected(mContext)) {
							if (HttpUtils.isNetworkAvailable(mContext)) {
								// If headings never arrived, the pull retries them instead of
								// loading articles, and the animation ends at once.
								if(title == null){
									listHeadlines();
									lv_encyclopedias.onRefreshComplete();
								}else{
									searchText = null;
									// Pull-down always reloads page 1 of the current tab and
									// discards any search.
									pullData(tag, null);
								}
									
							} else {
								lv_encyclopedias.onRefreshComplete();
							}
						} else {
							lv_encyclopedias.onRefreshComplete();
						}
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (HttpUtils.isNetworkConnected(mContext)) {
							if (HttpUtils.isNetworkAvailable(mContext)) {
								if(title == null){
									listHeadlines();
									lv_encyclopedias.onRefreshComplete();
								}else if (searchText != null){
									upData(encylopediasTypeID, searchText);
								}else{
									upData(tag, null);
								}
							} else {
								lv_encyclopedias.onRefreshComplete();
							}
						} else {
							lv_encyclopedias.onRefreshComplete();
						}
					}
				});

		lv_encyclopedias.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// Opens the details screen, passing the article's title and ID as the extras
				// "Title" and "ID".
				EncyclopediasAndChartInfo collectionInfo = (EncyclopediasAndChartInfo) paramAdapterView
						.getItemAtPosition(paramInt);
				String ID = collectionInfo.getId();
				String Title = collectionInfo.getTitle();
				Intent intent = new Intent(EncyclopediasActivity.this,
						EncyclopediasDetailsActivity.class);
				intent.putExtra("Title", Title);
				intent.putExtra("ID", ID);
				startActivity(intent);

			}

		});
	}

	// 初始化控件
	private void Initialization() {
		tv_titlenumbers = (TextView) findViewById(R.id.tv_titlenumbers);

		bt_clearselect.setBackgroundColor(Color.rgb(88, 187, 0));
		bt_shengtaihuanjing.setOnClickListener(this);
		bt_nengyuanziyuan.setOnClickListener(this);
		bt_anquanjiankang.setOnClickListener(this);
		bt_jienengjianpai.setOnClickListener(this);
		bt_clearselect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove:
			et_search.setText("");
			break;
		case R.id.bt_searchthis: // 点击搜索按钮
			// Message 5 hides the soft keyboard through the handler.
			handler.sendMessage(handler.obtainMessage(5));// 隐藏软件盘
			setSelector(-1);// 取消所有标签的选中
			tv_nodatatext.setText("");
			loading.setVisibility(View.VISIBLE);
			String searchContent = et_search.getText().toString();
			// Kept so that a later pull-up requests further pages of this search.
			searchText = searchContent;
			// Search passes the field encylopediasTypeID, not tag. A later pull-up keeps the search
			// text; a pull-down calls pullData(tag, null), which drops it.
			BindEncyclopediasData(encylopediasTypeID, searchContent);

			break;

		default:
			break;
		}

	}

	// 请求百科文章数据
	private void BindEncyclopediasData(String encylopediasTypeID,
			String searchContent) {
		pullData(encylopediasTypeID, searchContent);
	}

	/**
	 * 刷新
	 */
	public void pullData(String encylopediasTypeID, String searchContent) {
		// Resets to page 1 and marks the call as a refresh before sending, so the response
		// replaces the list.
		tv_nodatatext.setVisibility(View.GONE);
		page = 1;// 页面恢复到第一页
		isrefresh = true; // 刷新

		// 添加异步Get访问
		String Url = Constants.GETENCYCLOPEDIAS;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Get", 10000);
		// 设置采集文章需要传递的参数
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		// Ten articles per page, so the count label grows in steps of at most 10.
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("contentSoureType", "1"); // 文章类型为1
		// A missing user ID is sent as an empty userId parameter.
		if (id != null) {
			myHttpClientHandler.SetParams("userId", id);
		} else {
			myHttpClientHandler.SetParams("userId", "");
		}
		myHttpClientHandler.SetParams("typeId", encylopediasTypeID);// 文章分类ID
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");
		}

		// 错误返回消息
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					// 信息错误返回
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// 停止加载
						loading.setVisibility(View.GONE);
						// 返回错误信息
						tv_nodatatext.setVisibility(View.VISIBLE);
						// 显示错误信息
						tv_nodatatext.setText(errorInformationTips);
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();
					}
				});

		// 协议返回正确的信息
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					// On success, GetData replaces the list because isrefresh is still true,
					// unless another request has changed it in the meantime.
					@Override
					public void GetGetServerReturnJson(String json) {
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();
						// 停止加载
						loading.setVisibility(View.GONE);
						// 返回错误信息消失
						tv_nodatatext.setVisibility(View.GONE);
						// 解析Json数据
						GetData(json);
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();

					}
				});


		// The request-news feedback is registered with an empty body.
		myHttpClientHandler
				.SetGetRequestNewsFeedback(new AsynchttpclientHandler.GetRequestNewsFeedback() {

					@Override
					public void GetRequestNews(String url, String parms,
							String postUrl) {
					}
				});

		// 异步Get
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	/**
	 * 加载下一页
	 */
	public void upData(String encylopediasTypeID, String searchContent) {
		// Advances to the next page before sending. The first pull-up after a refresh asks for
		// page 2.
		tv_nodatatext.setVisibility(View.GONE);
		page++;
		isrefresh = false;

		// 添加异步Get访问
		String Url = Constants.GETENCYCLOPEDIAS;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				this, Url, "Get", 10000);
		// 设置采集文章需要传递的参数
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("contentSoureType", "1"); // 文章类型为1
		myHttpClientHandler.SetParams("typeId", encylopediasTypeID);// 文章分类ID
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");
		}

		// 错误返回消息
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					// 信息错误返回
					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Undoes the increment so a repeated pull-up asks for the same page again.
						// Unlike pullData, this request sends no userId.
						page--;
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();
						// 停止加载
						loading.setVisibility(View.GONE);
						// 返回错误信息
						tv_nodatatext.setVisibility(View.VISIBLE);
						// 显示错误信息
						tv_nodatatext.setText(errorInformationTips);
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();
					}
				});

		// 协议返回正确的信息
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String json) {
						// 停止加载
						loading.setVisibility(View.GONE);
						// 返回错误信息消失
						tv_nodatatext.setVisibility(View.GONE);
						// 解析Json数据
						GetData(json);
						// 刷新完成
						lv_encyclopedias.onRefreshComplete();

					}
				});
	

		// 异步Get
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	// Parses a BasicResult wrapping the article list. Any exception is printed and leaves
	// andChartInfos and the adapter untouched.
	protected void GetData(String json) {
		Gson gson = new Gson();
		System.out.println("====解析===="+json);
		try {
			Type type = new TypeToken<BasicResult<List<EncyclopediasAndChartInfo>>>() {
			}.getType();
			BasicResult<List<EncyclopediasAndChartInfo>> encyclopediasInfoList = (BasicResult<List<EncyclopediasAndChartInfo>>) gson
					.fromJson(json, type);
			List<EncyclopediasAndChartInfo> encyclopediasInfoListData = encyclopediasInfoList
					.getResult();
			// On a refresh the list is cleared before the result is checked, so an empty or null
			// page 1 leaves the list empty.
			if (isrefresh) {
				andChartInfos.clear();
			}
			if (encyclopediasInfoListData != null
					&& encyclopediasInfoListData.size() > 0) {
				for (EncyclopediasAndChartInfo entityList : encyclopediasInfoListData) {
					andChartInfos.add(entityList);
				}
			}
			BindData();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void BindData() {
		// A refresh builds a new adapter over andChartInfos.
		ListView lv = lv_encyclopedias.getRefreshableView();
		if (isrefresh) // a load-more notifies the adapter the list already shows
		encyclopediasAdapter = new EncyclopediasAdapter(mContext,
				andChartInfos, lv);
		if (isrefresh) {
			lv_encyclopedias.setAdapter(encyclopediasAdapter);
		}
		// Shows the running total, for example 20 after two full pages.
		tv_titlenumbers.setText("共  " + andChartInfos.size() + "  条");
		lv_encyclopedias.onRefreshComplete();
		// On a load-more this redraws the existing adapter with the appended rows.
		encyclopediasAdapter.notifyDataSetChanged();
	}
	// Handles message 0 (no network prompt), 1 (show loading) and 5 (hide keyboard). Any other
	// code, such as 2, is ignored.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loading.setVisibility(View.GONE);
					tv_nodatatext.setVisibility(View.VISIBLE);
					tv_nodatatext.setText("请连接网络再试...");
					break;
					
				case 1:
					loading.setVisibility(View.VISIBLE);
					
					break;

			case 5:
				// 隐藏软键盘
				try {
					// The try catches any failure here, for instance when no view has focus to
					// supply a window token.
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

}
