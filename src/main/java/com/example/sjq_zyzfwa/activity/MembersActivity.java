/*
 * Lists an organization's members page by page in a pull-to-refresh list. onCreate loads page 1
 * only when the network is up and a user is logged in; after that, pulling down reloads from page
 * 1 and pulling up asks for the next page. GetMyMembersList sends a GET through
 * AsynchttpclientHandler. A reply goes to ParseJsonAndGetData, which turns each StarVolunteers
 * into a RealName/PhotoUrl map in the shared list, and BindData shows that list. The page and
 * refresh fields are shared between the pull listener and the callbacks, which step the page back
 * when loading more fails or returns nothing.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.adapter.MyMembersAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.StarVolunteers;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 会员列表查看成员
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MembersActivity extends Activity {
	private LinearLayout cannelmembersactivity;// 返回按钮
	private PullToRefreshListView lv_members;// 多个会员的集合
	private LinearLayout loading;// 加载成员的进度条
	private MyMembersAdapter myMembersListAdapter;
	// Sent to the server as permCode.
	private String organizationId;// 接收上一个页面传递过来的组织id
	MyApplication myApplication;
	// Rows build up here across pages and are cleared only when a refresh reply actually contains
	// rows.
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context mContext;
	private int page =1;// 页码值
	// True for a reload from page 1, which replaces the rows; false for a pull-up, which appends
	// to them.
	private boolean refresh = true; //  刷新的类型
    private TextView tv_nodatatext;// 没有网络或者是网络连接不上
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);
		Intent intent = getIntent();
		organizationId = intent.getStringExtra("organizationId");
		myApplication = (MyApplication) getApplication();
		String userID = myApplication.getId();// 获取用户ID
		
		// The application context is used for the network checks, the toasts and the adapter.
		mContext = getApplicationContext();
		
		lv_members = (PullToRefreshListView) findViewById(R.id.lv_members);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);// 没有网络或者是网络连接不上
		tv_nodatatext.setVisibility(View.GONE);
		// -----------------点击返回结束当前界面-----------------------\\
		cannelmembersactivity = (LinearLayout) findViewById(R.id.back);
		cannelmembersactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 判断联网和登录状态后加载成员
		if (!GetNetStatus.GetNetStatusInfo(mContext)) {
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		} else if (userID == null) {
			Toast.makeText(MembersActivity.this, "请先登陆，才能查看详细内容",Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		} else {
			GetMyMembersList();
		}
          
		// PullToRefreshListview
		lv_members.setMode(Mode.BOTH);
		lv_members.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page =1;
				refresh = true;
				GetMyMembersList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, and the callbacks undo this when the
				// page fails or comes back empty.
				page++;
				refresh = false;
				GetMyMembersList();
			}
		});
		
	}
	// Only message 0 is handled, and it hides the loader.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				loading.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * 拉取获取组织会员列表信息
	 * permCode：组织代码,pageIndex: 页索引,pageSize: 每页的数量
	 */
	private void GetMyMembersList() {
		  // Clears any earlier error text before each request.
		  tv_nodatatext.setVisibility(View.GONE);
		String orgorganizeutl = Constants.GetOrganizationAllUsers;
		AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(MembersActivity.this,orgorganizeutl,"Get");
		myHttpClientHandler.SetParams("permCode", organizationId);
		myHttpClientHandler.SetParams("pageIndex", page+"");
		// Ten rows per page.
		myHttpClientHandler.SetParams("pageSize", "10");
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String error) {
				// Rolls back a failed load-more: if page 3 fails, page returns to 2, so the next
				// pull-up asks for page 3 again.
				if (!refresh) {
					page--;
				}
				// Ends the pull animation, which would otherwise keep spinning after an error.
				lv_members.onRefreshComplete();
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.VISIBLE);
				tv_nodatatext.setText(error);
			}
		});
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String ServerReturnJson) {
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				ParseJsonAndGetData(ServerReturnJson);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();
	}

	/**
	 *  将返回的json数据进行解析，本应用采用gson 解析
	 * @param json  返回的数据
	 */
	protected void ParseJsonAndGetData(String json) {
		Gson gson = new Gson();
		
		// If the network has gone by the time the reply is handled, the reply is dropped and only
		// a toast is shown.
		if(!GetNetStatus.GetNetStatusInfo(mContext)){
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
			}else{
		Type type = new TypeToken<BasicResult<List<StarVolunteers>>>() {	}.getType();
		BasicResult<List<StarVolunteers>> starVolunteers = gson.fromJson(json,type);
		List<StarVolunteers> starVolunteersList = starVolunteers.getResult();
		if (starVolunteersList != null && starVolunteersList.size() > 0) {
			// Clearing happens only once new rows have arrived, so a refresh that returns nothing
			// keeps the rows already shown.
			if(refresh){
				list.clear();
				}
			for (int i = 0; i < starVolunteersList.size(); i++) {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("RealName", starVolunteersList.get(i).getRealName());// 真实姓名
				map.put("PhotoUrl", starVolunteersList.get(i).getPhotoUrl());//头像
				
				list.add(map);
			}
		} else if (!refresh) {
			// An empty load-more page is undone in the same way as a failed one.
			page--;
		}
		handler.sendEmptyMessage(0);// 隐藏进度条
		// Both branches bind the list, so even an empty list ends the refresh and has an adapter
		// attached.
		if (list.size() == 0) {
			handler.sendEmptyMessage(1);
			BindData(list);
			 
		} else {
			handler .sendEmptyMessage(2);
			BindData(list);
		}
	}
	}

	/**
	 * 绑定数据到PullRefreshListView中 
	 * @param list  数据模型
	 */
	protected void BindData(List<Map<String, String>> list) {
		// Stops the pull animation before the rows are shown.
		lv_members.onRefreshComplete();
		// A refresh attaches a new adapter; a pull-up notifies the one already attached.
		if(refresh || myMembersListAdapter == null){
			myMembersListAdapter = new MyMembersAdapter(mContext,list);
			lv_members.setAdapter(myMembersListAdapter);	
			}
		myMembersListAdapter.notifyDataSetChanged();
	}

}
