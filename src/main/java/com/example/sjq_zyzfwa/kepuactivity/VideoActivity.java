/*
 * Fetches a list of category headings, builds a horizontally scrolling tab bar from them, and
 * shows a paged, pull-to-refresh grid of videos for the chosen category or search text. Control
 * starts in onCreate, which asks for the headings through listHeadlines; its callback fills the
 * parallel title arrays and calls showTitle, which builds the tabs, highlights tab 0 and loads
 * page 1 through BindVideoData and pullData. Each server reply goes through GetData, which turns
 * every video into a map in the shared list and rebinds the grid with BindData. Pulling down
 * restarts at page 1, and pulling up calls upData, which reuses the query stored in pageTypeID and
 * pageSearch and appends the next page to the same list. The title arrays stay null until headings
 * arrive, so pull gestures check them and ask for the headings again while they are missing.
 */
package com.example.sjq_zyzfwa.kepuactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.VideoAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ListHeadlinesInfo;
import com.example.sjq_zyzfwa.bean.VideoInfo;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************
 * @描述：这是视频的类。
 *********************************************************/
@SuppressLint({ "HandlerLeak", "ShowToast" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoActivity extends Activity implements OnClickListener {
	// Replaced by a fresh VideoAdapter on every bind, whether the list is full or empty.
	private VideoAdapter adapter;
	private Context mContext;
	private LinearLayout cannelvideo;
	// title, titleID and titleIDs are parallel by index: the tab text, the index as a string (used
	// as the tab's view id), and the server Id (used as the tab's tag and sent as typeId).
	private String[] title;
	private String[] titleID;
	// Only set by its initializer here, so the first load and every search pass this empty value
	// as typeId.
	private String videoTypeID = "";
	private String[] titleIDs;
	private TextView tv_titlenumbers2;
	private ImageView mRemove; // 清空搜索框
	private EditText et_search2;
	private LinearLayout loading, navibar, mSeek;
	private PullToRefreshGridView gv_video;
	private TextView tv_nodatatext;
	// One-based page sent as pageindex; pullData resets it to 1, upData increments it, and a
	// failed upData steps it back.
	private int page = 1;
	// Rows shown in the grid, each a map with the keys Title, Time, ImgUrl, VideoUrl, Id, UserID,
	// IsCollect and IsSuccess; upData appends to it and pullData clears it.
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String objectId = "7";
	// Tab TextViews in index order, so items.get(i) is the tab whose view id is i, as setSelector
	// relies on.
	private ArrayList<View> items = new ArrayList<View>();
	private Button bt_searchthis2;
	private HorizontalScrollView horizontal;
	private ImageView to_left;
	private TextView to_right;
	private boolean isRefresh = true; // 判断上拉下拉
	// Last category and search text given to pullData; pull-up passes them to upData so further
	// pages continue the same query.
	private String pageTypeID = "";
	private String pageSearch = null;
	/**
	 * 拿到用户userid
	 */
	private MyApplication application;
	private String userID;
	// Message codes: 0 shows the no-data text, 1 hides the loading panel, 4 shows it, 0x9 parses
	// the JSON string in msg.obj, and 0x3 hides the soft keyboard.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_nodatatext.setText("暂无此类数据...");
				break;
			case 1:
				loading.setVisibility(View.GONE);
				break;
			case 4:
				loading.setVisibility(View.VISIBLE);
				tv_nodatatext.setText("");
				break;

			case 0x9:
				String json = (String) msg.obj;
				GetData(json);

				break;
			case 0x3:
				// getCurrentFocus() returns null when no view has focus; the catch absorbs that,
				// so the search still goes ahead.
				try { // 手动点击搜索以后 隐藏软键盘
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							VideoActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	// Server Id of the last tapped tab, "0" before any tap; pull-down refresh reloads with this
	// value.
	String tag = "0";
	// True only when a tab tap starts the load, so pullData shows the loading panel; pull gestures
	// set it false because the grid shows its own pull indicator.
	private boolean isSwitch = false; // 是否为切换分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		/**
		 * 调整屏幕亮度 （AdjustScreenBrightnessUtils类）
		 */
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				this);
		application = (MyApplication) getApplication();
		userID = application.getId();
		mContext = getApplicationContext();
		navibar = (LinearLayout) findViewById(R.id.tab);
		mSeek = (LinearLayout) findViewById(R.id.seek);
		// The search bar stays hidden until headings arrive and showTitle reveals it.
		mSeek.setVisibility(View.GONE);
		// 清空搜索框的 ImageView
		mRemove = (ImageView) findViewById(R.id.remove);

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);
		tv_titlenumbers2 = (TextView) findViewById(R.id.tv_titlenumbers2);
		et_search2 = (EditText) findViewById(R.id.et_search2);
		gv_video = (PullToRefreshGridView) findViewById(R.id.gv_video);
		// BOTH enables pull-down (reload page 1) and pull-up (load the next page).
		gv_video.setMode(Mode.BOTH);
		horizontal = (HorizontalScrollView) findViewById(R.id.horizontal);
		to_left = (ImageView) findViewById(R.id.to_left);
		to_right = (TextView) findViewById(R.id.to_right);

		// The search icon is turned 180 degrees to serve as the left scroll arrow.
		Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.abc_ic_go_search_api_holo_light);
		Matrix mtx = new Matrix();
		mtx.postRotate(180);
		int width = mbitmap.getWidth();
		int height = mbitmap.getHeight();
		Bitmap bm = Bitmap.createBitmap(mbitmap, 0, 0, width, height, mtx, true);
		to_left.setImageBitmap(bm);

		// 绑定清空按钮点击事件
		mRemove.setOnClickListener(this);
		cannelvideo = (LinearLayout) findViewById(R.id.back);
		cannelvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// onTouch runs before the scroll view handles the event, so the arrows reflect the
		// position before this touch; returning false lets the view still scroll. Example: content
		// right edge 1200, view width 720, scrollX 480 gives 1200 - 480 - 720 = 0, so the right
		// arrow hides; at scrollX 0 the left arrow hides.
		horizontal.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View contentView = horizontal
						.getChildAt(horizontal.getChildCount() - 1);
				int contentWidth = contentView.getRight();// 获取内容的右边界
				int scrollX = horizontal.getScrollX(); // 获取水平滚动视图X坐标上的位置
				if (scrollX == 0) {
					to_left.setVisibility(View.GONE);
				} else {
					to_left.setVisibility(View.VISIBLE);
				}

				if (contentWidth - scrollX - horizontal.getWidth() == 0) {
					to_right.setVisibility(View.GONE);
				} else if (scrollX != 0) {
					to_left.setVisibility(View.VISIBLE);
				}

				if (scrollX != 0
						&& contentWidth - scrollX - horizontal.getWidth() != 0) {
					to_left.setVisibility(View.VISIBLE);
					to_right.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		// The grid listeners are attached at once, so a pull made before headings arrive retries
		// listHeadlines.
		listHeadlines();
		GridViewEvent();

	}

	// 得到标题数据
	public void listHeadlines() {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new FromHttpListen() {

			@Override
			public String onFromHttpListen(String resultStr) {
				if (resultStr != null) {

					try {

						Gson gson = new Gson();
						Type type = new TypeToken<BasicResult<List<ListHeadlinesInfo>>>() {
						}.getType();
						BasicResult<List<ListHeadlinesInfo>> encyclopediasInfoList = gson
								.fromJson(resultStr, type);
						// The headings come wrapped in BasicResult; getResult() yields the list
						// whose order becomes the tab order.
						List<ListHeadlinesInfo> encyclopediasInfoListData = encyclopediasInfoList.getResult();
						if (encyclopediasInfoListData != null
								&& encyclopediasInfoListData.size() > 0) {
							title = new String[encyclopediasInfoListData
									.size()];
							titleID = new String[encyclopediasInfoListData
									.size()];
							titleIDs = new String[encyclopediasInfoListData
									.size()];
						}

						for (int i = 0; i < encyclopediasInfoListData.size(); i++) {
							title[i] = encyclopediasInfoListData.get(i).TypeName;
							// Stores the index rather than a server value, so each tab's view id
							// equals its position in items.
							titleID[i] = String.valueOf(i);
							titleIDs[i] = encyclopediasInfoListData.get(i).Id;

						}

						showTitle();
					} catch (Exception e) {
						e.printStackTrace();
						loading.setVisibility(View.GONE);
					} finally {
						// Runs after every parse attempt, successful or not, resetting the static
						// result string held by NetworkRequestUtils.
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
		});
		// After 15000 ms message 1 hides the loading panel even if no heading reply came; it is
		// not removed on success, and hiding an already hidden panel changes nothing.
		handler.sendMessageDelayed(handler.obtainMessage(1), 15000);
		System.out.println("====得到标题数据==jie=" + Constants.ALISTHEADLINES);
		requestUtils.getUserFromHttp(Constants.ALISTHEADLINES);
	}

	// 绑定标题
	public void showTitle() {
		// Each tab is one third of the window width and one tenth of its height, so three tabs
		// fill the bar; a 1080 x 1920 window gives 360 x 192 tabs.
		for (int i = 0; i < title.length; i++) {
			int witth = getWindowManager().getDefaultDisplay().getWidth() // 获得窗口的宽度
					/ 3;
			int hight = getWindowManager().getDefaultDisplay().getHeight() // 获得窗口的高度
					/ 10; // 高度
			View mline = new View(VideoActivity.this);
			TextView mTextView = new TextView(VideoActivity.this);
			mTextView.setText(title[i]);
			mTextView.setTextSize(17);
			mTextView.setTextColor(getResources().getColor(R.color.black));
			mTextView.setWidth(witth);
			mTextView.setHeight(hight);
			mTextView.setGravity(Gravity.CENTER);
			String title2 = titleIDs[i];
			String tid = titleID[i];
			int id = Integer.parseInt(tid);
			mTextView.setTag(title2);
			mTextView.setId(id);
			// This listener is replaced by the one set below, so tab taps never reach the
			// activity's onClick.
			mTextView.setOnClickListener(this);
			// 初始化自定义分割线
			LayoutParams mViewParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mViewParams.width = 1;
			mViewParams.height = getWindowManager().getDefaultDisplay()
					.getHeight()
					/ 10;
			mViewParams.gravity = Gravity.CENTER;
			mline.setLayoutParams(mViewParams);
			mline.setBackgroundColor(getResources().getColor(R.color.gray));

			items.add(mTextView);

			navibar.addView(mTextView);
			// A one-pixel divider goes between tabs but not after the last one.
			if (i != title.length - 1) {
				navibar.addView(mline);
			}
			mTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tag = (String) v.getTag();
					int id = v.getId();
					setSelector(id);
					if (GetNetStatus.GetNetStatusInfo(mContext)) {
						isSwitch = true;
						// Loads page 1 of the tapped category; GridViewEvent registers the same
						// kind of listeners again.
						BindVideoData(tag, null);
						GridViewEvent();
					} else {
						// With no network nothing is loaded, though the highlight has already
						// moved to the tapped tab.
						handler.sendEmptyMessage(1);
						loading.setVisibility(View.GONE);
					}
					View foundView = findViewById(id);
					changeTextLocation(foundView);
				}
			});
		}

		// Once every tab exists: show the right arrow and search bar, highlight tab 0, wire the
		// search button, and load the first page with the empty type id.
		to_right.setVisibility(View.VISIBLE);
		mSeek.setVisibility(View.VISIBLE);
		setSelector(0);
		loading.setVisibility(View.GONE);
		bt_searchthis2 = (Button) findViewById(R.id.bt_searchthis2);
		// 绑定输入框事件
		ListeningInputBoxUtils.ListenInput(et_search2, mRemove);
		bt_searchthis2.setOnClickListener(this);
		BindVideoData(videoTypeID, null);
	}

	// Scrolls so the tapped tab's left edge lands width/3.5 from the bar's visible left. Example:
	// width 1080 gives 308; a tab at left 1440 with scrollX 720 sits 720 in, so the bar scrolls by
	// 720 - 308 = 412.
	private void changeTextLocation(View clickPosition) { // 标题移动方法
		Display d = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		int screenHalf = (int) (d.getWidth() / 3.5);
		int scrollX = horizontal.getScrollX(); // 获取水平滚动视图X坐标上的位置
		int left = clickPosition.getLeft();
		int leftScreen = left - scrollX;
		horizontal.smoothScrollBy(leftScreen - screenHalf, 0);
	}

	// Highlights tab id and resets all others; the search passes -1, which matches no tab, so
	// every tab is reset and both arrows show when there is at least one tab.
	public void setSelector(int id) {
		// Ids 0 and 1 hide the left arrow; the last index or title.length hides the right one.
		if (id == 1 || id == 0) {
			to_left.setVisibility(View.GONE);
		} else {
			to_left.setVisibility(View.VISIBLE);
		}

		if (id == title.length - 1 || id == title.length) {
			to_right.setVisibility(View.GONE);
		} else {
			to_right.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < title.length; i++) { // 选择上色

			if (id == i) { // 对选择的进行设置背景
				Bitmap bit1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.grouplist_item_bg_normal);
				items.get(id).setBackground(
						getResources().getDrawable(
								R.drawable.grouplist_item_bg_normal));
				((TextView) items.get(id)).setTextColor(getResources().getColor(
						R.color.mygreen));
			} else {
				// An empty BitmapDrawable clears the background of unselected tabs.
				items.get(i).setBackgroundDrawable(new BitmapDrawable());
				((TextView) items.get(i)).setTextColor(getResources().getColor(
						R.color.black));
			}
		}
	}

	private void GridViewEvent() {
		// If the network check fails, only onRefreshComplete runs, ending the pull indicator
		// without a request.
		gv_video.setOnRefreshListener(new OnRefreshListener2<GridView>() { // 做了上拉加载和下拉刷新

					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<GridView> refreshView) {

						if (HttpUtils.isNetworkConnected(mContext)) {
							if (HttpUtils.isNetworkAvailable(mContext)) {
								// title is null while headings were never loaded, so the pull
								// fetches them instead of videos.
								if (title == null) {
									listHeadlines();
									gv_video.onRefreshComplete();
								} else {
									isRefresh = true;
									isSwitch = false;
									// Pull-down reloads with tag, not pageTypeID, so after a
									// search it returns to the last tapped category without the
									// search text.
									pullData(tag, null);
								}

							} else {
								gv_video.onRefreshComplete();
							}
						} else {
							gv_video.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<GridView> refreshView) {

						if (HttpUtils.isNetworkConnected(mContext)) {
							if (HttpUtils.isNetworkAvailable(mContext)) {
								if (title == null) {
									listHeadlines();
									gv_video.onRefreshComplete();
								} else {
									isRefresh = false;
									isSwitch = false;
									// Pull-up keeps the last query, including any search text.
									upData(pageTypeID, pageSearch);
								}

							} else {
								gv_video.onRefreshComplete();
							}
						} else {
							gv_video.onRefreshComplete();
						}
					}

				});

		gv_video.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					// position indexes the same list that BindData handed to the adapter; rows
					// without a VideoUrl show a toast instead of opening the player.
					String url = (String) list.get(position).get("VideoUrl");
					String title = (String) list.get(position).get("Title");
					if (url != null) {
						Intent in = new Intent();
						in.setClass(VideoActivity.this,
								VideoPlayerActivity.class);
						in.putExtra("Title", title);
						in.putExtra("VideoUrl", url);
						startActivity(in);
					} else {
						Toast.makeText(mContext, "暂无播放地址。。。", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 清空和搜索按钮的点击事件
	@Override
	public void onClick(View v) {
		// Only the clear icon and the search button reach here, because tabs carry their own
		// listener.
		switch (v.getId()) {
		case R.id.remove:
			et_search2.setText("");
			break;
		case R.id.bt_searchthis2:
			// Hides the keyboard through message 0x3, clears the tab highlight, then searches with
			// the typed text and the empty videoTypeID.
			handler.sendMessage(handler.obtainMessage(0x3));
			setSelector(-1);
			String searchContent = et_search2.getText().toString();
			tv_nodatatext.setText("");
			loading.setVisibility(View.VISIBLE);
			BindVideoData(videoTypeID, searchContent);
			break;
		default:
			break;
		}

	}

	private void BindVideoData(String videoTypeID, String searchContent) {
		pullData(videoTypeID, searchContent);
	}

	// Starts a query from page 1: the grid is emptied at once, and the category and search text
	// are stored for later pull-up loads.
	public void pullData(String videoTypeID, String searchContent) {
		// 切换分类时显示加载
		if (isSwitch == true) {
			loading.setVisibility(View.VISIBLE);
		}
		tv_nodatatext.setVisibility(View.GONE);
		BindNullData();
		list.clear();
		page = 1;
		pageTypeID = videoTypeID;
		pageSearch = searchContent;
		final String Url = Constants.GETENCYCLOPEDIAVIDEO;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				VideoActivity.this, Url, "Get", 8000);
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		// A missing user id falls back to "1"; a null search becomes an empty title.
		if (userID != null) {
			myHttpClientHandler.SetParams("userId", userID);
		} else {
			myHttpClientHandler.SetParams("userId", "1");
		}
		myHttpClientHandler.SetParams("typeId", videoTypeID);
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");
		}
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						gv_video.onRefreshComplete();
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String serverReturnJson) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// Cleared again just before parsing, so rows appended by any other reply
						// that arrived in the meantime are dropped and only this page 1 is shown.
						list.clear();
						GetData(serverReturnJson);
					}

				});
		myHttpClientHandler.StartAsyncHttpRequest(); // 启动Http请求
	}

	// 上拉加载
	public void upData(String videoTypeID, String searchContent) {
		tv_nodatatext.setVisibility(View.GONE);
		BindNullData();
		page++;
		final String Url = Constants.GETENCYCLOPEDIAVIDEO;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				VideoActivity.this, Url, "Get", 8000);
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		if (userID != null) {
			myHttpClientHandler.SetParams("userId", userID);
		} else {
			myHttpClientHandler.SetParams("userId", "1");
		}
		myHttpClientHandler.SetParams("typeId", videoTypeID);
		if (searchContent != null) {
			myHttpClientHandler.SetParams("title", searchContent);
		} else {
			myHttpClientHandler.SetParams("title", "");
		}

		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Steps page back so the next pull-up asks for the same page; e.g. page 3
						// fails, page returns to 2, and the next pull asks for 3 again.
						page = page - 1;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips += "无法加载更多数据...";
						Toast.makeText(VideoActivity.this, errorInformationTips,
								Toast.LENGTH_SHORT).show();
						// Rebinds the rows kept so far, which also ends the pull indicator.
						BindData(list);
					}
				});
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(String serverReturnJson) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						GetData(serverReturnJson);
					}

				});
		myHttpClientHandler.StartAsyncHttpRequest(); // 启动Http请求
	}

	// Appends one map per video to list and rebinds; an empty reply adds nothing, and the no-data
	// text appears only when list is empty overall.
	protected void GetData(String jsonResult) {
		Gson gson = new Gson();

		System.out.println("========视频json====" + jsonResult);
		Type type = new TypeToken<BasicResult<List<VideoInfo>>>() {
		}.getType();
		BasicResult<List<VideoInfo>> videoInfoList = gson.fromJson(jsonResult,
				type);
		List<VideoInfo> videoInfoListData = videoInfoList.getResult();
		if (videoInfoListData != null && videoInfoListData.size() > 0) {
			for (int i = 0; i < videoInfoListData.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", videoInfoListData.get(i).getTitle());
				// Time keeps only the first ten characters of the creation date's string form.
				map.put(
						"Time",
						videoInfoListData
								.get(i)
								.getCreateDate()
								.toString()
								.substring(0, 10));
				map.put("ImgUrl", videoInfoListData.get(i).getImgUrl());
				map.put("VideoUrl", videoInfoListData.get(i).getVideoUrl());

				map.put("Id", videoInfoListData.get(i).getId());
				// UserID is null here for users who are not logged in.
				map.put("UserID", userID);
				map.put("IsCollect", videoInfoListData.get(i).getIsCollect());
				map.put("IsSuccess", "false");
				list.add(map);

				System.out.println("===播放地址=="
						+ videoInfoListData.get(i).getVideoUrl());
			}
		}
		// Both branches bind the list; the empty case also shows the no-data text and posts
		// message 0 to set its wording.
		if (list.size() == 0) {
			tv_nodatatext.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(0);
			BindData(list);
		} else {
			BindData(list);
		}
	}

	// Builds a fresh adapter over the whole list, updates the total count label and ends any pull
	// indicator.
	protected void BindData(List<Map<String, Object>> list) { // 绑定列表
		adapter = new VideoAdapter(this, list);
		if (userID != null) { // 已登录用户
			adapter.setIsUser(true);
		}
		gv_video.setAdapter(adapter);
		tv_titlenumbers2.setText("共  " + list.size() + "  条");
		gv_video.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	// Shows an empty grid and a zero count while a request is pending; the pull indicator is left
	// running until the reply is bound.
	protected void BindNullData() { // 绑定空列表
		List<Map<String, Object>> nullList = new ArrayList<Map<String, Object>>();
		adapter = new VideoAdapter(this, nullList);
		gv_video.setAdapter(adapter);
		tv_titlenumbers2.setText("共  " + nullList.size() + "  条");
		adapter.notifyDataSetChanged();
	}

}
