/*
 * Shows a pull-to-refresh list of announcements that is filled either from the local SQLite
 * "Announcement" table or from a paged HTTP endpoint, and opens a detail screen when an item is
 * tapped. On startup, onCreate reads the cache through Query and falls back to pullData when there
 * is nothing cached. pullData fetches one page on a background task, writes the result into the
 * cache and then merges it into the shared list that backs the adapter. Once the UI work is done,
 * NoticeAdapter refreshes the view. Progress, offline, timeout and end-of-list indicators are
 * toggled only through numbered messages to the handler at the bottom of the file, so background
 * code can request UI changes.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.bean.AnnouncementListInfo;
import com.example.sjq_zyzfwa.bean.AnnouncementResult;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.NetworkRequestInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公告
 */
@SuppressLint("HandlerLeak")
public class AnnouncementActivity extends Activity {
	private PullToRefreshListView listview;
	private View footerView;
	private TextView listfooter,no_network,connection_timeout;
	private RelativeLayout progressDialog;
	private Context context;
	/**
	 * Backing list of the adapter; Query and pullData both mutate this same instance, so changes
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<AnnouncementListInfo> list = new ArrayList<AnnouncementListInfo>();
	private ArrayAdapter<AnnouncementListInfo> adapter;
	private String resultStr = "";
	private AnnouncementResult data;
	/**
	 * One-based page number appended to the request URL; pull-down resets it to 1 and pull-up
	 * advances it.
	 */
	private int page = 1;
	private MyXUtilsImageLoaderUtils fetcher;
	private LinearLayout mBack;
	private NetworkRequestInfo info;
	/**
	 * Matches the Type column (2) of this screen's row in the VersionNumber table.
	 */
	private int tableTypeId = 2;
	
	
	/**
	 * Scratch fields written only by Save while it copies each item into ContentValues.
	 */
	private String id;//公告ID
	private String title;//公告标题
	private String imageUrl;//公告图片地址
	private String createDate;//公告日期
	private String author;//作者
	private int praiseNum;//赞数量

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_announcement);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Initialization();
		MonitorControls();
		TheAdapter();
		// Connected but not available falls back to the cache, as the offline path does.
		if (HttpUtils.isNetworkConnected(context)) {
			if (HttpUtils.isNetworkAvailable(context)) {
				// Query returns the activity's own list, so a non-empty result is already the
				// adapter's data and only needs displaying.
				List<AnnouncementListInfo> queried = Query();
				if (queried != null && queried.size() > 0) {
					NoticeAdapter(false);
				} else {
					pullData(false);
				}
			} else {
				Query();
				NoticeAdapter(false);
			}
		} else {
			Query();
			NoticeAdapter(false);
		}
	}

	/**
	 * 监听
	 */
	private void MonitorControls() {
		// OnRefreshListener2 separates the two gestures: pulling down reloads page 1 replacing the
		// list, and pulling up appends the next page.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					page = 1;
					pullData(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					page += 1;
					pullData(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
				try {
					// The item is looked up through the parent view so the position is resolved
					// against the adapter the list actually shows, which also holds the footer.
					AnnouncementListInfo info = (AnnouncementListInfo) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, AnnouncementDetailsActivity.class);
					intent.putExtra("id", info.Id);
					intent.putExtra("title", info.Title);
					intent.putExtra("imageUrl", info.ImageUrl);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void Initialization() {
		context = AnnouncementActivity.this;
		progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		mBack = (LinearLayout) findViewById(R.id.back);
		no_network = (TextView) findViewById(R.id.no_network);
		connection_timeout = (TextView) findViewById(R.id.connection_timeout);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv = listview.getRefreshableView();
		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The footer is added as non-selectable so taps on it never reach the item click handler.
		lv.addFooterView(footerView, null, false);
		int progress =Constants.THEPROGRESSOF;
		AdjustScreenBrightnessUtils.setScreenLight(progress, AnnouncementActivity.this);
		// These messages are queued and run after onCreate returns; they start with the offline
		// text, timeout text and end-of-list footer hidden.
		handler.sendMessage(handler.obtainMessage(2));
		handler.sendMessage(handler.obtainMessage(3));
		handler.sendMessage(handler.obtainMessage(7));
		fetcher = new MyXUtilsImageLoaderUtils(context, false, lv);
	}

	/**
	 * 适配器
	 */
	private void TheAdapter() {
		// Layout id 0 is never inflated because getView is overridden and inflates the item layout
		// itself.
		adapter = new ArrayAdapter<AnnouncementListInfo>(context, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only
				// once per inflated row.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(context,R.layout.announcement_item_list, null);
					holder.text = (TextView) convertView.findViewById(R.id.title);
					holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
					holder.date = (TextView) convertView.findViewById(R.id.data);
					holder.some_praise = (TextView) convertView.findViewById(R.id.some_praisee);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				try {
					if(list!=null && list.size()>0){
						AnnouncementListInfo info = list.get(position);
						String imageUrl = info.ImageUrl;
						if(imageUrl!=null){
							try {
								fetcher.display(holder.imageview, imageUrl, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (info.Title != null) {
							holder.text.setText(info.Title);
						}
						int thePraiseNum = info.PraiseNum;
						holder.some_praise.setText(thePraiseNum+"");
						String dateTime = info.CreateDate;
						// Only the first 10 characters of the date string are shown; a
						// 19-character value keeps its first 10, and anything shorter shows the
						// "no date" string.
						if (dateTime != null && dateTime.length() >= 10) {
							 String substring = dateTime.substring(0, 10);
							holder.date.setText(substring);
						} else {
							holder.date.setText(R.string.isnodate);
						}
					}
					} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}

			class ViewHolder {
				TextView text, date,some_praise;
				ImageView imageview;
			}
		};
	}

	/**
	 * 请求刷新
	 */
	public void pullData(final boolean loadMore) {
		new AsyncTask<Void, Void, Void>() {
			private ArrayList<AnnouncementListInfo> loaded;
			@Override
			protected void onPostExecute(Void result) {
				try {
					// A null loaded means the request or parsing failed; the list is then left
					// untouched, but NoticeAdapter still runs so the refresh spinner stops.
					if (loaded != null) {
						if (!loadMore) {
							list.clear();
						}
						list.addAll(loaded);
						// Fewer than 10 items suggests the last page was reached, so message 6
						// shows the end-of-list footer; a full page hides it through message 7.
						if(loaded.size()<10){
							handler.sendMessage(handler.obtainMessage(6));
						}else{
							handler.sendMessage(handler.obtainMessage(7));
						}
					}
					NoticeAdapter(loadMore);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpGet httpget = new HttpGet(Constants.ANNOUNCEMENTURL+page);
					System.out.println("===="+"公告"+"======地址=="+Constants.ANNOUNCEMENTURL+page);
					HttpResponse response = httpclient.execute(httpget);
					if (200 == response.getStatusLine().getStatusCode()) {
						try {
						InputStream instream = response.getEntity().getContent();
						resultStr = StreamUtil.readString(instream, "UTF-8");
						Gson gson = new Gson();
						data = gson.fromJson(resultStr, AnnouncementResult.class);
						if (data != null) {
							// The page is copied into a new list so the result is merged into the
							// shared list only later, in onPostExecute on the UI thread.
							loaded = new ArrayList<AnnouncementListInfo>(data.Result);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The cache is rewritten only while the shared counter equals 1. Every 200
						// response increments it, so responses after the one that saw 1 skip the
						// rewrite. On load-more, or when parsing failed, the items already shown
						// are kept in front of the new page so the cache holds the whole list.
						if(Constants.ANNOUNCEMENT==1){
							ArrayList<AnnouncementListInfo> saved = new ArrayList<AnnouncementListInfo>();
							if (loadMore || loaded == null) {
								saved.addAll(list);
							}
							if (loaded != null) {
								saved.addAll(loaded);
							}
							Delete();
							Save(saved);
						}
						Constants.ANNOUNCEMENT+=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(0));
				} finally {
					// A failed pull-up rolls page back; for example, page 2 becomes 3 on pull-up,
					// and a failure returns it to 2 so the next pull-up asks for page 3 again.
					if (loadMore && loaded == null) {
						page -= 1;
					}
					httpclient.getConnectionManager().shutdown();
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 刪除数据
	 */
	public void Delete(){
		int delete = SQLiteHelper.Delete("Announcement", context);
		System.out.println("===="+"公告"+"====="+"新闻行数"+"====="+delete);
	}
	
	/**
	 * 比较版本号
	 */
	public void CompareDatabaseVersion(){
		NetworkRequestUtils networkRequestUtils = new NetworkRequestUtils();
		networkRequestUtils.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {
			@Override
			public String onFromHttpListen(String result) {
				if(result!=null){
					Gson gson =new Gson();
					try {
						Type type = new TypeToken<BasicResult<NetworkRequestInfo>>() {}.getType();
						BasicResult<NetworkRequestInfo> serviceDetailsList=null;
						serviceDetailsList = gson.fromJson(result, type);
						int version = serviceDetailsList.getResult().Version;
						NetworkRequestInfo queryVersion = QueryLocal();
						int localversion = queryVersion.Version;
						if (version > localversion) {
							ContentValues cv = new ContentValues();
							cv.put("Version", version);
							String whereclause = "Type=?";
							String[] whereargs = { String.valueOf(2) };
							SQLiteHelper.Update("VersionNumber", cv, whereclause,whereargs, context);
							Delete();
							pullData(false);
							NoticeAdapter();
						}else{
							List<AnnouncementListInfo> queried = Query();
							if (queried== null || queried.size() == 0) {
								pullData(false);
							}
							NoticeAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						NetworkRequestUtils.setResultStr("");
					}
				}
				return null;
			}
			
		});
		networkRequestUtils.getUserFromHttp(Constants.SERVERVERSIONNUMBER+tableTypeId);
		// Fifteen seconds later, message 0 hides the progress view and message 5 loads the cache
		// or network if the list is still empty, whether or not the version reply arrived.
		handler.sendMessageDelayed(handler.obtainMessage(0),15000L);
		handler.sendMessageDelayed(handler.obtainMessage(5),15000L);
	}
	
	/**
	 * 查询本地数据
	 */
	public List<AnnouncementListInfo> Query(){
		if (list != null) {
			list.clear();
		}
		Cursor cursor = SQLiteHelper.QueryTableDate("Announcement",context);
		try {
		cursor.getCount();
		while (cursor.moveToNext()) {
			AnnouncementListInfo info = new AnnouncementListInfo();
			info.Id= cursor.getString(cursor.getColumnIndex("id"))+"";
			info.Author = cursor.getString(cursor.getColumnIndex("Author"));
			info.CreateDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
			info.ImageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
			info.Title = cursor.getString(cursor.getColumnIndex("title"));
			// PraiseNum is stored as text by Save, so it is parsed back here; a null column leaves
			// the default count.
			String tempPraise = cursor.getString(cursor.getColumnIndex("PraiseNum"));
			if (tempPraise!=null) {
				int praise = Integer.parseInt(tempPraise);
				info.PraiseNum = praise;
			}
			list.add(info);
		}
		} finally {
			cursor.close();
		}
		DBUtil.CloseDB();
		return list;
	}
	
	/**
	 * 查询某个版本号
	 */
	public NetworkRequestInfo QueryLocal() {
		Cursor cursor = SQLiteHelper.QueryASingle("VersionNumber",context, "2");
		if (cursor.getCount() > 0) {
			info = new NetworkRequestInfo();
		}
		while (cursor.moveToNext()) {
			info.Version = cursor.getInt(cursor.getColumnIndex("Version"));
		}
		cursor.close();
		return info;
	}
	
	/**
	 * 保存表版本号
	 */
	public void SaveVersion() {
		ContentValues values = new ContentValues();
		values.put("TableName", "Announcement");
		values.put("Version", 1);
		values.put("Type", 2);
		try {
			SQLiteHelper.Save(values, "VersionNumber", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加载适配器
	 */
	public void NoticeAdapter(){
		progressDialog.setVisibility(View.GONE);
		listview.onRefreshComplete();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Refreshes the list after a load. When appending, the adapter is not re-set, so the list
	 * keeps its scroll position. When offline with nothing to show, the offline message is
	 * displayed.
	 */
	public void NoticeAdapter(boolean loadMore){
		handler.sendMessage(handler.obtainMessage(0));
		listview.onRefreshComplete();
		if (HttpUtils.isNetworkConnected(context)) {
			handler.sendMessage(handler.obtainMessage(2));
			if (!loadMore) {
				listview.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (adapter.getCount() > 0) {
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.clear();
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(1));
			}
		}
	}
	
	/**
	 * 保存公告数据
	 */
	public void Save(ArrayList<AnnouncementListInfo> list){
		// Each item is inserted in its own try block, so one failed insert does not stop the
		// remaining rows from being saved.
		if(list!=null && list.size()>0){
			for(AnnouncementListInfo lists:list){
				try {
					author = lists.Author;
					createDate = lists.CreateDate;
					id = lists.Id;
					imageUrl = lists.ImageUrl;
					title = lists.Title;
					praiseNum = lists.PraiseNum;
					
					ContentValues values = new ContentValues();
					values.put("id",id);
					values.put("title",title);
					values.put("ImageUrl",imageUrl);
					values.put("CreateDate",createDate);
					values.put("Author",author);
					// Stored as a string; Query parses it back with Integer.parseInt.
					values.put("PraiseNum",praiseNum+"");
					SQLiteHelper.Save(values, "Announcement", context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:
				no_network.setVisibility(View.GONE);
				break;
			case 3:
				connection_timeout.setVisibility(View.GONE);
				break;
			case 4:
				connection_timeout.setVisibility(View.VISIBLE);
				break;
			case 5:
				if (list.size() <= 0) {
					List<AnnouncementListInfo> queried = Query();
					if (queried== null || queried.size() == 0) {
						pullData(false);
					}
					NoticeAdapter();
				}
				break;
			case 6:
				// The end-of-list footer is shown only when more than 10 items are listed, so a
				// short single page does not display it.
				if (list.size()>10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 7:
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
				}
				if (listfooter.getVisibility() == View.VISIBLE) {
					listfooter.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
