/*
 * Shows the signed-in user's saved science-learning items in a pull-to-refresh list, ten per page,
 * and opens the matching detail screen when a row is tapped. onInitView checks the network and the
 * stored user id, then wires up the list and loads page 1 through pullData. pullData and upData
 * share the page counter and the row list: the first restarts at page 1, the second asks for the
 * next page. Both send the server reply to ParseJsonAndGetData, which turns each record into a row
 * map and rebuilds the adapter in BindData. A small Handler only hides the loading panel.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.KePuStudyCollectionListInfo;
import com.example.sjq_zyzfwa.kepuactivity.ChartDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.EncyclopediasDetailsActivity;
import com.example.sjq_zyzfwa.kepuactivity.VideoPlayerActivity;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//展示科普学习收藏列表 
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class CollectionByKePuStudyFragment extends BaseFragment {

	// 列表
	private PullToRefreshListView lv_collectionbykepustudy;
	// Application context, used for toasts and for the network check, so it does not hold on to
	// the hosting activity.
	private Context mContext;
	// 加载中提示
	private LinearLayout loading;
	// 没有数据或没有更多数据
	private TextView tv_nodatatext;
	// 请求服务器传递的参数
	private int page = 1;
	// 数据源
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	// A new adapter is created on every BindData call, so this always refers to the most recent
	// one.
	private SimpleAdapter adapter;
	private MyApplication application;
	// User id read in onInitView. A null value is treated as not logged in, and then the list is
	// never set up.
	private String id;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collectionbykepustudy, container,
				false);
		// userID and id both come from getId() at the same moment, so they hold the same value. id
		// is what gets the null check, and userID is what the requests send.
		application = ((MyApplication) getActivity().getApplication());
		String userID = application.getId();
		
		application = ((MyApplication) getActivity().getApplication());
		id = application.getId();

		mContext = getActivity().getApplicationContext();
		loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) view.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		// The network is checked before login. If either check fails, the list view is never
		// looked up and no listeners are registered. Only the loading panel is hidden.
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else if(id==null){
			Toast.makeText(mContext, "请先登陆，才能查看个人收藏内容", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
			// Initialization must run first, because pullData's callbacks call onRefreshComplete
			// on the list view it assigns.
			Initialization(view);
			// 绑定自定义的数据
			BindCollectData(userID);
			// 列表事件处理
			ListViewEvent(view,userID);
		}
		return view;
	}

	/*
	 * 事件处理，下拉刷新，上拉加载，列表项点击
	 */
	private void ListViewEvent(final View v,final String userID) {
		// 刷新处理
		lv_collectionbykepustudy
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reloads from page 1.
						pullData(userID);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up asks for the next page and appends it.
						upData(userID);
					}
				});

		// 列表项的点击事件，跳转视频播放和详情页面
		lv_collectionbykepustudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// An empty row list means nothing can be opened, so the user gets a toast instead.
				if (list.size() > 0) {
					// 列表数据传递把相应的数据实体提供给详情页面展示用
					List<Map<String, Object>> collectionDate = new ArrayList<Map<String, Object>>();
					// Indexing is shifted by one, so the first data row arrives as position 1 and
					// reads list.get(0).
					collectionDate.add(list.get(position-1));
					Intent in = new Intent();
					Bundle bu = new Bundle();
					// 放实体数据用
					in.putExtras(bu);

					// ContentSoureType picks the target screen. Type 1 receives ID and Title, type 2
					// the whole row as a one-element list under "Data", type 3 only VideoUrl. Any
					// other type opens nothing.
					if (Integer.parseInt(collectionDate.get(0)
							.get("ContentSoureType").toString()) == 1) {
						// 迁移百科详情
						in.setClass(getActivity(),
								EncyclopediasDetailsActivity.class);
						// 百科详情读取 ID 和 Title
						in.putExtra("ID", collectionDate.get(0).get("Id").toString());
						// Title here already carries the type prefix that ParseJsonAndGetData
						// added, such as "[百科] ".
						in.putExtra("Title", collectionDate.get(0).get("Title").toString());
						startActivity(in);

					} else if (Integer.parseInt(collectionDate.get(0)
							.get("ContentSoureType").toString()) == 2) {
						// 挂图跳转
						in.setClass(getActivity(), ChartDetailsActivity.class);
						// 传递数据（内容）
						bu.putSerializable("Data",
								(Serializable) collectionDate);
						// 把数据放到意图容器中
						in.putExtras(bu);
						// The chart screen gets the raw row map, including Id, ImgUrl, Time,
						// UserId and TypeName.
						startActivity(in);
					}
					else if (Integer.parseInt(collectionDate.get(0)
							.get("ContentSoureType").toString()) == 3) {
						
						// The video screen receives only the stored VideoUrl, with no title or id.
						in.setClass(getActivity(), VideoPlayerActivity.class);
						// 传递视频地址
						in.putExtra("VideoUrl",collectionDate.get(0).get("VideoUrl").toString() );
						startActivity(in);
					}

				} else {
					Toast.makeText(mContext, "暂无数据...", Toast.LENGTH_SHORT)
							.show();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	// 初始化
	private void Initialization(View v) {
		lv_collectionbykepustudy = (PullToRefreshListView) v
				.findViewById(R.id.lv_collectionbykepustudy);
		// BOTH enables the pull-down and the pull-up callbacks registered in ListViewEvent.
		lv_collectionbykepustudy.setMode(PullToRefreshBase.Mode.BOTH);
	}

	// 绑定收藏数据（加载第一页）
	private void BindCollectData(String userID) {
		pullData(userID);
	}

	/*
	 * 下拉刷新，从服务器端获取第一页的数据
	 */
	public void pullData(final String userID) {
		// The loading panel stays visible until one of the two callbacks below hides it.
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);

		// A pull-down replaces everything: paging restarts at page 1, and the rows are dropped
		// when the page-1 results are parsed. upData only appends and never clears.
		page = 1;
		String url = Constants.GetPEPOLECOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		// The first request always asks for pageindex 1 with pagesize 10.
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("Userid", userID);
		// 网络连接失败时候
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// On failure the current rows are left unbound and untouched. The error
						// text replaces the empty-state text, and the refresh indicator is closed.
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.VISIBLE);
						tv_nodatatext.setText(errorInformationTips);
						lv_collectionbykepustudy.onRefreshComplete();
					}
				});

		// 获取正确的请求数据
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);

						// Despite its name, the callback argument carries the server's JSON reply.
						ParseJsonAndGetData(errorInformationTips);
					}

				});

		// 开始请求服务器
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	/*
	 * 上拉加载更多数据，从服务器端获取下一页数据，添加到当前的数据源
	 */
	public void upData(final String userID) {
		loading.setVisibility(View.VISIBLE);
		tv_nodatatext.setVisibility(View.GONE);
		// The page is advanced before sending. For example, after pages 1 and 2 are loaded, this
		// request asks for page 3.
		page++;

		// 请求更多的数据，需要修改请求的页参数
		String url = Constants.GetPEPOLECOLLECTLIST;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
				getActivity(), url, "Get");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("Userid", userID);

		// 网络连接失败时候
		myHttpClientHandler
				.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

					@Override
					public void GetErrorNetworkInformation(
							String errorInformationTips) {
						// Rolling back keeps the counter in step with the rows shown. If page 3
						// fails, page returns to 2, and the next pull-up asks for 3 again.
						page = page - 1;
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						errorInformationTips = errorInformationTips
								+ "无法加载更多数据...";
						Toast.makeText(getActivity(), errorInformationTips,
								Toast.LENGTH_SHORT).show();
						// Rebinding the unchanged rows is what closes the pull-up indicator on
						// failure.
						BindData(list);
					}
				});

		// 获取格式化后的json
		myHttpClientHandler
				.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

					@Override
					public void GetGetServerReturnJson(
							String errorInformationTips) {
						loading.setVisibility(View.GONE);
						tv_nodatatext.setVisibility(View.GONE);
						// Page is above 1 here, so parsing appends to the existing rows instead of
						// clearing them.
						ParseJsonAndGetData(errorInformationTips);
					}

				});

		// 开始请求服务器
		myHttpClientHandler.StartAsyncHttpRequest();

	}

	// 解析JSON数据，处理错误和数据
	protected void ParseJsonAndGetData(String getServerReturnJsonFeedback) {
		// 解析JSON数据
		Gson gson = new Gson();
		// A reply that has already arrived is bound even if the network has changed since.
		if (!GetNetStatus.GetNetStatusInfo(mContext) && getServerReturnJsonFeedback == null) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
			lv_collectionbykepustudy.onRefreshComplete();
		} else {
				// The rows are cleared only once a page-1 reply has arrived, so the old rows stay
				// on screen while a refresh is in flight.
				if (page == 1) {
					list.clear();
				}
				Type type = new TypeToken<BasicResult<List<KePuStudyCollectionListInfo>>>() {
				}.getType();
				// Gson maps the reply onto BasicResult, whose result list may be null or empty. In
				// that case no rows are added.
				BasicResult<List<KePuStudyCollectionListInfo>> kePuStudyCollectionListInfoList = gson
						.fromJson(getServerReturnJsonFeedback, type);
				// 集合中数的集合
				List<KePuStudyCollectionListInfo> kePuStudyCollectionListInfoListData = kePuStudyCollectionListInfoList
						.getResult();
				if (kePuStudyCollectionListInfoListData != null
						&& kePuStudyCollectionListInfoListData.size() > 0) {

					for (int i = 0; i < kePuStudyCollectionListInfoListData.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Types 1 to 3 get a bracketed label in front of the title. Any other type
						// keeps a null Title.
						String title = null;

						if (kePuStudyCollectionListInfoListData.get(i)
								.getContentSoureType() == 1) {
							title = "[百科] "
									+ kePuStudyCollectionListInfoListData.get(i)
											.getTitle();
						} else if (kePuStudyCollectionListInfoListData.get(i)
								.getContentSoureType() == 2) {
							title = "[挂图] "
									+ kePuStudyCollectionListInfoListData.get(i)
											.getTitle();
						}
						else if(kePuStudyCollectionListInfoListData.get(i).getContentSoureType() ==3)  {
							title = "[视频] "
									+ kePuStudyCollectionListInfoListData.get(i)
									.getTitle();
						}

						map.put("Id", kePuStudyCollectionListInfoListData.get(
								i).getId());
						map.put("Title", title);
						map.put("ImgUrl",
								kePuStudyCollectionListInfoListData.get(i)
										.getImgUrl());
						map.put("VideoUrl",
								kePuStudyCollectionListInfoListData.get(i)
										.getVideoUrl());
						// Only the first ten characters of CreateDate are kept, which is the date
						// part of a value written as yyyy-MM-dd followed by a time.
						map.put("Time",
								kePuStudyCollectionListInfoListData
										.get(i)
										.getCreateDate()
										.substring(0, 10));
						// The type value is stored as the server sent it. onItemClick later turns
						// it back into an int with toString and parseInt.
						map.put("ContentSoureType",
								kePuStudyCollectionListInfoListData.get(i)
										.getContentSoureType());
						map.put("UserId", kePuStudyCollectionListInfoListData
								.get(i).getUserId());
						map.put("TypeName", kePuStudyCollectionListInfoListData
								.get(i).getTypeName());

						list.add(map);
					}
				}
				// Message 0 hides the loading panel. Messages 1 and 2 fall to the handler's
				// default branch and do nothing.
				handler.sendEmptyMessage(0);
				// 没有数据
				if (list.size() == 0) {
					handler.sendEmptyMessage(1);
					// An empty list is still bound, so the list clears and the refresh indicator
					// closes.
					BindData(list);
				} else {
					handler.sendEmptyMessage(2);
					BindData(list);
				}
			}
		}

	// 绑定数据
	protected void BindData(List<HashMap<String, Object>> list) {
		

		// Title and Time are mapped, in that order, to the two TextViews of each row layout.
		adapter = new SimpleAdapter(view.getContext(), list,
				R.layout.list_collectionbykepustudy, new String[] { "Title",
						"Time" }, new int[] { R.id.tv_titlebykepustudycollection,
						R.id.tv_timebykepustudycollection });
		// Setting a new adapter redraws the whole list, which scrolls it back to the top after
		// each page loads.
		lv_collectionbykepustudy.setAdapter(adapter);

		// 关闭刷新状态
		lv_collectionbykepustudy.onRefreshComplete();
		// 刷新列表
		adapter.notifyDataSetChanged();
	}

	// The no-argument Handler is bound to the looper of the thread that creates the fragment, so
	// the view changes in handleMessage run there.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 is the only message acted on. It is sent on the offline, not-logged-in,
			// empty-tap and after-parse paths.
			case 0:
				// 隐藏loading
				loading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

}
