/*
 * Shows the current user's completed service records in a pull-to-refresh list, ten per page,
 * fetched as JSON through AsynchttpclientHandler. onCreate sets up the views, listeners and
 * adapter before the first load, because the loaders and the adapter depend on the list and views
 * created there. Pull-down reloads from page 1 and pull-up appends the next page. Both success
 * callbacks feed ParseJsonAndGetData, which appends the results and calls BindData. The shared
 * page counter and isrefresh flag decide whether a failed page is undone and whether the adapter
 * is re-attached.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.ServiceRecordInfo;
import com.example.sjq_zyzfwa.bean.ServiceRecordResult;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class ServiceRecordActivity extends Activity{
	private MyApplication application;
	// Taken from the application object and sent as the userid parameter on every page request.
	private String id;
	private ServiceRecordResult data;
	private ArrayAdapter<ServiceRecordInfo> adapter ;
	// Backing data shared by the adapter, the row click handler and the parser; only upData clears
	// it, and the parser only appends to it.
	private ArrayList<ServiceRecordInfo> list=new ArrayList<ServiceRecordInfo>();
	private PullToRefreshListView listview;//PullToRefreshListView
	private Context mContext;
	private TextView empty;//显示服务提示                                     
	private LinearLayout mRight;
	private RelativeLayout progressDialog;//加载进度
	// 1-based index of the last page requested; pullData raises it before asking and lowers it
	// again on a network or parse failure.
	private int page=1;
	// Set true by upData's success callback and false by pullData's; BindData uses it to choose
	// between re-attaching and only notifying, and the parse error branch uses it to decide
	// whether to roll back page.
	private boolean isrefresh=true;//显示列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_record);
		int screenBrightness=Constants.THEPROGRESSOF;//亮度数值（0-255）
		AdjustScreenBrightnessUtils.setScreenLight(screenBrightness,ServiceRecordActivity.this);//调整屏幕亮度
		// Must run before TheAdapter and upData, because they use mContext, listview, empty and
		// progressDialog set here.
		Initialization();//初始化控件或变量
		MonitorControls();//监听控件
		TheAdapter();//填充数据
		upData();
		
	}

	/**
	 * @Description: 初始化控件或变量
	 * @return void
	 */
	private void Initialization() {
		application=(MyApplication) getApplication();
		id=application.getId();
		mContext=this;
		empty=(TextView)findViewById(R.id.empty);
		listview=(PullToRefreshListView) findViewById(R.id.listview);
		progressDialog=(RelativeLayout) findViewById(R.id.progressDialog);
		listview.setMode(PullToRefreshBase.Mode.BOTH);//刷新，上拉，下拉
		mRight=(LinearLayout) findViewById(R.id.back);
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ServiceRecordActivity.this.finish();
			}
		});
	}
	
	/**
	 * @Description: 监听控件
	 * @return void
	 */
	private void MonitorControls() {
		// Pull-down calls upData, which reloads from page 1; pull-up calls pullData, which
		// appends the next page.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				upData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullData();
			}
		});
		  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                     long arg3) {
            	 if(list.size()>0){
             	//==================跳转到详情页面===================
             	ServiceRecordInfo noteInfo = list.get(arg2-1);
             	String ServeTypeId=noteInfo.ServeTypeId;
             	Intent intent = new Intent();
             	intent.putExtra("ServeTypeId", ServeTypeId);
             	intent.setClass(ServiceRecordActivity.this, ServiceDetailsActivity.class);
             	startActivity(intent);
            	 }else{
            		 Toast.makeText(ServiceRecordActivity.this, "暂无数据...", Toast.LENGTH_SHORT).show(); 
            	 }
             }
         });
	}
	/**
	 * @Description: 填充数据
	 * @return void
	 */
	public void TheAdapter(){
		// The layout resource passed here is 0 and is never used, because getView inflates
		// servicerecord_item_list itself.
		adapter=new ArrayAdapter<ServiceRecordInfo>(mContext, 0, list){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A recycled row already carries its ViewHolder in its tag, so the view lookups
				// run only when a row is first inflated.
				if(convertView==null){
					holder=new ViewHolder();
					convertView= View.inflate(mContext, R.layout.servicerecord_item_list, null);
					holder.tv_servename=(TextView) convertView.findViewById(R.id.tv_servename);
					holder.tv_senddate=(TextView) convertView.findViewById(R.id.tv_senddate);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				ServiceRecordInfo noteInfo =list.get(position);
				holder.tv_servename.setText(noteInfo.ServeName);
				// Only the first ten characters of CompleteDate are shown.
				holder.tv_senddate.setText(noteInfo.CompleteDate.substring(0, 10));
				return convertView;
			}
			class ViewHolder{
				TextView tv_servename;//服务群
				TextView tv_senddate;//完成日期
			}
		};//填充ArrayAdapter数据
	}
	/**
	 * 
	 * @Description: 上拉加载
	 * @return void
	 */
	public  void pullData(){
		// Increments before the request, so page 1 loaded and one pull-up gives pageindex 2;
		// results are appended.
		page++;//刷新数据每次数据显示更新，数据累加
		String url=Constants.GetGroupCompleteList;
	 	AsynchttpclientHandler myHttpClientHandler =new AsynchttpclientHandler(this, url, "Get");
	 	myHttpClientHandler.SetParams("userid", id);
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String ErrorInformationTips) {
				// Undoes the increment so the next pull-up asks for the same page again.
				page--;//出现错误则不予累加，数据不更新
				progressDialog.setVisibility(View.GONE);
				listview.onRefreshComplete();
				Toast.makeText(ServiceRecordActivity.this, ErrorInformationTips, Toast.LENGTH_SHORT).show();
			}
		});
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String Json) {
				progressDialog.setVisibility(View.GONE);
				isrefresh=false;//刷新列表显示
				ParseJsonAndGetData(Json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();
	}
	/**
	 * @Description: 下拉刷新
	 * @return void
	 */
	public  void upData(){
	    // The list is emptied before the request is sent, so a failed reload leaves it empty and
	    // BindData then shows no rows.
	    list.clear();
		page=1;
		String url=Constants.GetGroupCompleteList;
	 	AsynchttpclientHandler myHttpClientHandler =new AsynchttpclientHandler(this, url, "Get");
	 	myHttpClientHandler.SetParams("userid", id);
		myHttpClientHandler.SetParams("pagesize", "10");
		myHttpClientHandler.SetParams("pageindex", String.valueOf(page));
		myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String ErrorInformationTips) {
				// Unlike pullData's error path, no toast is shown here and isrefresh keeps
				// whatever value the last success set.
				progressDialog.setVisibility(View.GONE);
				BindData();//绑定数据
			}
		});
		myHttpClientHandler.SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String Json) {
				progressDialog.setVisibility(View.GONE);
				isrefresh=true;//刷新列表显示
				ParseJsonAndGetData(Json);
			}
		});
		myHttpClientHandler.StartAsyncHttpRequest();
	}
	
	
	/**
	 * @Description: 解析数据
	 * @param Json
	 * @return void
	 */
	protected void ParseJsonAndGetData(String Json) {
		Gson gson = new Gson();
		try {
			data=gson.fromJson(Json,ServiceRecordResult.class);
			System.out.println("========data服务记录===="+data);
			int size=list.size();
			// The hint is shown when nothing was loaded before this response, then hidden below as
			// soon as the response brings at least one record.
			if(size==0){
				empty.setVisibility(View.VISIBLE);
			}
			// A null data or Result throws here, and the exception is caught below, so the page
			// still reaches BindData.
			if (data.Result.size()!=0) {
				empty.setVisibility(View.GONE);//有数据显示，就隐藏提示信息
				Iterator<ServiceRecordInfo> iterator = data.Result.iterator();
				while(iterator.hasNext()){
					list.add(iterator.next());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a pull-up rolls page back; a reload always asks for page 1, so it has nothing
			// to undo.
			if(!isrefresh){
				page--;//解析失败则不予累加
			}
		}
		BindData();//绑定数据
	}
	/**
	 * 
	 * @Description: 绑定数据
	 * @return void
	 */
	private void BindData(){
		listview.onRefreshComplete();
		// After a reload the adapter is set on the list again; after a pull-up it is only
		// notified, so the attached list is left as it is.
		if(isrefresh){
			listview.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// Message 0 makes the handler hide the progress view after every bind, whether the request
		// succeeded or failed.
		handler.sendMessage(handler.obtainMessage(0));
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
}
