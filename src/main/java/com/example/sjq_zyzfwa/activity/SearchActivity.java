/*
 * Runs a keyword news search and shows the results in a list. The keyword is read when the Enter
 * key or the search icon is pressed. If it is non-empty and the network checks pass, getData
 * requests the search URL, and its callback fills advertisementList. The callback then posts a
 * Handler message: code 1 shows the list and code 2 shows the empty prompt. The adapter and the
 * item-click listener both read that same list, so tapping a row opens NewsDetailsActivity with
 * that item's Id and Title.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.NewsListInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**  搜索结果界面
*/
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class SearchActivity extends Activity implements View.OnClickListener {

	// Holds this activity, used for toasts, network checks and inflating list rows.
	private Context mContext;
	private ImageView mRemove;
	private LinearLayout mBack;
	private EditText textInput;
	private ImageView searchContxt;
	private ProgressBar progressBar;
	private TextView mPrompt;
	private ListView mListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 亮度调节
		AdjustScreenBrightnessUtils.setScreenLight(Constants.THEPROGRESSOF, this);

		mContext = this;
		// Must run before the listeners below are attached, because it assigns textInput and
		// mRemove.
		Initialization();

		textInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") from message 0, so the clear
				// icon is hidden whenever the box becomes empty.
				if (s.length() > 0) {
					mRemove.setVisibility(View.VISIBLE);
				} else {
					mRemove.setVisibility(View.GONE);
				}
			}
		});

		textInput.setOnKeyListener(new View.OnKeyListener() {

			// Only ENTER with ACTION_DOWN searches, so one key press does not start two requests
			// for its down and up events. Returning false lets the EditText still handle the key.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键，触发的事件
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The text is not trimmed, so input made only of spaces passes the empty check
					// and is searched.
					title = textInput.getText().toString();
					if (title.equals("")) {
						Toast.makeText(mContext, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
					} else if (HttpUtils.isNetworkConnected(mContext)) {
						// Checks run in order: empty text, then connected, then available. The
						// progress bar is shown only when a request is actually sent.
						if (HttpUtils.isNetworkAvailable(mContext)) {
							progressBar.setVisibility(View.VISIBLE);
							getData(title);
						} else {
							Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "暂无网络连接", Toast.LENGTH_SHORT).show();
					}

				}
				return false;
			}
		});
	}

	private void Initialization() {
		mPrompt = (TextView) findViewById(R.id.prompt);
		mListview = (ListView) findViewById(R.id.listview);
		textInput = (EditText) findViewById(R.id.textInput);
		mBack = (LinearLayout) findViewById(R.id.back);
		mRemove = (ImageView) findViewById(R.id.remove);
		searchContxt = (ImageView) findViewById(R.id.searchContxt);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		mRemove.setOnClickListener(this);
		mBack.setOnClickListener(this);
		searchContxt.setOnClickListener(this);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes advertisementList directly. This matches the rows because
				// the adapter reads the same list.
				NewsListInfo newsListInfo = advertisementList.get(position);
				if (newsListInfo != null) {
					Intent intent = new Intent(SearchActivity.this, NewsDetailsActivity.class);
					intent.putExtra("id", newsListInfo.Id);
					intent.putExtra("title", newsListInfo.Title);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.remove:
			// Clearing goes through message 0, which also resets title and hides the clear icon.
			handler.sendMessage(handler.obtainMessage(0));
			break;
		case R.id.searchContxt:
			// Message 3 hides the keyboard first, even when the input then turns out to be empty.
			handler.sendMessage(handler.obtainMessage(3));
			title = textInput.getText().toString().toString();
			if (title != null && !title.equals("")) {
				if (HttpUtils.isNetworkConnected(mContext)) {
					if (HttpUtils.isNetworkAvailable(mContext)) {
						progressBar.setVisibility(View.VISIBLE);
						getData(title);
					} else {
						Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "暂无网络连接", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	// Shared by the Enter handler, the search click and message 0.
	String title;
	/**
	 * 界面更新的消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				title = "";
				textInput.setText("");
				mRemove.setVisibility(View.GONE);
				break;
			case 1:
				mPrompt.setVisibility(View.GONE);
				mListview.setVisibility(View.VISIBLE);

				// Setting the adapter again makes the ListView re-read its count and rows from the
				// refilled advertisementList.
				mListview.setAdapter(adapter);
				break;
			case 2:
				// An empty result discards earlier results and swaps the list for the prompt text.
				advertisementList.clear();
				mPrompt.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);

				break;
			case 3:
				// getCurrentFocus() can return null when no view has focus; the catch only logs
				// such failures.
				try {
					InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	// Written only by the search callback, which clears it before copying new results in. Read by
	// the adapter and the item-click listener.
	List<NewsListInfo> advertisementList = new ArrayList<>();
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return advertisementList.size();
		}

		@Override
		public Object getItem(int position) {
			return advertisementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Each row layout is inflated once, and its ViewHolder is kept in the view's tag for
			// reuse when rows are recycled.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_search_item, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			NewsListInfo newsListInfo = advertisementList.get(position);
			if (newsListInfo != null) {
				mViewHolder.title.setText(newsListInfo.Title);

				// Only the first 10 characters are shown, so a 19-character value shows its first
				// 10. A null or shorter value leaves the date view untouched.
				if (newsListInfo.CreateDate != null && newsListInfo.CreateDate.length() >= 10) {
					String CreateDate = newsListInfo.CreateDate.substring(0, 10);
					mViewHolder.data.setText(CreateDate);
				}
			}
			return convertView;
		}

	};

	// 按关键字搜索新闻
	private void getData(String title) {
		// A new request object and listener is created for each search.
		NetworkRequestUtils requestUtils = new NetworkRequestUtils();
		requestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

			@Override
			public String onFromHttpListen(String jsonStr) {
				// The progress bar is hidden on every response, before parsing, so a failed parse
				// still removes it.
				progressBar.setVisibility(View.GONE);
				System.out.println("======搜索结构钢====" + jsonStr);
				Gson gson = new Gson();
				Type type = new TypeToken<BasicResult<List<NewsListInfo>>>() {
				}.getType();
				// Gson returns null for empty or null input. Parsing and getResult are both inside
				// the try, so a null or malformed parse result is only logged.
				try {
					BasicResult<List<NewsListInfo>> basicResult2 = gson.fromJson(jsonStr, type);
					List<NewsListInfo> s = basicResult2.getResult();
					// Non-empty results replace the previous ones before message 1. Null or empty
					// results send message 2 instead.
					if (s != null && s.size() > 0) {
						advertisementList.clear();
						for (NewsListInfo newsListInfo : s) {
							advertisementList.add(newsListInfo);
						}
						handler.sendMessage(handler.obtainMessage(1));

					} else {
						handler.sendMessage(handler.obtainMessage(2));
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				return null;
			}
		});
		System.out.println("======搜索结构钢==1111==" + Constants.SEARCHNEWSURL + title);
		// The keyword is URL-encoded, so one with spaces is sent too.
		requestUtils.getUserFromHttp(Constants.SEARCHNEWSURL + android.net.Uri.encode(title));
	}

	// Caches the row's title and date TextViews so getView does not call findViewById on each
	// recycled row.
	class ViewHolder {
		TextView title, data;

		ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.title);
			data = (TextView) convertView.findViewById(R.id.data);
			convertView.setTag(this);
		}
	}
}
