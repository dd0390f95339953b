/*
 * Shows a paged, pull-to-refresh list of serve items for the organization whose id arrives in the
 * intent extra "organizationId", and opens MeetingDetailsActivity with an item's id and name when
 * a row is tapped. onCreate builds the adapter over the lists field and calls GetMyPojectsList
 * only when the network is up and the application holds a login id. GetMyPojectsList sends the
 * organization id, page and a page size of 10; its success callback passes the JSON to
 * ParseJsonAndGetData, which fills lists and calls BindData to refresh the view. The pull
 * listeners set page and refresh before each request, and the callbacks read them back when the
 * reply or error arrives.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ServeTypeByMyOrganization;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class PojectsByMyOrganizationActivity extends Activity {
	private PullToRefreshListView lv_pojects;
	private Context mContext;
	private MyXUtilsImageLoaderUtils imageLoader;
	// Backing list shared by the adapter and the parser; the adapter holds this same instance, so
	// it is only cleared and appended to in place, never reassigned.
	private ArrayList<ServeTypeByMyOrganization> lists=new ArrayList<ServeTypeByMyOrganization>();
	private ArrayAdapter<ServeTypeByMyOrganization> adapter;
	// 1-based page index sent as pageIndex; pull-down resets it to 1 and pull-up increments it
	// before requesting.
	private int page=1;
	// True for the first load and for pull-down, so the next non-empty result replaces lists and
	// the adapter is set again; false for pull-up, so results are appended.
	private boolean refresh=true;
	private LinearLayout cannelpojectsactivity,loading;
	private String organizationId;
	private MyApplication myApplication;
	private TextView tv_nodatatext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pojectsbymyorganization);
		//进度
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,PojectsByMyOrganizationActivity.this);
		organizationId = getIntent().getStringExtra("organizationId");
		myApplication = (MyApplication) getApplication();
		// Login id kept by the application object; when it is null no request is made on open.
		String id = myApplication.getId();
		mContext = getApplicationContext();
		lv_pojects = (PullToRefreshListView) findViewById(R.id.lv_pojects);
		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);
		tv_nodatatext.setVisibility(View.GONE);
		//模式
		lv_pojects.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		cannelpojectsactivity = (LinearLayout) findViewById(R.id.back);
		ListView lv = lv_pojects.getRefreshableView();
		//用xUtils加载图片
		imageLoader = new MyXUtilsImageLoaderUtils(mContext, false, lv);
		//适配器
		TheAdapter();
		// Without network or login the loading layout is hidden and the list stays empty, but the
		// refresh listener set below still lets a later pull send a request.
		if(GetNetStatus.GetNetStatusInfo(mContext)==false){
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		}else{
			if (id== null) {
				Toast.makeText(PojectsByMyOrganizationActivity.this, "请先登陆，才能查看详细内容", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}else{
				GetMyPojectsList();
			}
		}
		// 关闭
		cannelpojectsactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//刷新
		lv_pojects.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				refresh=true;
				GetMyPojectsList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with page 1 loaded, a pull-up sends pageIndex 2 and its items are
				// appended below the first 10.
				page++;
				refresh=false;
				GetMyPojectsList();
			}
		});
		//点击事件
		lv_pojects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//跳转到会议活动详情界面,携带id和title参数
				ServeTypeByMyOrganization serveTypeByMyOrganization = (ServeTypeByMyOrganization) parent.getItemAtPosition(position);
				if (serveTypeByMyOrganization != null) {
					Intent intent = new Intent(PojectsByMyOrganizationActivity.this, MeetingDetailsActivity.class);
					intent.putExtra("id", serveTypeByMyOrganization.getId());
					intent.putExtra("title", serveTypeByMyOrganization.getName());
					startActivity(intent);
				}
			}
		});
	}
	//网络请求项目列表
	private void GetMyPojectsList() {
		tv_nodatatext.setVisibility(View.GONE);
		
		String url=Constants.GetServeTypeByMyOrganization;
		// A new handler is built for each request; its callbacks run later, so they see page and
		// refresh as they stand when the reply arrives.
		AsynchttpclientHandler myHttpClientHandler=new AsynchttpclientHandler(PojectsByMyOrganizationActivity.this, url, "Get");
		myHttpClientHandler.SetParams("permCode", organizationId);
		myHttpClientHandler.SetParams("pageIndex",page+"");	
		// Fixed at 10 items per page, which is the step a pull-up advances through.
		myHttpClientHandler.SetParams("pageSize","10");
		
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback()  {
			
			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
				// On a network error the spinner and refresh indicator are hidden, and a failed
				// next page is requested again on the following pull-up; lists keep their values.
				loading.setVisibility(View.GONE);
				lv_pojects.onRefreshComplete();
				if (!refresh) {
					page--;
				}
			}
		} );
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			
			@Override
			public void GetGetServerReturnJson(String json) {
				loading.setVisibility(View.GONE);
				tv_nodatatext.setVisibility(View.GONE);
				ParseJsonAndGetData(json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();
	}
	// Message 0 hides the loading layout; ParseJsonAndGetData posts it here instead of changing
	// the view in place.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 取消progressdialog所在的布局
				loading.setVisibility(View.GONE);
			}
		};
	};
	//解析json数据
	protected void ParseJsonAndGetData(String json) {

		Gson gson=new Gson();
		// If the network reads as down at this point, the JSON is not parsed and BindData is
		// skipped.
		if(GetNetStatus.GetNetStatusInfo(mContext)==false){
			Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
			loading.setVisibility(View.GONE);
		}else{
			try {
				Type type=new TypeToken<BasicResult<List<ServeTypeByMyOrganization>>>() {
				}.getType();
				// Expects a BasicResult wrapper whose result is the item list; a malformed body or
				// a null wrapper throws into the catch below.
				BasicResult<List<ServeTypeByMyOrganization>> info=gson.fromJson(json, type);
				List<ServeTypeByMyOrganization> infolists=info.getResult();
				// A null or empty result leaves lists as it was, even on pull-down, so the old
				// rows stay shown. Example: 10 items on page 1 and then 4 on page 2 give 14 rows,
				// and a later pull-down clears them before adding the new page 1.
				if (infolists!=null && infolists.size()>0) {
					if (refresh) {
						lists.clear();
					}
					for(ServeTypeByMyOrganization child:infolists){
						lists.add(child);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
				lv_pojects.onRefreshComplete();
			}
			// Runs after a parse failure too, so the refresh indicator is completed and the
			// adapter shows whatever lists now holds.
			BindData();
			handler.sendEmptyMessage(0);
		}
			
	}
	protected void BindData() {
		System.out.println("===返回结果=="+lists);
		lv_pojects.onRefreshComplete();
		if (refresh) {
			// On a refresh the adapter is set again, which brings the list back to its top; on
			// pull-up only notifyDataSetChanged runs, so the scroll position is kept.
			lv_pojects.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	private void TheAdapter() {
		// Resource id 0 is given because getView inflates list_mypojects itself and never uses the
		// ArrayAdapter default row.
		adapter=new ArrayAdapter<ServeTypeByMyOrganization>(mContext, 0, lists){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A recycled row takes its ViewHolder from the tag, so findViewById runs only when
				// a row is first inflated.
				if (convertView==null) {
					holder=new ViewHolder();
					convertView=View.inflate(mContext, R.layout.list_mypojects, null);
					holder.text= (TextView) convertView.findViewById(R.id.title);
					holder.time= (TextView) convertView.findViewById(R.id.time);
					holder.address= (TextView) convertView.findViewById(R.id.address);
					holder.participants= (TextView) convertView.findViewById(R.id.participants);
					holder.imageview= (ImageView) convertView.findViewById(R.id.imageview);
					convertView.setTag(holder);
				}else{
					holder= (ViewHolder) convertView.getTag();
				}
				try {
					ServeTypeByMyOrganization noteInfo = lists.get(position);
				    String createDate = noteInfo.getEndDate();
					//======获取网络图片链接========
					String imageUrl = noteInfo.getImageUrl();
					if (imageUrl!=null) {
						try{
							imageLoader.display(holder.imageview, imageUrl, false);
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						// Clearing the image when there is no URL keeps a recycled row from
						// showing the previous item's picture.
						holder.imageview.setImageDrawable(null);
					}
					
					//===========截取关键字年月日时分时========
					if (createDate!=null && createDate.length()>=16) {
						String b = createDate.substring(0, 10); // 年月日
						String c = createDate.substring(11, 16); // 时分时
						holder.time.setText(Html.fromHtml(b+"~"+c));
					}else{
						holder.time.setText(R.string.isnodate);
					}
					//================标题===================
					if (noteInfo.getName() != null) {
						holder.text.setText(Html.fromHtml(noteInfo.getName()));
					}else{
						// Each field is set to empty when its value is missing, so a recycled row
						// never keeps the previous item's text.
						holder.text.setText("");
					}
					//===================地点==================
					if (noteInfo.getServeAddress() !=null){
						holder.address.setText(noteInfo.getServeAddress());
					}else{
						holder.address.setText("");
					}
					//参加人数
					String canyurenshu=noteInfo.getMaxiMum();
					if (canyurenshu != null) {
						holder.participants.setText(noteInfo.getMaxiMum()+"");
					}else{
						holder.participants.setText("");
					}
				} catch (Exception e) {
					// A failure while filling a row is only logged, and the row is returned as far
					// as it was filled.
					e.printStackTrace();
				}
				return convertView;
			}
			class ViewHolder {
				TextView text;
				TextView time;
				ImageView imageview;
				TextView address,participants;
			}
		};
	}
}
