/*
 * Shows a paged product list in a PullToRefreshListView with pull-down and pull-up both enabled.
 * Pull-down restarts at page 1. Pull-up either asks for the next page of 10 or reloads the current
 * one. Both paths parse the response into BasicResult<List<ProductInfo>> and pass it to BindData.
 * BindData appends the items to the accumulated list, rebuilds the row maps for
 * IntegralMarkAdapter and keeps the scroll position. Nothing is loaded in onCreate; the list stays
 * empty until the first pull.
 */
package com.example.sjq_zyzfwa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.IntegralMarkAdapter;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ProductInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralMarketActivity extends Activity implements View.OnClickListener{

	private TextView cannelintegralmarket;
	private PullToRefreshListView lv_integrallist;
	/*** 页码 */
	private int page;
	/*** 集合 */
	private List<ProductInfo> list = new ArrayList<ProductInfo>();
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// 设置布局文件
		setContentView (R.layout.activity_integralmarket);
		
		// page keeps the int default of 0 until the first pull-down sets it to 1, so a pull-up
		// done first requests pageindex=0.
		InitViewControl ();
	}
	
	/** 初始化控件 */
	private void InitViewControl () {
		cannelintegralmarket = (TextView) findViewById(R.id.cannelintegralmarket);
		cannelintegralmarket.setOnClickListener(this);
		
		// 获取控件
		lv_integrallist = (PullToRefreshListView) findViewById (R.id.lv_integrallist);
		
		// 设置上拉下拉监听
		lv_integrallist.setMode (PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		lv_integrallist.setOnRefreshListener (new PullToRefreshBase.OnRefreshListener2<ListView> () {
			/** 下拉刷新 */
			@Override
			public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {
				pullData();
			}
			
			/** 上拉加载 */
			@Override
			public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView) {
				//上拉刷新 page++
				upData();
			}
		});
		
		// 子条目点击事件
		lv_integrallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	/** 上拉还是加载更多 page++ */
	protected void upData () {
		
		// A full page decides the branch. With 10 items on page 1, page becomes 2 and items are
		// appended. With 7 items, the list is cleared and the same page is requested again,
		// replacing its rows.
		final boolean advanced = list.size () >= 10;
		if ( advanced ) {
			page++;
		} else {
			list.clear ();
		}
		// Built after the page change, so the request uses the new value.
		String Url = Constants.GETPRODUCTMALLLIST + "?pageindex=" + page + "&pagesize=10";
		// 获取数据
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils ();
		mNetworkRequestUtils.setmFromHttpListen (new NetworkRequestUtils.FromHttpListen () {
			@Override
			public String onFromHttpListen (String resultStr) {
				// 判空
				if (resultStr != null) {
					// 解析数据
					Gson gson = new Gson ();
					BasicResult<List<ProductInfo>> productList = null;// 通用类
					Type mType = new TypeToken<BasicResult<List<ProductInfo>>> () {
					}.getType ();
					productList = gson.fromJson (resultStr, mType);
					// A failed request arrives as "", which parses to null: step the page back so the
					// next pull-up asks for the same page again.
					if (productList == null && advanced) {
						page--;
					}
					// 获取数据
					List<ProductInfo> productListData = productList != null ? productList.getResult () : null; // 提供Data的List 类型
					// 数据填入列表
					BindData (productListData);
				} else {
					// A null result also steps the page back when the page was advanced, then
					// stops the refresh indicator without rebinding.
					if (advanced) {
						page--;
					}
					lv_integrallist.onRefreshComplete ();
				}
				return null;
			}
		});
		// 获取数据,控制地址 + 返回数据解析方式
		mNetworkRequestUtils.getUserFromHttp (Url);
	}
	
	/** 下拉刷新: page为1 */
	protected void pullData () {
		
		// The list is emptied and page reset before the request is sent. The visible rows do not
		// change yet, because the adapter holds maps built in BindData, not this list.
		list.clear ();
		page = 1;
		String Url = Constants.GETPRODUCTMALLLIST + "?pageindex=" + page + "&pagesize=10";
		
		// 获取数据
		NetworkRequestUtils mNetworkRequestUtils = new NetworkRequestUtils ();
		mNetworkRequestUtils.setmFromHttpListen (new NetworkRequestUtils.FromHttpListen () {
			@Override
			public String onFromHttpListen (String resultStr) {
				// 判空
				if (resultStr != null) {
					// 解析数据
					Gson gson = new Gson ();
					BasicResult<List<ProductInfo>> productList = null;// 通用类
					Type mType = new TypeToken<BasicResult<List<ProductInfo>>> () {
					}.getType ();
					productList = gson.fromJson (resultStr, mType);
					// 获取数据
					List<ProductInfo> productListData = productList != null ? productList.getResult () : null; // 提供Data的List 类型
					// 数据填入列表
					BindData (productListData);
				} else {
					lv_integrallist.onRefreshComplete ();
				}
				return null;
			}
		});
		// 获取数据,控制地址 + 返回数据解析方式
		mNetworkRequestUtils.getUserFromHttp (Url);
	}

	/**
	 * A null argument appends nothing, but the rows are still rebuilt from the accumulated list
	 * and the refresh indicator is still stopped.
	 */
	protected void BindData (List<ProductInfo> productListData) {
		if (productListData != null) {
			list.addAll(productListData);
		}
		// 每行：名称、说明、所需积分、图片
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The rows are rebuilt from the entire accumulated list each time, not only from the newly
		// fetched page.
		for (ProductInfo product : list) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("Title", product.getProductName());
			row.put("Description", product.getDescriptions());
			// The integral count is turned into text here, for example 200 becomes "200积分".
			row.put("Integral", product.getExchangeIntegral() + "积分");
			row.put("ImgUrl", product.getProductImage());
			rows.add(row);
		}
		ListView listView = lv_integrallist.getRefreshableView();
		// Setting a new adapter returns the list to the top, so the first visible position is
		// saved and restored; after a pull-up the user stays where they were.
		int firstVisible = listView.getFirstVisiblePosition();
		lv_integrallist.setAdapter(new IntegralMarkAdapter(this, rows));
		listView.setSelection(firstVisible);
		// Ends the pull animation on both the success path and the null-argument path.
		lv_integrallist.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannelintegralmarket:
			// The cancel view closes the screen.
			finish();
		break;
		
		default:
		break;
		}
	}

}
