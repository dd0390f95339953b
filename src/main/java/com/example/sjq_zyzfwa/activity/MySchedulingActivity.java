/*
 * Shows the user's scheduling entries in a pull-to-refresh list, requested ten per page. pullData
 * fetches page 1 on an AsyncTask and replaces the list, and upData fetches the next page and
 * appends it. Both parse JSON with Gson on a worker thread and change the list only in
 * onPostExecute on the main thread. Handler messages hide the loading view (0) and show (1) or
 * hide (2) the no-data text. The page counter, the last response string and the last parsed result
 * are fields that both tasks write.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.MySchedulingInfo;
import com.example.sjq_zyzfwa.bean.MySchedulingResult;
import com.example.sjq_zyzfwa.fragment.StreamUtil;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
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

/** 我的排班信息 */
@SuppressLint("HandlerLeak")
public class MySchedulingActivity extends Activity {
	private Context mContext;
	// 排班警示
	private TextView tv_nodatatext;
	// 返回
	private LinearLayout mRight;
	private PullToRefreshListView listview;
	/**
	 * The ArrayAdapter wraps this list directly, so clearing or adding here changes what the list
	 * view shows after notifyDataSetChanged.
	 */
	private ArrayList<MySchedulingInfo> list = new ArrayList<MySchedulingInfo>();
	private ArrayAdapter<MySchedulingInfo> adapter;
	private String id;
	private MySchedulingResult data;
	private String resultStr = "";
	/**
	 * Index of the last page requested; pullData resets it to 1 and upData moves it forward.
	 */
	private int page = 1;
	private LinearLayout loading;
	private RelativeLayout progressDialog;
	/**
	 * Created on the main thread, so messages sent from doInBackground run handleMessage there,
	 * where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 0，加载滚动条消失
				loading.setVisibility(View.GONE);
				break;
			case 1:
				// 1，没有排班，显示无数据提示
				tv_nodatatext.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 2，有排班，隐藏无数据提示
				tv_nodatatext.setVisibility(View.GONE);
				break;
			}
		}
	};
	private MyApplication application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_scheduling);

		// 滑动代替进度条 及屏幕黑暗
		int THEPROGRESSOF = Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(THEPROGRESSOF, this);

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_nodatatext = (TextView) findViewById(R.id.tv_nodatatext);
		// The no-data text stays hidden until the first response decides between message 1 and 2.
		tv_nodatatext.setVisibility(View.GONE);
		mRight = (LinearLayout) findViewById(R.id.back);
		mRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Initialization sets mContext, which the adapter built below needs, so it must run first.
		// The adapter must exist before pullData's onPostExecute uses it.
		Initialization();
		NetworkRequest();
		// Layout resource 0 is passed because getView inflates copymy_scheduling_item itself
		// instead of letting ArrayAdapter do it.
		adapter = new ArrayAdapter<MySchedulingInfo>(mContext, 0, list) {
			// Holds a row's views plus the three button backgrounds captured when the row was
			// first inflated.
			class ViewHolder {
				TextView title;
				TextView time;
				TextView address;
				TextView head;
				TextView phone;
				TextView tv_scheduling1;
				TextView tv_scheduling2;
				Button ib_scheduling1;
				Button ib_scheduling2;
				Button studentbutton;
				Drawable bg1;
				Drawable bg2;
				Drawable bgStudent;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ViewHolder holder = null;
				if (view == null) {
					holder = new ViewHolder();
					view = View.inflate(mContext,
							R.layout.copymy_scheduling_item, null);

					holder.title = (TextView) view.findViewById(R.id.title);
					holder.time = (TextView) view.findViewById(R.id.time);
					holder.address = (TextView) view.findViewById(R.id.address);
					holder.head = (TextView) view.findViewById(R.id.head);
					holder.phone = (TextView) view.findViewById(R.id.phone);
					holder.tv_scheduling1 = (TextView) view
							.findViewById(R.id.tv_scheduling1);
					holder.tv_scheduling2 = (TextView) view
							.findViewById(R.id.tv_scheduling2);
					holder.ib_scheduling1 = (Button) view
							.findViewById(R.id.ib_scheduling1);
					holder.ib_scheduling2 = (Button) view
							.findViewById(R.id.ib_scheduling2);
					holder.studentbutton = (Button) view
							.findViewById(R.id.studentbutton);
					// The original backgrounds are saved once so a recycled row can be reset
					// before any highlight is applied.
					holder.bg1 = holder.ib_scheduling1.getBackground();
					holder.bg2 = holder.ib_scheduling2.getBackground();
					holder.bgStudent = holder.studentbutton.getBackground();

					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				try {

					MySchedulingInfo noteInfo = list.get(position);
					holder.title.setText(noteInfo.Name);
					// 只显示开始时间的日期部分
					String startDate = noteInfo.StartDate;
					// Only values longer than 10 characters are cut. For example, a 19-character
					// date-time keeps characters 0 to 9. A value of 10 characters or fewer is
					// shown as it is.
					if (startDate != null && startDate.length() > 10) {
						String date = startDate.substring(0, 10);
						holder.time.setText(date);
					} else {
						holder.time.setText(startDate);
					}
					holder.address.setText(noteInfo.ServeAddress);
					holder.head.setText(noteInfo.Contact);
					holder.phone.setText(noteInfo.TelePhone);
					holder.tv_scheduling1.setText(noteInfo.Scheduling1);
					holder.tv_scheduling2.setText(noteInfo.Scheduling2);
					String FlightType = noteInfo.FlightType;
					// The reset is needed because a reused view may still carry the highlight from
					// the row it showed before.
					holder.ib_scheduling1.setBackgroundDrawable(holder.bg1);
					holder.ib_scheduling2.setBackgroundDrawable(holder.bg2);
					holder.studentbutton.setBackgroundDrawable(holder.bgStudent);
					if (FlightType != null) {
						// 根据排班类型高亮对应的按钮
						int flightTypeInt = Integer.parseInt(FlightType);
						if (flightTypeInt == 1) {
							holder.ib_scheduling1
									.setBackgroundResource(R.drawable.scheduling_yes);
						} else if (flightTypeInt == 2) {
							holder.studentbutton
									.setBackgroundResource(R.drawable.scheduling_yes);
						} else if (flightTypeInt == 3) {
							holder.ib_scheduling2
									.setBackgroundResource(R.drawable.scheduling_yes);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return view;
			}
		};
		pullData();

	}

	public void According() {
	}

	private void Initialization() {
		application = (MyApplication) getApplication();
		id = application.getId();

		listview = (PullToRefreshListView) findViewById(R.id.listview);

		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		mContext = this;

		// BOTH enables pull-down, handled by pullData, and pull-up, handled by upData.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				upData();
			}

		});
	}

	private void NetworkRequest() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 下拉刷新数据
	public void pullData() {
		new AsyncTask<Void, Void, Void>() {
			// Rows read on the worker thread; the list the adapter shows changes on the main thread.
			private ArrayList<MySchedulingInfo> rows;

			@Override
			protected void onPostExecute(java.lang.Void result) {
				if (rows != null) {
					list.clear();
					list.addAll(rows);
				}
				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
				// The adapter is attached again after each refresh, including the first load
				// started from onCreate.
				listview.setAdapter(adapter);
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						// Resetting to 1 makes the next pull-up ask for page 2. For page 1 the URL
						// ends in "&pagesize=10&pageindex=1".
						page = 1;
						HttpClient client = new DefaultHttpClient();
						String address = Constants.MY_SCHEDULING + id
								+ "&pagesize=10&pageindex=" + page;
						System.out.println("====排班地址==="+address);
						HttpGet get = new HttpGet(address);
						HttpResponse response = client.execute(get);
						// The list is cleared only once a response arrives. If execute throws, the
						// old rows stay. A non-200 status keeps the old rows and hides the
						// loading view.
						rows = new ArrayList<MySchedulingInfo>();
						if (200 == response.getStatusLine().getStatusCode()) {
							InputStream in = response.getEntity().getContent();
							resultStr = StreamUtil.readString(in, "UTF-8");

							Gson gson = new Gson();
							data = gson.fromJson(resultStr,
									MySchedulingResult.class);
							// A null Result throws here. The catch then hides the loading view
							// and keeps the old rows.
							Iterator<MySchedulingInfo> it = data.Result
									.iterator();
							while (it.hasNext()) {
								rows.add(it.next());
							}

							// Message 0 is sent before 1 or 2, so the loading view goes first. An
							// empty page 1 then shows the no-data text.
							handler.sendEmptyMessage(0);
							if (rows.size() == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							rows = null;
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						rows = null;
						handler.sendEmptyMessage(0);
					}
				}
				return null;
			}
		}.execute();
	}

	// 上拉加载更多数据
	public void upData() {
		new AsyncTask<Void, Void, Void>() {
			// Starts empty rather than null, so onPostExecute can append without a check, adding
			// nothing after a failure.
			private ArrayList<MySchedulingInfo> rows = new ArrayList<MySchedulingInfo>();

			@Override
			protected void onPostExecute(java.lang.Void result) {
				list.addAll(rows);
				listview.onRefreshComplete();
				adapter.notifyDataSetChanged();
				// The loading view is hidden on each finished pull-up, which covers the non-200
				// branch that sends no message of its own.
				handler.sendEmptyMessage(0);
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						// The page number advances before the request and is rolled back if the
						// request fails, so the next pull-up asks for the same page again.
						page += 1;
						String address = Constants.MY_SCHEDULING + id
								+ "&pagesize=10&pageindex=" + page;
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(address);
						HttpResponse response = client.execute(get);
						if (200 == response.getStatusLine().getStatusCode()) {
							InputStream in = response.getEntity().getContent();
							resultStr = StreamUtil.readString(in, "UTF-8");
							Gson gson = new Gson();
							data = gson.fromJson(resultStr,
									MySchedulingResult.class);
							Iterator<MySchedulingInfo> it = data.Result
									.iterator();
							while (it.hasNext()) {
								rows.add(it.next());
							}
							handler.sendEmptyMessage(0);
							// The no-data text depends on the whole list. For example, 10 rows
							// already shown and 0 new rows sends 2 and keeps it hidden; only 0
							// shown and 0 new sends 1.
							if (list.size() + rows.size() == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							// Example: pages up to 2 are loaded, this request asked for 3 and got
							// a non-200 status, so page returns to 2 and the next pull-up asks for
							// 3 again.
							page -= 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						page -= 1;
						handler.sendEmptyMessage(0);
					}
				}
				return null;
			}
		}.execute();
	}
}
