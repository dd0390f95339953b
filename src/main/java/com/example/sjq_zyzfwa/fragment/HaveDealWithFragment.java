/*
 * Shows a paged list of service items for the current user, fetched from a server endpoint and
 * rendered as rows that can play a voice clip, dial a phone number or open inquiry details.
 * onInitView runs Initialization, then wires the pull listeners, then either takes the offline
 * path (TheAdapter plus NoticeAdapter) or calls pullData. The pullData callback parses the JSON
 * into the shared list, rebuilds or reuses the adapter, and hands off to NoticeAdapter.
 * NoticeAdapter attaches the adapter and posts numbered messages to the handler. The handler
 * toggles the progress view, the no-network and no-data labels, and the list footer.
 */
package com.example.sjq_zyzfwa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.InquiryDetailsActivity;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.HaveDealWithInfo;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HaveDealWithFragment extends BaseFragment {
	/**
	 * Backing list of the ArrayAdapter, shared by the network callback, the row binder and the
	 * click listeners; ArrayAdapter works on this list directly, so adapter.clear() empties it
	 * too.
	 */
	private ArrayList<HaveDealWithInfo> list = new ArrayList<HaveDealWithInfo>();
	private ArrayAdapter<HaveDealWithInfo> adapter;
	private TextView no_news, no_network;
	private PullToRefreshListView plv_main;
	/**
	 * One-based page number sent as pageIndex. Pull-down sets it to 1, pull-up increments it
	 * before the request, and a failed append decrements it again.
	 */
	private int pageNo = 1;
	private RelativeLayout progressDialog;
	public String userId;
	private MyApplication application;
	private String mCaptain;
	public String userType;
	/**
	 * One player shared by every row's play button; the click threads synchronize on it and
	 * onDestroy releases it.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	private Context mContext;
	/**
	 * Non-selectable footer under the list, shown by handler message 5 and hidden by message 6.
	 */
	private View footerView;
	private TextView listfooter;

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Initialization must run first, because monitorControls, pullData and NoticeAdapter all
		// use the views, mContext and application it sets. Offline, an adapter is built over the
		// still-empty list and NoticeAdapter shows the no-network state. Online, a first page is
		// requested only if isNetworkAvailable also passes.
		View view = inflater.inflate(R.layout.havedealwith_list, null);
		Initialization(view);
		monitorControls();
		if (!HttpUtils.isNetworkConnected(mContext)) {
			TheAdapter();
			NoticeAdapter(false);
		} else {
			if (HttpUtils.isNetworkAvailable(mContext))
				pullData(false);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the shared player's native resources when the fragment is destroyed.
		mediaPlayer.release();
	}

	// 初始化控件
	private void Initialization(View view) {
		// Every later call that needs a Context uses this field, so it must be set before anything
		// else.
		mContext = getActivity();
		application = (MyApplication) getActivity().getApplication();
		progressDialog = (RelativeLayout) view
				.findViewById(R.id.progressDialog);
		no_network = (TextView) view.findViewById(R.id.no_network);
		// Starts with the no-network label hidden; the handler field is already built by the time
		// this method runs.
		handler.sendMessage(handler.obtainMessage(2));
		no_news = (TextView) view.findViewById(R.id.no_news);
		plv_main = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		plv_main.getRefreshableView().setSelector(
				android.R.color.transparent);
		// BOTH enables pull-down and pull-up, which monitorControls maps to reload and append.
		plv_main.setMode(PullToRefreshBase.Mode.BOTH);
		ListView lv = plv_main.getRefreshableView();
		userId = application.getId();
		mCaptain = application.getCaptain();
		userType = application.getUserType();
		footerView = View.inflate(mContext, R.layout.activity_list_footer, null);
		listfooter = (TextView) footerView.findViewById(R.id.listfooter);
		// The footer is added here, before NoticeAdapter calls setAdapter; false makes it
		// unselectable.
		lv.addFooterView(footerView, null, false);
		// Footer starts hidden until a short page makes message 5 show it.
		handler.sendMessage(handler.obtainMessage(6));
		System.out.println("========captain="+mCaptain);
	}

	private void monitorControls() {
		plv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 1 and replaces the list contents.
				pageNo = 1;
				pullData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves to the next page before the request, so the URL asks for it and
				// the result is appended.
				pageNo++;
				pullData(true);
			}
		});
	}

	/**
	 * mrefresh true appends the next page and false replaces the list. A null resultJSON leaves
	 * the list and the views unchanged.
	 */
	private void pullData(final boolean mrefresh) {
		NetworkRequestUtils request = new NetworkRequestUtils();
		request.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

			@Override
			public String onFromHttpListen(String resultJSON) {
				System.out.println("======1111===我的完成====" + resultJSON);
				if (resultJSON != null) {//我的请求完成获取数据成功
					Gson gson = new Gson();
					try {
						Type type = new TypeToken<BasicResult<List<HaveDealWithInfo>>>(){
								}.getType();
						BasicResult<List<HaveDealWithInfo>> basicResult = gson.fromJson(resultJSON, type);
						if (basicResult != null) {
							List<HaveDealWithInfo> newslist = basicResult.getResult();
							// A null result is handled as an empty page.
							if (newslist == null) {
								newslist = new ArrayList<HaveDealWithInfo>();
							}
							System.out.println("=====我的完成数据===" + newslist.size());
							// A page of fewer than 10 items is read as the last one. Message 5
							// shows the footer only if the list then holds more than 10 items; a
							// full page sends message 6 to hide it.
							if (newslist.size()<10) {
								handler.sendMessage(handler.obtainMessage(5));
							}else {
								handler.sendMessage(handler.obtainMessage(6));
							}
							// Append keeps the earlier pages; reload clears them first, so a
							// pull-down shows only page 1.
							if (mrefresh) {
								for (HaveDealWithInfo news : newslist) {
									list.add(news);
								}
							} else {
								list.clear();
								if (newslist != null) {
									for (HaveDealWithInfo news : newslist) {
										list.add(news);
									}
								}
							}
						} else if (mrefresh) {
							// A failed request gives "", which parses to null: the page is asked for
							// again on the next pull-up.
							pageNo--;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Clears the shared static result string after every parse, whether it
						// succeeded or threw.
						NetworkRequestUtils.setResultStr("");
					}
					// A reload gets a fresh adapter over the same list; an append reuses the
					// attached one, so notifyDataSetChanged in NoticeAdapter is enough.
					if (!mrefresh || adapter == null) {
						TheAdapter();
					}
					NoticeAdapter(mrefresh);
				}
				return null;
			}
		});
		// The URL is the endpoint constant followed by the user id and "&pageIndex=" plus pageNo,
		// for example pageIndex=3 after two pull-ups.
		request.getUserFromHttp(Constants.MYCOMPLETE+ application.getId() + "&pageIndex=" + pageNo);
		System.out.println("====我的完成接口===" + Constants.MYCOMPLETE+ application.getId() + "&pageIndex=" + pageNo);
	}

	/**
	 * Builds a new adapter over the shared list but does not attach it; NoticeAdapter calls
	 * setAdapter. Resource id 0 is passed because getView inflates its own row layout.
	 */
	private void TheAdapter() {
		adapter = new ArrayAdapter<HaveDealWithInfo>(mContext, 0, list) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycled rows reuse the holder stored in their tag, so findViewById runs once
				// per inflated row.
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.selectcategory_item, null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.phone = (TextView) convertView.findViewById(R.id.phone);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.call = (ImageView) convertView.findViewById(R.id.call);
					holder.category = (TextView) convertView.findViewById(R.id.category);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.play_voice = (RelativeLayout) convertView.findViewById(R.id.play_voice);
					holder.details = (RelativeLayout) convertView.findViewById(R.id.details);
					holder.type = (TextView) convertView.findViewById(R.id.type);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					
					holder.details.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
					try {
						// Any exception while binding is printed and the row is returned with
						// whatever its views already held.
						final HaveDealWithInfo noteInfo = list.get(position);
						
						System.out.println("====attachUrl完成页面信息=="+ noteInfo);
						if (noteInfo.ServeName != null) {
							holder.type.setText(noteInfo.ServeName);
						} else {
							holder.type.setText("");
						}
						if (noteInfo.SendRealName != null) {
							holder.name.setText(noteInfo.SendRealName);
						} else {
							holder.name.setText("");
						}
						if (noteInfo.Content != null) {
							holder.content.setText(noteInfo.Content);
						} else {
							holder.content.setText("");
						}
						if (noteInfo.TelePhone != null) {
							holder.phone.setText(noteInfo.TelePhone);
						} else {
							holder.phone.setText("");
						}
						// A value of at least 16 characters shows characters 11 to 15 as the time;
						// a shorter or null value shows an empty time.
						final String completeDate = noteInfo.CompleteDate;
						if (completeDate != null && completeDate.length() >= 16) {
							String time = completeDate.substring(11, 16);
							holder.time.setText(time);
						} else {
							holder.time.setText("");
						}
						String image = noteInfo.SendUserFace;
						if (image != null) {
							try {
								ImageLoader.getInstance().displayImage(image, holder.image);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						final String attachUrl = noteInfo.AttachUrl;
						System.out.println("====attachUrl=="+attachUrl);
						// The play area is shown only for a non-empty URL, and hidden otherwise so
						// a recycled row does not keep an old listener visible.
						if (attachUrl != null && !attachUrl.equals("")) {
							holder.play_voice.setVisibility(View.VISIBLE);
							holder.play_voice.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View paramView) {
									// prepare() blocks while the clip loads, so playback runs on
									// its own thread. reset() stops any clip already playing, so
									// each click restarts playback with the tapped row's clip.
									new Thread() {
										@Override
										public void run() {
											synchronized (mediaPlayer) {
											try {
												mediaPlayer.reset();
												mediaPlayer.setDataSource(attachUrl);
												mediaPlayer.prepare();
												mediaPlayer.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
											}
										}
									}.start();
								}
							});
						} else {
							holder.play_voice.setVisibility(View.GONE);
						}
						holder.call.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View paramView) {
								// The number is read from the list when the button is clicked, not
								// when the row is bound.
								String tell = list.get(position).TelePhone;
								if (tell != null && !TextUtils.isEmpty(tell)) {
									// ACTION_CALL places the call directly instead of opening the
									// dialer, and Android requires the CALL_PHONE permission for
									// it.
									Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + tell));
									mContext.startActivity(intent);
								}
							}
						});
						// Type "2" marks the item as an inquiry, and the flag stays on the item. A
						// null type is not an inquiry.
						if("2".equals(noteInfo.CallServeType)){//distinguish inquery or call server
							list.get(position).setAsk(true);
						}
						// Both branches set the label and the details visibility, because a
						// recycled row may carry the other state.
						if (list.get(position).isAsk()) {
							holder.details.setVisibility(View.VISIBLE);
							holder.category.setText("询问通知");
						}else {
							holder.details.setVisibility(View.GONE);
							holder.category.setText("呼叫服务");
						}
						
						// Passes the row's fields to the details screen; completeDate is the value
						// captured when the row was bound.
						holder.details.setOnClickListener(new View.OnClickListener() {//inquery details
							@Override
							public void onClick(View paramView) {
								String inquiriesId = list.get(position).ServeRequestId;
								String content = list.get(position).Content;
								String attachUrl = list.get(position).AttachUrl;
								String realName = list.get(position).SendRealName;
								String telePhone = list.get(position).TelePhone;
								String sendUserImg = list.get(position).SendUserFace;
								Intent intent = new Intent(getActivity(), InquiryDetailsActivity.class);
								intent.putExtra("InquiriesId", inquiriesId);
								intent.putExtra("Content", content);
								intent.putExtra("AttachUrl", attachUrl);
								intent.putExtra("RealName", realName);
								intent.putExtra("TelePhone", telePhone);
								intent.putExtra("CompleteDate", completeDate);
								intent.putExtra("SendUserImg", sendUserImg);
								startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				return convertView;
			}

			// Caches the child views of one inflated row.
			class ViewHolder {
				private TextView type;
				private TextView name;
				private TextView phone;
				private TextView content;
				private ImageView call;
				private TextView time;
				private TextView category;
				private RelativeLayout play_voice;
				private RelativeLayout details;
				private ImageView image;
			}
		};
		
	}

	/**
	 * Hides the progress view and ends the pull animation. Offline, it refreshes existing rows or,
	 * with none, attaches the empty adapter and shows the no-network label. Online, a reload
	 * (mrefresh false) shows or hides the no-data label and reattaches the adapter, while an
	 * append only notifies. The adapter is never null here, because both callers create it first.
	 */
	public void NoticeAdapter(boolean mrefresh) {
		handler.sendMessage(handler.obtainMessage(0));
		plv_main.onRefreshComplete();
		if (!HttpUtils.isNetworkConnected(mContext)) {
			if (adapter.getCount() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				// Clears the shared list as well, since the adapter wraps it.
				adapter.clear();
				plv_main.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				handler.sendMessage(handler.obtainMessage(1));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(2));
			if (!mrefresh) {
				try {
					if (list.size() == 0) {
						handler.sendMessage(handler.obtainMessage(3));
					} else {
						handler.sendMessage(handler.obtainMessage(4));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				plv_main.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment. Message codes: 0 hides progress, 1 shows no-network, 2 hides
	 * no-network, 3 shows no-data, 4 hides no-data, 5 shows the footer, 6 hides it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 隐藏progressDialog
				progressDialog.setVisibility(View.GONE);
				break;
			case 1:// 网络错误显示
				// No-network and no-data are never shown together; each show case hides the other
				// label.
				if (no_news.getVisibility() == View.VISIBLE) {
					no_news.setVisibility(View.GONE);
				}
				no_network.setVisibility(View.VISIBLE);
				break;
			case 2:// 没有网络隐藏
				no_network.setVisibility(View.GONE);
				break;
			case 3:// 没有数据显示
				if (no_network.getVisibility() == View.VISIBLE) {
					no_network.setVisibility(View.GONE);
				}
				no_news.setVisibility(View.VISIBLE);
				break;
			case 4:// 有数据隐藏
				no_news.setVisibility(View.GONE);
				break;
			case 5://footer显示无更多数据
				// The footer appears only after more than one page has loaded, for example 10
				// items plus a last page of 3 gives 13.
				if (list.size()>10) {
					if (footerView.getVisibility() == View.GONE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (listfooter.getVisibility() == View.GONE) {
						listfooter.setVisibility(View.VISIBLE);
					}
				}
				break;
				// Hides the footer and its text when a full page suggests more data may follow.
				case 6:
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
