/*
 * Lists the logged-in user's meetings from the server ten at a time in a pull-to-refresh list, and
 * closes from the right-hand text view. Pulling down runs pullData, which reloads page 1 and
 * replaces the list. Pulling up runs upData, which fetches the next page and appends it. Both
 * tasks read and parse the reply on a worker thread into their own row buffer, then change the
 * shared list and notify the adapter on the main thread. The page field records the last page
 * loaded, and each task ends by asking the handler to hide the progress view.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.MyMeetingInfo;
import com.example.sjq_zyzfwa.bean.MyMeetingResult;
import com.example.sjq_zyzfwa.fragment.StreamUtil;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("ShowToast")
public class MyMeetingActivity extends Activity {
	/**
	 * Built over list, so every change to list must be followed by notifyDataSetChanged on the
	 * main thread, as both tasks do.
	 */
	private ArrayAdapter<MyMeetingInfo> adapter;
	private String id;
	private MyApplication application;
	private MyMeetingResult data;
	private ArrayList<MyMeetingInfo> list=new ArrayList<MyMeetingInfo>();
	private TextView mRight;
	private RelativeLayout progressDialog;
	private PullToRefreshListView listview;
	private String resultStr="";
	private int page=1;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_meeting);
		// Must run before the adapter is built, because the adapter inflates rows with mContext,
		// which Initialization sets.
		Initialization();
		adapter = new ArrayAdapter<MyMeetingInfo>(mContext, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row view is inflated and its five text views are looked up once, then
				// stored as its tag. A recycled row reads them back from the tag and skips
				// findViewById.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.my_meeting_item, null);
					holder.title = (TextView) convertView.findViewById(R.id.title); // 标题
					holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
					holder.address = (TextView) convertView.findViewById(R.id.address); // 地点
					holder.head = (TextView) convertView.findViewById(R.id.head); // 负责人
					holder.phone = (TextView) convertView.findViewById(R.id.phone); // 联系电话
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				MyMeetingInfo noteInfo = list.get(position);
				holder.title.setText(noteInfo.Name);
				String StartDate = noteInfo.StartDate;
				if (StartDate != null) {
					// Keeps the first ten characters, so a value in the form yyyy-MM-ddTHH:mm:ss
					// is shown as yyyy-MM-dd. A string shorter than ten characters makes substring
					// throw.
					String s = StartDate.substring(0, 10);
					holder.time.setText(s);
				}
				holder.address.setText(noteInfo.Address);
				holder.head.setText(noteInfo.Contact);
				holder.phone.setText(noteInfo.TelePhone);
				return convertView;
			}
			class ViewHolder {
				TextView title,time,address,head,phone;
			}
		};
		// First load when the screen opens, taking the same path as a pull-down.
		pullData();
	}
	private void Initialization() {
		application = (MyApplication) getApplication();
		id = application.getId();
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		mContext = this;
		// BOTH enables pull-down and pull-up, which are routed to the two listener methods below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		mRight = (TextView) findViewById(R.id.right);
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upData();
			}
		});
	}
	public void pullData() {
		new AsyncTask<Void, Void, Void>() {
			// Rows read on the worker thread; the list the adapter shows changes on the main thread.
			private ArrayList<MyMeetingInfo> rows=new ArrayList<MyMeetingInfo>();
			@Override
			protected void onPostExecute(Void result) {
				// Replaces rather than appends, so a reload discards the pages loaded earlier. If
				// the request failed, rows is empty and the list ends up empty.
				list.clear();
				list.addAll(rows);
				//关闭下拉刷新提示
				listview.onRefreshComplete();
				// The adapter is set again on every reload, which also covers the first load when
				// none is attached yet.
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Message 0 hides the progress view once the list is updated.
				handler.sendMessage(handler.obtainMessage(0));
			};
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient client=new DefaultHttpClient();
				try {
					// Resets the page counter so that the next pull-up continues from page 2.
					page=1;
					// The user id is appended directly after the base address from Constants,
					// followed by a page size of 10 and the page index.
					HttpGet get=new HttpGet(Constants.MY_MEETING+id+"&pagesize=10&pageindex="+page);
					HttpResponse response=client.execute(get);
					int code=response.getStatusLine().getStatusCode();
					// Any status other than 200 leaves rows empty without raising an error.
					if(200==code){
						InputStream is=response.getEntity().getContent();
						resultStr=StreamUtil.readString(is, "UTF-8");
						Gson gson = new Gson();
						data=gson.fromJson(resultStr, MyMeetingResult.class);
						System.out.println("============会议记录======="+data);
						// Copies data.Result into the task's own buffer, not into list, which only
						// the main thread changes.
						Iterator<MyMeetingInfo> iterator=data.Result.iterator();
						while(iterator.hasNext()){
							rows.add(iterator.next());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On an exception the progress view is hidden here and again in onPostExecute;
					// hiding it twice has no further effect.
					handler.sendMessage(handler.obtainMessage(0));
				} finally {
					client.getConnectionManager().shutdown();
				}
				return null;
			}
		}.execute();
	}
	public void upData() {
		new AsyncTask<Void, Void, Void>() {
			private ArrayList<MyMeetingInfo> rows=new ArrayList<MyMeetingInfo>();
			@Override
			protected void onPostExecute(Void result) {
				// Appends after the rows already shown. If the request failed, rows is empty and
				// the list is unchanged.
				list.addAll(rows);
				//关闭刷新提示
				listview.onRefreshComplete();
				// Attaches the adapter only when none is attached, for example when a pull-up
				// finishes before any reload has.
				if (listview.getRefreshableView().getAdapter() == null) {
					listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(0));
			};
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient client=new DefaultHttpClient();
				try {
					// The index advances only after the page has been read, so a failed page is
					// requested again on the next pull-up.
					// After a reload, the first pull-up asks for pageindex 2, which is items 11 to
					// 20.
					int next=page+1;
					HttpGet get=new HttpGet(Constants.MY_MEETING+id+"&pagesize=10&pageindex="+next);
					HttpResponse response=client.execute(get);
					int code=response.getStatusLine().getStatusCode();
					if(200==code){
						InputStream is=response.getEntity().getContent();
						resultStr=StreamUtil.readString(is, "UTF-8");
						Gson gson = new Gson();
						data=gson.fromJson(resultStr, MyMeetingResult.class);
						Iterator<MyMeetingInfo> iterator=data.Result.iterator();
						while(iterator.hasNext()){
							rows.add(iterator.next());
						}
						page=next;
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0));
				} finally {
					client.getConnectionManager().shutdown();
				}
				return null;
			}
		}.execute();

		
	}

	//消息处理器
	private Handler handler=new Handler(){
		// Created with the activity, so it handles messages on the main thread. Message 0 hides
		// the progress view and any other code is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

}
