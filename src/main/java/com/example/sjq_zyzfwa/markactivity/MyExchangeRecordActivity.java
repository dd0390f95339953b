/*
 * Shows the user's exchange records in a pull-to-refresh list. onCreate sets up the views, which
 * also starts a GET request whose JSON callback calls BindData again; then it registers the pull
 * listeners and binds once. BindData fills the shared list with two sample rows when it is empty,
 * wraps it in a new adapter, and attaches an adapter only while the static counter is 0. Pulling
 * down or up only calls BindData, and the back button clears the counter and closes the screen.
 */
package com.example.sjq_zyzfwa.markactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyExchangeRecordAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.EncyclopediasAndChartInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.ErrorNetworkInformationFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetRequestNewsFeedback;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler.GetServerReturnJsonFeedback;
import com.example.sjq_zyzfwa.utils.Constants;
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

public class MyExchangeRecordActivity extends Activity implements OnClickListener {

	/**
	 * Static, so it outlives one instance; onCreate and the back button set it to 0 so the next
	 * screen attaches its adapter again.
	 */
	private static int adapterSetCount = 0;
	LinearLayout back;
	LinearLayout ll_loading;
	private PullToRefreshListView lv_exchangrecordlist;
	/**
	 * Rows keyed by "Title", "Description", "Time" and "Url"; it is never cleared here, so after
	 * the first fill each later BindData sees two rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyExchangeRecordAdapter adapter;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before BindData so this instance's first bind reaches setAdapter.
		adapterSetCount = 0;
		setContentView(R.layout.activity_exchangerecord);
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,this);
		InitViewControl();
		ListEvent();
		BindData();
	}

	private void InitViewControl() {
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.GONE);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(MyExchangeRecordActivity.this);
		lv_exchangrecordlist = (PullToRefreshListView) findViewById(R.id.lv_exchangrecordlist);
		// BOTH turns on pull-down and pull-up, which ListEvent routes to pullData and upData.
		lv_exchangrecordlist.setMode(Mode.BOTH);
		GetDataByService();
	}
	private void GetDataByService() {
		String url=null;
		// The three feedbacks are registered first and StartAsyncHttpRequest comes last.
		final AsynchttpclientHandler myAsynchttpclientHandler = new AsynchttpclientHandler(MyExchangeRecordActivity.this,url,"Get");
		myAsynchttpclientHandler.SetParams("", "");
  		myAsynchttpclientHandler.SetParams("", "");
  		myAsynchttpclientHandler.SetParams("", "");
		myAsynchttpclientHandler.SetGetServerReturnJsonFeedback(new GetServerReturnJsonFeedback() {
			@Override
			public void GetGetServerReturnJson(String json) {
				ParseJson(json);
			}
		});
		// The error and request-details callbacks are empty, so neither changes the list.
		myAsynchttpclientHandler.SetErrorNetworkInformationFeedback(new ErrorNetworkInformationFeedback() {
			@Override
			public void GetErrorNetworkInformation(String errorInformationTips) {
			}
		});
		myAsynchttpclientHandler.SetGetRequestNewsFeedback(new GetRequestNewsFeedback() {
			@Override
			public void GetRequestNews(String url, String parms,String postUrl) {
			}
		});
		myAsynchttpclientHandler.StartAsyncHttpRequest();
	}
	/**
	 * Runs from the JSON feedback and ends in BindData, which draws from the list field.
	 */
	protected void ParseJson(String json) {
		Gson gson = new Gson();
		Type basicResultType = new TypeToken<BasicResult<List<EncyclopediasAndChartInfo>>>() {}.getType();
		BindData();
	}
	private void BindData() {

		// Seeds two rows only when the list is empty: onCreate leaves size 2, and later pulls keep
		// it at 2.
		if (list == null || list.size() == 0) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> map2 = new HashMap<String, Object>();
			map1.put("Title", "可爱广州五羊吉祥物");
			map1.put("Description", "五羊吉祥物1个");
			map1.put("Time", "2015-06-01");
			map1.put("Url", "");
			map2.put("Title", "可爱广州五羊吉祥物");
			map2.put("Description", "五羊吉祥物1个");
			map2.put("Time", "2015-05-30");
			map2.put("Url", "");
			list.add(map1);
			list.add(map2);
		}
		// Each call builds a new adapter over the same list.
		adapter = new MyExchangeRecordAdapter(MyExchangeRecordActivity.this, list);
		// After a reset to 0, the first call attaches and sets the counter to 1; later refreshes
		// skip setAdapter.
		if (adapterSetCount == 0) {
			lv_exchangrecordlist.setAdapter(adapter);
			adapterSetCount++;
		}
		adapter.notifyDataSetChanged();
		// Hides the refresh indicator 1000 ms later; posting to the view runs it on the UI thread.
		lv_exchangrecordlist.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_exchangrecordlist.onRefreshComplete();
			}
		}, 1000);
	
	}
	private void ListEvent() {
		lv_exchangrecordlist.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						pullData();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						upData();
					}
				});
	}
	protected void upData() {
		BindData();
	}
	protected void pullData() {
		BindData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clears the static counter before finishing; onCreate also sets it to 0.
			adapterSetCount = 0;
			finish();
			break;
		default:
			break;
		}
	}
}
