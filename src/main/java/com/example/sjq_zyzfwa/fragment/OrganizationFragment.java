/*
 * Shows a pull-to-refresh list of announcements filtered by a chosen region, with a header that
 * holds region switching and links to other screens. onInitView wires the views, listeners and
 * adapter, then pullData fetches a page, parses it into arrayList and binds it through
 * NoticeAdapter. Most visibility changes go through the handler's numbered messages, and delayed
 * messages 0 and 6 serve as timeouts for each request. The region picker fetches provinces into
 * provincesList and shows them in a popup; the choice is held in mProvinceID, saved in onPause and
 * compared against storage in onResume. Page visibility is mirrored into shared Constants flags
 * that also gate the popup.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.AnnouncementDetailsActivity;
import com.example.sjq_zyzfwa.activity.CompassionDonationActivity;
import com.example.sjq_zyzfwa.activity.SelectAddressActivity;
import com.example.sjq_zyzfwa.adapter.AddressAdapter;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.AnnouncementListInfo;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ProvincesInfo;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.example.sjq_zyzfwa.custom.SelectAddressPopupWindow;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.MyXUtilsImageLoaderUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class OrganizationFragment extends BaseFragment
{

	private Context context;
	private ArrayAdapter<AnnouncementListInfo> adapter;
	private RelativeLayout progressDialog;// 进度对话框
	private PullToRefreshListView listview;
	private ListView lv;
	private View view, updateView;
	private PopupWindow popupWindow;
	private TextView connection_timeout, no_network;
	private ListView mListview;
	// Page number sent with each announcement request. It is reset to 1 on pull-down, on a region
	// choice or on a changed saved region, and incremented before each pull-up load.
	private int page = 1;
	private MyApplication application;
	private String userId; // 当前登录用户的id
	private View viewmain;
	private TextView connect_internet;
	public String imageUrl;
	private MyXUtilsImageLoaderUtils fetcher;
	// Local record of whether this page is visible, set in setUserVisibleHint and copied back into
	// Constants.mThisPage on resume.
	private boolean mThisPage; // 判断是否是当前页
	// Backing list of the announcement adapter; a fresh load replaces it and a load-more appends
	// to it.
	private List<AnnouncementListInfo> arrayList = new ArrayList<AnnouncementListInfo>();
	// Backing list of the region popup, cleared and refilled by each NetworkRequest response.
	private List<ProvincesInfo> provincesList = new ArrayList<ProvincesInfo>(); // 获取部门城市列表
	private View header;
	private TextView line_drawing;
	private View footerView;
	private TextView listfooter;
	// Item of the last tapped announcement, kept together with updateView so message 11 can raise
	// its praise count on return.
	private AnnouncementListInfo itemAtPosition;
	// Sent as the districtId query value in pullData; loaded from storage at start and set from
	// the chosen entry's ParentName.
	private String mProvinceID = "";// 选择区域ID
	private TextView mReplace, mAddress; // 设置区域和选择区域
	private LinearLayout mVolunteer, mCompassionDonation;// 公告指引和组织指引
	// Guards the region button so only one province request runs at a time: taps act only while it
	// is 1, and message 0 or a popup choice sets it back.
	private int clicks = 1;// 点击次数
	private String districtId = ""; // 供部门判断地区使用

	// Runs UI changes by message number; callers post here instead of touching views, and several
	// messages are also posted with delays as request timeouts.
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			// Also re-enables the region button by resetting clicks, so each finished or timed-out
			// province request allows a new one.
			case 0:// 进度条隐藏
				progressDialog.setVisibility(View.GONE);
				clicks = 1;
				break;

			case 1:// 显示进度条
				progressDialog.setVisibility(View.VISIBLE);
				break;

			// Opens the region popup only when both shared flags hold, so a response that arrives
			// after the user has left this page shows nothing.
			case 2:// 动态部门列表
				if (Constants.WHETHERDYNAMICPAGES == true)
				{
					clicks = 1;
					if (Constants.mThisPage == true)
					{

						showWindow(viewmain);

					}
				}
				break;

			// Hides the timeout notice before showing the no-network notice so the two never
			// display together.
			case 3:// 无网络加载
				if (connection_timeout.getVisibility() == View.VISIBLE)
				{
					connection_timeout.setVisibility(View.GONE);
				}
				no_network.setVisibility(View.VISIBLE);
				break;

			case 4:
				no_network.setVisibility(View.GONE);
				break;

			case 5:
				connection_timeout.setVisibility(View.GONE);
				break;

			// Posted 15 s after each pullData as a timeout: it ends the pull-refresh animation and
			// shows the timeout label only when the list is still empty and the no-network notice
			// is not already shown.
			case 6:
				try
				{
					if (arrayList.size() <= 0)
					{

						if (no_network.getVisibility() == View.GONE)
						{
							connection_timeout.setVisibility(View.VISIBLE);
						}

					}
					listview.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			// Shows the footer only once more than 10 items are loaded; a first page of 6 items
			// leaves it hidden, while a page of 4 after 10 (14 in total) shows it.
			case 7:
				if (arrayList.size() > 10)
				{
					if (footerView.getVisibility() == View.GONE)
					{
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE)
					{
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 8:
				if (footerView.getVisibility() == View.VISIBLE)
				{
					footerView.setVisibility(View.GONE);
				}
				if (listfooter.getVisibility() == View.VISIBLE)
				{
					listfooter.setVisibility(View.GONE);
				}
				break;

			case 9:
				mAddress.setText(Constants.SAVEADDRESS);
				break;

			case 10:
				adapter.notifyDataSetChanged();
				break;

			// Posted from onResume after a praise was flagged, so only the tapped row is updated
			// instead of the whole list being reloaded.
			case 11:
				try
				{
					updateView(updateView, itemAtPosition);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	// Order matters: views must be found before MonitorControls attaches listeners, and TheAdapter
	// must build the adapter before NoticeAdapter binds it. With no network, no request is made;
	// the offline branch of NoticeAdapter shows the list and, when it is empty, the no-network
	// notice.
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		viewmain = inflater.inflate(R.layout.main_organization, container,
				false);

		Initialization(viewmain);
		MonitorControls();
		TheAdapter();
		NoticeAdapter();

		if (GetNetStatus.GetNetStatusInfo(getActivity()) == true)
		{

			try
			{
				pullData(false);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		} else
		{
			NoticeAdapter(false);

			mAddress.setText(R.string.please_select_address);

		}

		return viewmain;
	}

	/** 监听事件 */
	private void MonitorControls()
	{
		// 获取到listview控件，然后监听
		 listview.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down restarts at page 1 and replaces the list.
				page = 1;
				try
				{
					pullData(false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pull-up asks for the next page and appends it; page is not rolled back if that
				// request fails.
				page += 1;
				try
				{
					pullData(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});

		// 点击切换
		mReplace.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// A null user id means nobody is logged in, so the login prompt is shown instead
				// of loading regions.
				if (userId != null)
				{
					if (HttpUtils.isNetworkConnected(context))
					{
						connect_internet.setVisibility(View.GONE);
						// While clicks is 2, further taps do nothing until message 0 or a popup
						// choice sets it back to 1.
						if (clicks == 1)
						{
							clicks = clicks + 1;
							Constants.CLICKNUMBER = 1;

							// The progress view is shown first; message 0 from the response, or
							// the 11 s fallback in NetworkRequest, hides it again.
							handler.sendMessage(handler
									.obtainMessage(1));
							NetworkRequest(Constants.PROVINCES);

						}
					} else
					{
						connect_internet.setVisibility(View.VISIBLE); // 判断网络是否连接
					}

				} else
				{

					CustomPromptDialog.logFirst(getActivity());

				}
			}

		});

		// 网络连接TextView监听
		connect_internet.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Opens wireless settings when checkPhoneNet reports true, and Wi-Fi settings
				// otherwise.
				if (HttpUtils.checkPhoneNet(context))
				{
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				} else
				{
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			}
		});

		// 点击Item进入详情
		listview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				try
				{
					// getItemAtPosition goes through the list's header-wrapping adapter, so
					// position already accounts for the header row.
					updateView = view;
					itemAtPosition = (AnnouncementListInfo) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(context,
							AnnouncementDetailsActivity.class);
					intent.putExtra("id", itemAtPosition.Id);
					intent.putExtra("title", itemAtPosition.Title);
					intent.putExtra("imageUrl", itemAtPosition.ImageUrl);
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		// 点击公益义工跳到选择地址
		mVolunteer.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(getActivity(),
						SelectAddressActivity.class);
				startActivity(intent);

			}
		});

		// 同情式捐赠
		mCompassionDonation.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				startActivity(new Intent(getActivity(), CompassionDonationActivity.class));

			}
		});

	}

	/** 初始化控件 */
	private void Initialization(View view)
	{

		// Context is taken from the host activity here and used by every later request, adapter
		// and receiver call.
		context = getActivity();

		// 得到ListView的头部View实例
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.dynamic_header, null);
		connect_internet = (TextView) header.findViewById(R.id.connect_internet); // 检测网络
		application = (MyApplication) getActivity().getApplication();
		// userId is read once here and refreshed in onResume, so a login made on another screen is
		// picked up on return.
		userId = application.getId();

		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog); // 进度条
		connection_timeout = (TextView) view.findViewById(R.id.connection_timeout);// 网络超时
		no_network = (TextView) view.findViewById(R.id.no_network); // 没有网络
		listview = (PullToRefreshListView) view.findViewById(R.id.listview); // 公告列表

		// 加载图片
		lv = listview.getRefreshableView();
		// The header holds the region controls and shortcuts so they scroll with the list; it is
		// added before any adapter is set.
		lv.addHeaderView(header);
		fetcher = new MyXUtilsImageLoaderUtils(context, false, lv);

		footerView = View.inflate(context, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter); // 列表底部提示
		// The footer is added as non-selectable, and messages 7 and 8 then drive its visibility.
		lv.addFooterView(footerView, null, false);

		mVolunteer = (LinearLayout) header.findViewById(R.id.star_volunteer); // 公益义工
		// 同情式捐赠
		mCompassionDonation = (LinearLayout) header
				.findViewById(R.id.compassion_donation);

		line_drawing = (TextView) header.findViewById(R.id.line_drawing); // 作为对齐的白线
		mReplace = (TextView) header.findViewById(R.id.replace);// 切换地区
		mAddress = (TextView) header.findViewById(R.id.address); // 选择地区数据

		String savedName = StreamUtil.loadParentname(context);
		// A stored region id is reused so the first request is already filtered by the last chosen
		// region.
		if (savedName != null && savedName.length() > 0)
		{
			mProvinceID = savedName;
		}

		// BOTH enables pull-down for refresh and pull-up for the next page.
		listview.setMode(Mode.BOTH);
		// These messages are queued, so the hides run after onInitView returns and the views are
		// in place.
		handler.sendMessage(handler.obtainMessage(4));// 没有网络隐藏
		handler.sendMessage(handler.obtainMessage(5));

		handler.sendMessage(handler.obtainMessage(8));// 列表底部隐藏

	}

	/** 展示地域 */
	@SuppressLint("ServiceCast")
	private void showWindow(View parent)
	{

		// The popup layout and list are built once and reused; each call only binds a fresh
		// adapter over the current provincesList.
		if (popupWindow == null)
		{

			view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.address_dialog_organization, null); // 表示引用用户自定义的布局文件

			mListview = (ListView) view.findViewById(R.id.listview);

		}

		// 给部门所在地区ListView绑定数据
		AddressAdapter groupAdapter = new AddressAdapter(getActivity(),
				provincesList, 1);
		mListview.setAdapter(groupAdapter);

		// 初始化PopupWindow对象
		if (popupWindow == null)
		{
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		mListview.measure(0, 0);

		// Showing is delayed by 100 ms and the page flag is checked again, so no popup appears if
		// the user left the page during the delay.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (Constants.mThisPage == true)
					{
						SelectAddressPopupWindow.showPopupWindow(popupWindow,
								line_drawing, LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 100L);

		mListview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{

				try
				{
					// 把选择的数据放到控件上
					ProvincesInfo provincesInfo = provincesList.get(position);

					// The name is shown and kept in Constants.SAVEADDRESS, which onPause stores so
					// the choice survives a restart.
					String address = provincesInfo.Name;
					Constants.SAVEADDRESS = address;

					mAddress.setText(address);

					// ParentName, not Id, becomes the districtId filter for pullData; onPause
					// saves it and onResume compares it with storage.
					mProvinceID = provincesInfo.ParentName; // 发给网络的ID
					districtId = provincesInfo.Id;

					page = 1; // another region's notices start at their first page
					pullData(false);

					if (popupWindow != null)
					{
						popupWindow.dismiss();
						// clicks is reset here too, so the region button works again after a
						// choice.
						clicks = 1;
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

	}

	/** 请求省份数据并解析 */
	private void NetworkRequest(String path)
	{

		NetworkRequestUtils networkRequestUtils = new NetworkRequestUtils();
		networkRequestUtils
				.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen()
				{

					@Override
					public String onFromHttpListen(String resultStr)
					{

						if (resultStr != null)
						{

							// The old list is cleared before parsing, so a failed parse leaves the
							// popup list empty and message 2 is not sent.
							provincesList.clear();

							Gson gson = new Gson();
							try
							{
								// 指定解析的类型
								Type type = new TypeToken<BasicResult<List<ProvincesInfo>>>()
								{
								}.getType();

								BasicResult<List<ProvincesInfo>> serviceDetailsList = gson
										.fromJson(resultStr, type);

								List<ProvincesInfo> result = serviceDetailsList
										.getResult();
								if (result != null && result.size() > 0)
								{

									for (ProvincesInfo Map : result)
									{
										provincesList.add(Map);
									}

								}

								handler.sendMessage(handler
										.obtainMessage(0));
								System.out.println("======组织省份数据==="
										+ String.valueOf(provincesList));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							finally
							{
								// Clears the result string held by NetworkRequestUtils through its
								// static setter after each parse, whether or not the parse
								// succeeded.
								NetworkRequestUtils.setResultStr("");
								// 取完把网络请求内容清空
							}

							if (provincesList != null && provincesList.size() > 0)
							{
								// Only a non-empty list opens the popup through message 2.
								handler.sendMessage(handler.obtainMessage(2));
							}
						} else
						{
							handler.sendMessage(handler
									.obtainMessage(0));
						}

						return null;
					}

				});
		// Fallback that hides the progress view and resets clicks after 11 s even if no callback
		// comes, so the region button cannot stay locked.
		handler.sendMessageDelayed(
				handler.obtainMessage(0),
				11000L);
		networkRequestUtils.getUserFromHttp(path);

	}

	/** 把数据绑定到控件上 */

	public void TheAdapter()
	{

		// Layout id 0 is passed because getView inflates its own row layout.
		adapter = new ArrayAdapter<AnnouncementListInfo>(context, 0, arrayList)
		{
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent)
			{

				// getView方法布局乱是因为没有考虑到convertView的复用（getView中的convertView从xml中而不是从new
				// 对象得到, new需要考虑复用）
				ViewHolder holder;
				// Rows are inflated once and their child views are cached in a ViewHolder tag; a
				// recycled row only gets new values.
				if (convertView == null)
				{// 如果view没有缓存，就从布局文件获取布局
					holder = new ViewHolder();

					convertView = View.inflate(context,
							R.layout.announcement_item_list, null);

					// 根据id找到listview中的控件
					holder.text = (TextView) convertView.findViewById(R.id.title); // 标题
					holder.imageview = (ImageView) convertView
							.findViewById(R.id.imageview); // 图片
					holder.date = (TextView) convertView.findViewById(R.id.data); // 创建时间
					holder.some_praise = (TextView) convertView
							.findViewById(R.id.some_praisee);

					convertView.setTag(holder);

				} else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				try
				{
					// 给控件中的数据赋值
					if (arrayList != null && arrayList.size() > 0)
					{

						AnnouncementListInfo noteInfo = arrayList.get(position);
						String imageUrl = noteInfo.ImageUrl; // 公告图片

						// A row with no image URL has its drawable cleared, so a recycled row does
						// not keep the previous item's image.
						if (imageUrl != null)
						{
							try
							{

								fetcher.display(holder.imageview, imageUrl,
										false);

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						} else
						{
							holder.imageview.setImageDrawable(null);
						}

						if (noteInfo.Title != null)
						{
							holder.text.setText(noteInfo.Title); // 标题
						} else
						{
							holder.text.setText("");
						}

						int thumbsUpNumber = noteInfo.PraiseNum; // 评赞数量

						holder.some_praise.setText(thumbsUpNumber + "");

						String createDate = noteInfo.CreateDate;
						// Only the first 10 characters are shown, so a 19-character timestamp
						// keeps its leading 10; shorter or missing values show the isnodate text.
						if (createDate != null && createDate.length() >= 10)
						{

							String dateTime = createDate.substring(0, 10);
							holder.date.setText(dateTime);
						} else
						{
							holder.date.setText(R.string.isnodate);
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return convertView;
			}
		};

	}

	// Cached child views of one announcement row, stored as that row view's tag.
	class ViewHolder
	{
		TextView text;
		ImageView imageview;
		TextView date;
		TextView some_praise;
	}

	/** 网络请求 */
	public void pullData(final boolean loadMore)
	{
		NetworkRequestUtils networkRequestUtils = new NetworkRequestUtils();
		networkRequestUtils
				.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen()
				{

					@Override
					public String onFromHttpListen(String resultStr)
					{

						if (resultStr != null)
						{

							Gson gson = new Gson();
							try
							{
								// 指定解析的类型
								Type type = new TypeToken<BasicResult<List<AnnouncementListInfo>>>()
								{
								}.getType();

								BasicResult<List<AnnouncementListInfo>> serviceDetailsList = gson
										.fromJson(resultStr, type);

								if (serviceDetailsList != null)
								{

									if (!loadMore)
									{
										// Clearing happens only after a successful parse, so a
										// failed fresh load keeps the old items on screen.
										arrayList.clear();
									}

									List<AnnouncementListInfo> userList = serviceDetailsList
											.getResult();

									// A page under 10 items sends 7, which shows the footer only
									// when more than 10 items are loaded in total; a page of 10 or
									// more sends 8, which hides it.
									if (userList.size() < 10)
									{
										handler.sendMessage(handler
												.obtainMessage(7)); // 表示没有更多了
									} else
									{
										handler.sendMessage(handler
												.obtainMessage(8)); // 表示还有更多
									}

									for (AnnouncementListInfo Map : userList)
									{
										arrayList.add(Map);
									}

								}

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							finally
							{
								NetworkRequestUtils.setResultStr("");
								// 取完把网络请求内容清空
							}

							NoticeAdapter(loadMore);

						}

						return null;
					}

				});
		// 此表达式表示运用handler来发送一个message，传递更新
		// 超时后隐藏进度条并更新listview的显示
		handler.sendMessageDelayed(
				handler.obtainMessage(0),
				15000L);
		handler.sendMessageDelayed(
				handler.obtainMessage(6),
				15000L);

		System.out.println("=====组织===" + Constants.ANNOUNCEMENTURL + page
				+ "&districtId=" + mProvinceID + "&UserId=" + userId);

		// The page number is concatenated directly after Constants.ANNOUNCEMENTURL; page 2 gives
		// that URL plus "2&districtId=", then mProvinceID, "&userId=" and userId.
		networkRequestUtils.getUserFromHttp(Constants.ANNOUNCEMENTURL + page
				+ "&districtId=" + mProvinceID + "&userId=" + userId);

	}

	// Adds one praise to the given item and writes the new count into the row's praise label. The
	// item is updated too, so the next getView of that row shows the same count. It expects the
	// row view recorded at click time, whose tag holds a ViewHolder.
	public void updateView(View interception, AnnouncementListInfo details)
	{

		ViewHolder viewHolder = (ViewHolder) interception.getTag();
		viewHolder.some_praise = (TextView) interception
				.findViewById(R.id.some_praisee);

		int PraiseNum = details.PraiseNum;
		PraiseNum++;
		viewHolder.some_praise.setText(PraiseNum + "");

		details.PraiseNum = PraiseNum;

	}

	// 当该Fragment重新显示到屏幕上时回调
	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshes the user id in case the login state changed while away.
		userId = application.getId();

		if (mThisPage == true)
		{
			Constants.mThisPage = true;
		}

		if (Constants.WHETHERPOINTPRAISE == true)
		{
			// The shared flag is cleared right after posting, so the same praise is counted once.
			handler.sendMessage(handler.obtainMessage(11)); // 局部刷新，点评赞
			Constants.WHETHERPOINTPRAISE = false;
		}

		String savedName = StreamUtil.loadName(context);
		String savedNameID = StreamUtil.loadParentname(context);

		// A stored region that differs from mProvinceID triggers a fresh first-page load for it.
		if (!TextUtils.equals(mProvinceID, savedNameID))
		{
			mProvinceID = savedNameID;
			districtId = savedNameID;

			System.out.println("======ID==111=" + mProvinceID);

			page = 1;
			pullData(false);

		}

		// A stored name overrides Constants.SAVEADDRESS; if neither has text, the default prompt
		// is shown.
		if (savedName != null && savedName.length() > 0)
		{

			Constants.SAVEADDRESS = savedName;
		}

		String mAddresss = Constants.SAVEADDRESS;

		if (mAddresss != null && mAddresss.length() > 0)
		{

			mAddress.setText(mAddresss);
		} else
		{
			mAddress.setText(R.string.please_select_address);// 缺省提示
		}

	}

	/** 创建无网络情检测广播 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			// Uses the fragment's stored context, not the receiver's ctx argument, to get the
			// connectivity service.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null)
			{
				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
				// Only the first connected network is acted on. A reload happens when the
				// no-network notice shows, or when the timeout notice shows with the timeout
				// message.
				for (int i = 0; i < info.length; i++)
				{
					State state = info[i].getState();
					if (NetworkInfo.State.CONNECTED == state)
					{
						if (no_network.getVisibility() == View.VISIBLE
								|| (connection_timeout.getVisibility() == View.VISIBLE
								&& connection_timeout.getText().equals("网络连接超时")))
						{
							pullData(false);
						}
						return;
					}
				}
			}
			return;
		}
	};

	// Registers the connectivity receiver while this page is visible and unregisters it when the
	// page is hidden, keeping both visibility flags in step. The try blocks catch failures such as
	// unregistering a receiver that was never registered.
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// 当前Fragment是可见的
		if (isVisibleToUser)
		{
			Constants.mThisPage = true;
			mThisPage = true;

			// 注册网络监听广播
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			try
			{
				context.registerReceiver(receiver, mFilter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{// 当前view不可见

			try
			{
				Constants.mThisPage = false;
				mThisPage = false;

				// Dismissing here keeps the region popup from staying over another page.
				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}

				context.unregisterReceiver(receiver);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		System.out.println("======mThisPage===" + Constants.mThisPage);

	}

	// 初始化时绑定adapter
	public void NoticeAdapter()
	{
		// Binds the adapter once at start, so the list exists before any data arrives.
		listview.onRefreshComplete();

		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * @param key
	 *            true为加载更多，不重新设置adapter
	 */
	public void NoticeAdapter(boolean key)
	{
		// Called after each announcement response: it hides progress, ends the refresh, then picks
		// the empty-state notice. A fresh load binds the adapter again and returns the list to the
		// top, while load-more skips that step so the scroll position is kept.
		handler.sendMessage(handler.obtainMessage(0));// 隐藏加载框
		listview.onRefreshComplete();

		if (HttpUtils.isNetworkConnected(context))
		{

			handler.sendMessage(handler.obtainMessage(4));
			handler.sendMessage(handler.obtainMessage(5));

			if (arrayList.size() <= 0)
			{
				// An empty list while online means there are no items, so the timeout label is
				// reused with the no-related text and shown through message 6.
				connection_timeout.setText(R.string.no_related_dynamic);
				handler.sendMessage(handler
						.obtainMessage(6));
			}
			else
			{
				// Restores the timeout wording for later timeouts once items exist.
				connection_timeout.setText(R.string.connection_timeout);
			}

			if (!key)
			{
				listview.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();

		}
		else
		{
			// Offline, loaded items stay visible; an empty list shows the no-network notice
			// through message 3.
			if (adapter.getCount() > 0)
			{
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
			else
			{
				adapter.clear();
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				handler
						.sendMessage(handler
								.obtainMessage(3));
			}
		}

	}

	// 关闭弹出窗口
	public void onDest()
	{
		// Dismisses the region popup if it was ever created, and does nothing else.
		if (popupWindow != null)
		{
			popupWindow.dismiss();

		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (popupWindow != null)
		{
			popupWindow.dismiss();

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passes the result to the base class and only logs it.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("======mThisPa===onActivityResult=");

	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (popupWindow != null)
		{
			popupWindow.dismiss();

		}

		// Hides progress and resets clicks, then stores the current region name and id so onResume
		// and the next start can restore them.
		handler.sendMessage(handler.obtainMessage(0));

		StreamUtil.saveData(context, Constants.SAVEADDRESS, mProvinceID);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Wrapped in try because the receiver may already have been unregistered when the page
			// was hidden.
			context.unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
