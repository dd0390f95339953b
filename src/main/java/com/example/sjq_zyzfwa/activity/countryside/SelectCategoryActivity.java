/*
 * Shows a list of service categories fetched over HTTP and lets the user pick one. The pick opens
 * ServiceTypeActivity, and that screen's result is passed back to this screen's caller. onCreate
 * sets up the views and then either shows the offline message or calls pullData, which chooses one
 * of two request URLs from the "all" extra and parses the reply into the shared list. TheAdapter
 * must run before NoticeAdapter, because NoticeAdapter uses the adapter field. A Handler keyed by
 * message codes switches the progress overlay and the status text. Messages queued 15 seconds
 * after the request show a timeout text if the list is still empty.
 */
package com.example.sjq_zyzfwa.activity.countryside;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.ServiceTypeActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.TotalTypeInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择类别
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class SelectCategoryActivity extends Activity implements
		View.OnClickListener {

	private MyApplication application;
	private ArrayList<TotalTypeInfo> list = new ArrayList<TotalTypeInfo>();
	private LinearLayout mCancel;
	private String mUserId;
	private PullToRefreshListView mListview;
	private ArrayAdapter<TotalTypeInfo> adapter;
	private Context mContext;
	Intent intent;
	private RelativeLayout progressDialog;
	private TextView no_network;
	private String userType, stringExtra;
	private String roletype;

	
	/**
	 * Message codes: 0 hides the progress overlay, 1 shows the no-network text, 2 hides the status
	 * text, 4 shows the timeout text only when the list is empty and no status text is showing,
	 * and 5 shows the temporarily text when the list is empty.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				no_network.setText(R.string.network_not);
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:
				no_network.setVisibility(View.GONE);
				break;
			case 4:
				if ((list.size() <= 0)
						&& (no_network.getVisibility() == View.GONE)) {
					no_network.setText(R.string.connection_timeout);
					no_network.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				if (list.size() <= 0) {
					no_network.setText(R.string.temporarily);
					no_network.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_interface);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Initialize must run before MonitorControls and pullData, because both use the views, the
		// reused intent, stringExtra and the user fields that it sets.
		Initialize();
		MonitorControls();
		// When offline, the overlay is hidden and the no-network text is shown; no request is
		// sent.
		if (!HttpUtils.isNectivity(mContext)) {
			handler.sendMessage(handler.obtainMessage(0));
			handler.sendMessage(handler.obtainMessage(1));
		} else {
			try {
				pullData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void Initialize() {

		mContext = this;
		// One Intent is reused for every item click; each click sets the class again and
		// overwrites the parentId and all extras on it.
		intent = new Intent();
		// The "all" extra chooses the request URL in pullData and is forwarded to
		// ServiceTypeActivity.
		stringExtra = getIntent().getStringExtra("all");
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF,
				SelectCategoryActivity.this);

		application = (MyApplication) getApplication();
		mUserId = application.getId();
		userType = application.getUserType();
		roletype = application.getRoletype();

		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		mCancel = (LinearLayout) findViewById(R.id.cancel);

		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		no_network = (TextView) findViewById(R.id.no_network);
		handler.sendMessage(handler.obtainMessage(2));
		mCancel.setOnClickListener(this);
		// Pull gestures are turned off, so the list is loaded once per screen.
		mListview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.cancel:
			finish();
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the startActivityForResult call in the item click. On RESULT_OK
		// the returned extras are copied into this screen's result and it closes, so the choice
		// reaches whoever opened it.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			Bundle bundle = data.getExtras();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void MonitorControls() {

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TotalTypeInfo noticeInfo = (TotalTypeInfo) parent
						.getItemAtPosition(position);
				intent.setClass(SelectCategoryActivity.this,
						ServiceTypeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("parentId", noticeInfo.Id);
				bundle.putString("all", stringExtra);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		});

	}

	public void pullData() {
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String result) {
				try {

					if (result != null) {
						Gson gson = new Gson();
						// The TypeToken keeps the generic type, so Gson builds a list of
						// TotalTypeInfo objects rather than plain maps.
						Type type = new TypeToken<BasicResult<List<TotalTypeInfo>>>() {
						}.getType();
						BasicResult<List<TotalTypeInfo>> serviceDetailsList = gson
								.fromJson(result, type);
						int status = serviceDetailsList.getStatus();
						// A status of 0 is handled as no data: the overlay is hidden, and message
						// 5 shows a text only if nothing was loaded before.
						if (status == 0) {
							handler.sendMessage(handler
									.obtainMessage(0));
							handler.sendMessage(handler
									.obtainMessage(5));
						} else {
							List<TotalTypeInfo> mlist = serviceDetailsList
									.getResult();
							// The list is cleared only when the reply has entries. An empty reply
							// keeps earlier items and shows message 5 only when the list is
							// already empty.
							if (mlist != null && mlist.size() > 0) {
								list.clear();
								Iterator<TotalTypeInfo> iterator = mlist
										.iterator();
								while (iterator.hasNext()) {
									TotalTypeInfo model = iterator.next();
									list.add(model);
								}
							} else {
								if (mlist == null || mlist.size() == 0) {
									handler.sendMessage(handler
											.obtainMessage(5));
								}
							}
							// A new adapter over list is built, and NoticeAdapter(false) attaches
							// it to the list view.
							TheAdapter();
							NoticeAdapter(false);

						}

					}

				} catch (Exception e) {
					// On any parse failure the overlay is hidden and the list is left unchanged.
					e.printStackTrace();
					handler.sendMessage(handler
							.obtainMessage(0));
				}
				return null;
			}

		});
		// types defaults to 0 when the extra is absent. For example, "2" picks INQUIRIESALWAYSTYPE
		// with roleType, while "1" or no extra picks TOTALTYPE with userType. A non-numeric extra
		// makes parseInt throw, and the try in onCreate catches it.
		int types = 0;
		if (stringExtra != null) {
			types = Integer.parseInt(stringExtra);
		}
		System.out.println("===11====11=" + stringExtra);
		if (types == 2) {
			requestUtils.getUserFromHttp(Constants.INQUIRIESALWAYSTYPE
					+ mUserId + "&roleType=" + roletype);
			System.out.println("======类型地址==111111="
					+ Constants.INQUIRIESALWAYSTYPE + mUserId + "&roleType="
					+ roletype);
		} else {
			requestUtils.getUserFromHttp(Constants.TOTALTYPE + mUserId
					+ "&userType=" + userType);
			System.out.println("======类型地址==222222=" + Constants.TOTALTYPE
					+ mUserId + "&userType=" + userType);
		}
		// Both delayed messages are queued whatever the reply is. After 15000 ms, code 4 shows the
		// timeout text only if nothing has loaded and no status text is showing, and code 0 hides
		// the overlay.
		handler.sendMessageDelayed(handler.obtainMessage(4),
				15000);
		handler.sendMessageDelayed(
				handler.obtainMessage(0), 15000);
	}

	/**
	 * isFirst false sets the adapter on the view again; true only tells the adapter the data
	 * changed. When offline, clear() on this ArrayAdapter also empties the shared list it wraps.
	 */
	public void NoticeAdapter(boolean isFirst) {

		handler.sendMessage(handler.obtainMessage(0));
		mListview.onRefreshComplete();
		if (HttpUtils.isNetworkConnected(mContext)) {

			// The status text is hidden only when items exist, so a message shown for an empty
			// reply stays visible.
			if (list.size() != 0) {
				handler.sendMessage(handler.obtainMessage(2));
			}
			if (isFirst == false) {
				mListview.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
		} else {
			adapter.clear();
			mListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			handler.sendMessage(handler.obtainMessage(1));
		}
	}

	/**
	 * 
	 * 为ListView绑定数据
	 * 
	 */
	private void TheAdapter() {

		// The resource id is 0 because getView inflates total_type_item itself.
		adapter = new ArrayAdapter<TotalTypeInfo>(mContext, 0, list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// The holder keeps the TextView on each recycled row, so findViewById runs once
				// per row view.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext,
							R.layout.total_type_item, null);
					holder.textview = (TextView) convertView
							.findViewById(R.id.textview);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				TotalTypeInfo noteInfo = list.get(position);
				holder.textview.setText(noteInfo.Name);
				return convertView;
			}

			class ViewHolder {
				TextView textview;

			}

		};

	}

}
