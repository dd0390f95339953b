/*
 * Shows the user's collected items as a paged list that can be pulled down to reload and pulled up
 * to load more. onInitView builds the views and checks network and login before
 * GetTrainActivityListData registers the listeners and makes the first request. pullData and
 * upData both send their replies to ParseJsonAndGetData, which fills collectionInfos and then
 * calls BindData. The shared isrefresh flag, set by whichever request ran last, decides whether
 * the list is cleared and the adapter rebuilt or the new rows are appended. Item clicks open a
 * different screen for each ObjectType.
 */
package com.example.sjq_zyzfwa.activity.mypersonalcollectfragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.MyTrainCollectAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.CollectionInfo;
import com.example.sjq_zyzfwa.fragment.BaseFragment;
import com.example.sjq_zyzfwa.kepuactivity.ChartImgActivity;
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

/**
 * <p>描述：我的收藏---->培训类</p>
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MyTrainCollectFragment extends BaseFragment{
	//培训类
	MyTrainCollectAdapter collectAdapter;
	private PullToRefreshListView lv_mytrainactivity;
	private ListView listView;
	private LinearLayout loading;
	private TextView tv_nodatatext;
	private int page;

	//设置属性
	private Context mContext;
	private String userID;
	private TextView prompt;
	private View inflate;

	//封装数据
	private List<CollectionInfo> collectionInfos = 	new ArrayList<CollectionInfo>();
	//类别类型
	private String ObjectType = "4";
	//获取集合数据
	private List<CollectionInfo> collectionInfoListData = new ArrayList<CollectionInfo>();
	//刷新
	private boolean isrefresh = true;
	//视图是否已初始化
	private Boolean NoFristInitView = false;


	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//1.绑定资源
		View v = inflater.inflate(R.layout.trainactivitybykepustudy,container, false);
		//2.初始化mContext
		mContext = getActivity();
		//获取userID
		MyApplication application = (MyApplication) getActivity().getApplication();
		// A null id means nobody is logged in; the branches below test it before any request is
		// sent.
		userID = application.getId();
		mContext = getActivity();


		// 加载进度条
		loading = (LinearLayout) v.findViewById(R.id.ll_loading);
		//显示没有数据信息提示的提示TextView
		tv_nodatatext = (TextView)v.findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		// 初始化ListView
		lv_mytrainactivity = (PullToRefreshListView) v.findViewById(R.id.lv_mytrainactivity);
		// BOTH turns on pull-down, which goes to pullData, and pull-up, which goes to upData.
		lv_mytrainactivity.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式可滑动刷新

		//获取控件
		listView = lv_mytrainactivity.getRefreshableView();
		//添加头布局
		inflate = View.inflate(mContext, R.layout.activity_temporarily_data, null);
		prompt = (TextView) inflate.findViewById(R.id.prompt);
		// The header must be added before setAdapter is called in BindData. Its prompt view is the
		// empty-list message that BindData and the error callbacks switch on and off.
		listView.addHeaderView(inflate);
		//3.标记视图已初始化
		NoFristInitView = true;
		//4.请求数据
		if (GetNetStatus.GetNetStatusInfo(mContext) == false) {
			// Message 0 only hides the loading bar, as the handler below shows.
			handler.sendEmptyMessage(0);
			tv_nodatatext.setText("暂无网络连接，请连接网络再试");
			tv_nodatatext.setVisibility(View.VISIBLE);
		}else if (userID == null) {
			// Without an id no request is sent, so the listeners in GetTrainActivityListData are
			// never set.
			Toast.makeText(this.getActivity().getApplicationContext(), "请先登陆，才能查看视频内容", Toast.LENGTH_SHORT).show();
			//隐藏加载
			loading.setVisibility(View.GONE);
		}else {
			//获取培训类型列表数据
			GetTrainActivityListData(v);
		}
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {//ViewPager和Fragment的交流，显示了此Fragment时后执行里面的方法--------->获取焦点时
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			//1.判断是否是首次加载，且是否加载过了
			if (NoFristInitView && collectionInfoListData != null && collectionInfoListData.size() == 0) {
				if (GetNetStatus.GetNetStatusInfo(mContext) == false) {
					handler.sendEmptyMessage(1);
					loading.setVisibility(View.GONE);
				}
				else if (userID == null) {
					loading.setVisibility(View.GONE);
					Toast.makeText(this.getActivity(), "请先登陆，才能查看内容...", Toast.LENGTH_SHORT)
							.show();
				} else {
					//3.下拉刷新
					GetTrainActivityListData(getView());
				}
			}
		}else {
			super.onPause();
		}
	}

	// 回到主线程更新UI
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 does anything, which is to hide the loading bar; any other value
			// falls through and has no effect.
			switch (msg.what) {
				case 0:
					loading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		};
	};


	/**
	 * @Title: GetTrainActivityListData 
	 * @Description: 加载数据，设置下拉上拉刷新和条目点击事件
	 * @return void    返回类型
	 */
	private void GetTrainActivityListData(View v) {
		//加载数据
		this.pullData(ObjectType,userID);
		//下拉上拉的刷新
		lv_mytrainactivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always starts again from pageindex 1 and replaces the whole list.
				pullData(ObjectType,userID);
			}
			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for the next page and appends it to the rows already shown.
				upData(ObjectType,userID);
			}
		});

		//绑定事件
		lv_mytrainactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
									int paramInt, long paramLong) {

				try {
					// Exceptions are caught below, so a click on a header row or on an item whose
					// ObjectType is not a number is only printed.
					CollectionInfo bulletinInformationInfo = (CollectionInfo) paramAdapterView.getItemAtPosition(paramInt);
					//根据获取的类型来判断
					String objectType = bulletinInformationInfo.ObjectType;
					//转化类型
					int type = Integer.parseInt(objectType);

					if (type==6) {
						//封装数据
						List<Map<String,Object>> chartDate = new ArrayList<Map<String,Object>>();
						// ChartImgActivity reads a list of maps under "Data". This list holds one
						// map with the keys Title, Id and ImgUrl.
						Map<String,Object> mapItemObject = new HashMap<String,Object>();

						String Id = bulletinInformationInfo.getId();
						String Title = bulletinInformationInfo.getTitle();
						String url = bulletinInformationInfo.getImageUrl();
						mapItemObject.put("Title", Title);
						mapItemObject.put("Id", Id);
						mapItemObject.put("ImgUrl", url);
						//添加进去
						chartDate.add(mapItemObject);
						//传递数据到下个页面
						Intent in = new Intent();
						in.setClass(getActivity(), ChartImgActivity.class);
						Bundle bu = new Bundle();
						bu.putSerializable("Data", (Serializable) chartDate);
						in.putExtras(bu);
						startActivity(in);
					}else if (type==7) {
						//跳转到详情页面去
						Intent in = new Intent();
						in.setClass(getActivity(), VideoPlayerActivity.class);
						in.putExtra("VideoUrl", bulletinInformationInfo.VideoUrl);
						startActivity(in);
					}else if (type==5) {
						//获取标题
						String title = bulletinInformationInfo.getTitle();
						//获取ID
						String ID = bulletinInformationInfo.getId();
						// Encyclopedia entries pass only the title and id. The details screen gets
						// its content from these two values.
						Intent intent = new Intent(getActivity(), EncyclopediasDetailsActivity.class);
						intent.putExtra("Title", title);
						intent.putExtra("ID", ID);
						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * @Title ： upData
	 * @Description ：上拉刷新获取数据加载数据
	 * @return void   
	 */
	protected void upData(String Type,String userId) {
		//1.隐藏提示的TextView
		tv_nodatatext.setVisibility(View.GONE);
		//2.页数加1
		page++;
		//3.刷新设置为false
		isrefresh = false;
		//4.定义URl地址
		String msg = Constants.TRAINING;
		//5.创建AsynchttpclientHandler对象
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(),msg, "Get");
		//6.将请求参数放进去
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		// The page size is fixed at 10 for both pull-down and pull-up, so the paging of the two
		// stays in step.
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userId", userId);
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

			@Override
			public void GetErrorNetworkInformation(String arg0) {
				// The page counter is rolled back so the next pull-up asks for the same page
				// again. For example, a pull-up moves page from 2 to 3; if it fails, page returns
				// to 2, and the next pull-up asks for 3 once more.
				page = page - 1;
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				// tv_nodatatext and the prompt header are never shown together: the error text
				// appears only when the list is empty and the prompt is hidden.
				if (collectionInfos.size()== 0) {
					if (prompt.getVisibility() == View.GONE) {
						tv_nodatatext.setVisibility(View.VISIBLE);
					}else {
						tv_nodatatext.setVisibility(View.GONE);
					}
				}else {
					tv_nodatatext.setVisibility(View.GONE);
				}
				// BindData is called even though nothing was added, because it ends the pull-up
				// spinner through onRefreshComplete.
				BindData();
			}
		});

		//获取返回值
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			//返回数据
			@Override
			public void GetGetServerReturnJson(String json) {
				//隐藏下拉刷新的控件
				lv_mytrainactivity.onRefreshComplete();
				//隐藏加载
				loading.setVisibility(View.GONE);
				//隐藏错误或者无数据提示的TextView
				tv_nodatatext.setVisibility(View.GONE);
				//解析
				ParseJsonAndGetData(json);

			}});
		//开始请求
		myHttpClientHandler.StartAsyncHttpRequest();
	}




	/** 加载数据
	 * @Title ： pullData
	 * @Description ：请求网络并且把数据加载出来
	 * @return void   
	 */
	protected void pullData(String Type,String userId) {
		//1.隐藏提示的TextView
		tv_nodatatext.setVisibility(View.GONE);
		//2.定义请求的每页的首页，为1
		page = 1;
		//3.刷新设置为true
		isrefresh = true;
		//5.清除数据
		if (collectionInfoListData != null) {
			// Only collectionInfoListData is cleared here. collectionInfos is cleared later in
			// ParseJsonAndGetData when the reply arrives, so the old rows stay on screen during
			// the reload.
			collectionInfoListData.clear();
		}
		//2.定义网络的地址
		String msg = Constants.TRAINING;
		//6.创建AsynchttpclientHandler对象
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(getActivity(),msg, "Get");
		//7.将请求参数放进去
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("userId", userId);
		
		//8.添加错误信息反馈
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			
			@Override
			public void GetErrorNetworkInformation(String arg0) {
				loading.setVisibility(View.GONE);
				// The message comes from the error callback and is made visible only under the
				// empty-list rule below.
				tv_nodatatext.setText(arg0);
				if (collectionInfos.size()== 0) {
					if (prompt.getVisibility() == View.GONE) {
						tv_nodatatext.setVisibility(View.VISIBLE);
					}else {
						tv_nodatatext.setVisibility(View.GONE);
					}
				}else {
					tv_nodatatext.setVisibility(View.GONE);
				}
				// The spinner is stopped here because BindData is not called on this error path.
				lv_mytrainactivity.onRefreshComplete();
			}
		});
		//接口回调，获取服务器返回的结果
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {

			@Override
			public void GetGetServerReturnJson(String json) {
				//隐藏下拉刷新的控件
				lv_mytrainactivity.onRefreshComplete();
				//隐藏加载
				loading.setVisibility(View.GONE);
				//隐藏错误或者无数据提示的TextView
				tv_nodatatext.setVisibility(View.GONE);
				//解析
				ParseJsonAndGetData(json);
			}
		});
		//开始请求
		myHttpClientHandler.StartAsyncHttpRequest();

	}



	/**
	 * @Title ： ParseJsonAndGetData
	 * @Description ：解析数据，绑定数据
	 * @param json   
	 * @return void   
	 */
	protected void ParseJsonAndGetData(String json) {
		//1.定义Gson对象
		Gson gson = new Gson();
		//打印json
		System.out.println("======解析数据==="+json);

		//判断网络是否通畅
		// A reply that has already arrived is bound even if the network has changed since.
		if (GetNetStatus.GetNetStatusInfo(mContext) == false && json == null) {
			//提示
			Toast.makeText(this.getActivity().getApplicationContext(), "请保持网络畅通...", Toast.LENGTH_SHORT)
					.show();
			//发送
			handler.sendEmptyMessage(0);
		}else{
			//解析对象
			//先获取Type
			Type type = new TypeToken<BasicResult<List<CollectionInfo>>>(){}.getType();
			//解析
			BasicResult<List<CollectionInfo>> collectionInfoList = gson.fromJson(json, type);
			//获取返回结果
			List<CollectionInfo> result = collectionInfoList.getResult();
			//如果刷新时，清除数据
			if (isrefresh) {
				// isrefresh is true after pullData, so a reload replaces the rows; after upData it
				// is false and the new page is added after the existing rows.
				collectionInfos.clear();
			}
			//获取数据
			//异常捕捉
			try {
				// If the result list is null, the loop's exception is caught. On a reload the list
				// is then left empty, and BindData shows the prompt.
				for (CollectionInfo	lists : result) {
					collectionInfos.add(lists);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//发送
			handler.sendEmptyMessage(0);
			//绑定数据
			BindData();
		}
	}

	/** 绑定数据
	 * @Title ： BindData
	 * @Description ：绑定数据
	 * @return void   
	 */
	protected void BindData() {
		//创建适配器设置对象
		if (isrefresh || collectAdapter == null) {
			// On a reload the adapter is rebuilt over collectionInfos. On a pull-up the existing
			// adapter is kept and is only notified below.
			collectAdapter = new MyTrainCollectAdapter(this.mContext, collectionInfos);
		}
		//如果长度为空时，根据提示状态显示或隐藏
		if (collectionInfos.size()== 0) {
			// The prompt header is shown only when the list is empty and tv_nodatatext is hidden,
			// the same mutual rule the error callbacks keep.
			if (tv_nodatatext.getVisibility() == View.GONE) {
				prompt.setVisibility(View.VISIBLE);
			}else {
				prompt.setVisibility(View.GONE);
			}
		}else {
			prompt.setVisibility(View.GONE);
		}
		//判断：是否可以更新
		if (isrefresh) {
			
			// The adapter is set only on a reload. Setting it again on a pull-up would jump the
			// list back to the top.
			lv_mytrainactivity.setAdapter(collectAdapter);
		}
		
		//4.通知适配器更新
		lv_mytrainactivity.onRefreshComplete();
		// This runs on both paths so that appended rows appear without the adapter being replaced.
		collectAdapter.notifyDataSetChanged();
	}

}
