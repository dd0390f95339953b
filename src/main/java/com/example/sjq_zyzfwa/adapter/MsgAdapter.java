/*
 * Shows incoming service requests as rows and decides per row which actions appear: forward,
 * respond, reply, call, show location and play a voice attachment. The visibility rules combine
 * the captain flag with each request's sender type, status, transmit flag, replied flag and ask
 * flag, and since rows are recycled every bind first resets buttons to their defaults. Responding
 * and replying go through the two getData overloads, which post to the server and, on a status of
 * 1, remove the request from the adapter's own list and refresh. Shared state spans binds:
 * responding hides the respond button while its request is in flight, index and text carry the
 * reply box's focus and typed text across rebinds, and mPlayer holds the single current voice
 * player.
 */
package com.example.sjq_zyzfwa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.CallServiceActivity;
import com.example.sjq_zyzfwa.activity.CaptainSelectedVolunteersActivity;
import com.example.sjq_zyzfwa.activity.RecordingActivity;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ServeRequest;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息列表Adapter
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MsgAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ServeRequest> data;
	public   String id;
	private String mCaptain;// 是否为队长1是，0不是
	File recordingFile;
	/** 所回复的内容 **/
	String text;
	// Position of the row whose reply box was last touched, or -1 for none; getView restores focus
	// and text only on that row, and a successful reply resets it to -1.
	int index=-1;
	MyApplication application;
	private  Handler mHandler;
	// The player started by the latest voice tap; the next tap releases it first so only one
	// recording plays at a time.
	private MediaPlayer mPlayer;
	// Requests whose respond call is still in flight; getView hides their respond button, and both
	// callbacks of getData(int) remove them again.
	private final List<ServeRequest> responding = new ArrayList<ServeRequest>();
	
	
	public MsgAdapter(Context context, String  id,String captain,
			List<ServeRequest> data,Handler mHandler ,MyApplication application) {
		super();
		this.mContext = context;
		// The adapter works on its own copy, so later changes to the caller's list do not reach
		// it; a null data list throws at the addAll below.
		this.data = new ArrayList<ServeRequest>();
		this.id=id;
		mCaptain = captain;
		this.application=application;
		this.data.addAll(data);
		this.mHandler=mHandler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	// With isHead true the new items are appended, otherwise they replace the current rows; a null
	// or empty list leaves everything unchanged. For example, 3 rows plus a list of 2 give 5 rows
	// when appending and 2 when replacing.
	public void addItemAll(List<ServeRequest> list, boolean isHead) {
		
		if (list != null && list.size() > 0) {
			if (isHead) {// 下拉刷新
				data.addAll(list);
				}
				else {
					data.clear();
					data.addAll(list);
					notifyDataSetChanged();
				}
			notifyDataSetChanged();
			}
		}

	// Empties the list without notifying the view, so a refresh has to be triggered separately.
	public void clear() {
		data.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.msg_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);// 呼叫者姓名
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);// 呼叫者电话
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);// 内容
			holder.btnCall = (ImageView) convertView.findViewById(R.id.btnCall);// 打电话
			holder.btnService = (ImageView) convertView
					.findViewById(R.id.btnService);// 呼叫服务
			holder.playVoice = (RelativeLayout) convertView
					.findViewById(R.id.click_play_voice);// 播放录音
			holder.forwarding = (ImageView) convertView
					.findViewById(R.id.forwarding);// 转发
			holder.bt_recording = (Button) convertView
					.findViewById(R.id.bt_recording);
			holder.bt_srearch = (Button) convertView
					.findViewById(R.id.bt_srearch);
			holder.btnReply = (ImageView) convertView
					.findViewById(R.id.btnReply);// 回复
			holder.category = (TextView) convertView
					.findViewById(R.id.category);// 类型
			holder.et_searchcontent = (EditText) convertView
					.findViewById(R.id.et_searchcontent);// 回复内容
			holder.layout = (LinearLayout) convertView.findViewById(R.id.in);
			holder.time = (TextView) convertView.findViewById(R.id.time);// 时间
			holder.haedimage = (ImageView) convertView
					.findViewById(R.id.haedimage);// 头像
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.sender_location = (ImageView) convertView
					.findViewById(R.id.sender_location);// 查看位置
			// The original backgrounds are kept so later binds can restore them after a gray
			// drawable was set on a recycled row.
			holder.serviceBg = holder.btnService.getBackground();
			holder.forwardBg = holder.forwarding.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is only printed, which can leave the row partly filled.
		try {
			final ServeRequest request = data.get(position);
			
			
			holder.tvName.setText(request.getRealName());
			holder.tvPhone.setText(request.getTelePhone());
			holder.tvContent.setText(request.getContent());
			if (request.serveTypeName!=null) {
				holder.type.setText(request.serveTypeName);
			}
			
			String haedimage =request. SendUserImg;// 头像地址
			if(haedimage!=null){
				try {
					ImageLoader.getInstance().displayImage(haedimage,
							holder.haedimage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			
			String time =request.getSendDate();// 时间
			// Only values of at least 16 characters are shown, as the characters at indexes 11 to
			// 15, the hour and minute part of a date and time written as date, separator, time.
			if(time!=null&&time.length()>=16){
				String fixedtime= time.substring(11, 16);
				holder.time.setText(fixedtime);
			}
			// A non-numeric captain flag makes parseInt throw, which the surrounding catch
			// swallows before the buttons below are set.
			int mCaptainan = Integer.parseInt(mCaptain);// 是否为队长 1是 0不是
			int SendBeauType = request.SendBeauType;
			int status = request.Status;
			int  istrans  =request.isTransmit;// 是否转发0,未转发；1,转发
			// Defaults are restored on each bind because the holder may still carry the gray or
			// hidden state of another request.
			holder.forwarding.setVisibility(View.GONE);
			holder.forwarding.setEnabled(true);
			holder.forwarding.setBackgroundDrawable(holder.forwardBg);
			holder.btnService.setEnabled(true);
			holder.btnService.setBackgroundDrawable(holder.serviceBg);
			// 显示转发按钮
			if (mCaptainan == 1 && SendBeauType == 2&&status!=2) {
				Constants.CONTROLREFRESH=2;
				holder.forwarding.setVisibility(View.VISIBLE);
				holder.forwarding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id is read at click time from the current list at this position and
						// passed as a string extra.
						int messageId = data.get(position).Id;
						Intent intent = new Intent(mContext,
								CaptainSelectedVolunteersActivity.class);
						intent.putExtra("messageId", messageId+"");
						mContext.startActivity(intent);

					}
				});
			}else if(status==2&&istrans==1){//状态是2且已转发，置灰
				holder.btnService.setEnabled(false);
				holder.btnService.setBackgroundResource(R.drawable.btngray);
			}
			// For non-captains the forward button always stays hidden and the respond button is
			// enabled again, whatever the branch above chose.
			if (mCaptainan != 1) {
				holder.forwarding.setVisibility(View.GONE);
				holder.btnService.setEnabled(true);
			}
			// 查看呼救人位置
			holder.sender_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CallServiceActivity reads the extras under these names.
					String MLatitude = data.get(position).getLatitude();// 纬度
					String MLongtitude = data.get(position).getLongitude();// 经度
					String SenderRealName = data.get(position).getRealName();
					System.out.println("=====经纬都===" + MLatitude + "===" + MLongtitude);
					// A null or empty latitude or longitude shows a message instead of opening the
					// map screen.
					if (MLatitude == null || MLatitude.equals("")
							|| MLongtitude == null || MLongtitude.equals("")) {
						Toast.makeText(mContext,
								R.string.no_location_information, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext,
								CallServiceActivity.class);
						intent.putExtra("MLatitude", MLatitude);
						intent.putExtra("MLongtitude", MLongtitude);
						intent.putExtra("SenderRealName", SenderRealName);
						mContext.startActivity(intent);
					}
				}
			});

			// 打电话按钮
			holder.btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String phoneNumber = data.get(position).getTelePhone();
					if (!TextUtils.isEmpty(phoneNumber)) {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which Android allows only with the CALL_PHONE permission; an empty
						// number does nothing.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phoneNumber));
						mContext.startActivity(intent);
					}
				}
			});
			
			String attachUrl = request.getAttachUrl();
			System.out.println("====我的接收=="+"录音=="+attachUrl);
			if (attachUrl != null && !attachUrl.equals("")) {
				holder.playVoice.setVisibility(View.VISIBLE);

				holder.playVoice
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View paramView) {
								if (mPlayer != null) {
									mPlayer.release();
								}
								final MediaPlayer mediaPlayer = new MediaPlayer();
								mPlayer = mediaPlayer;
								// The completion listener releases its own player and clears
								// mPlayer only if that field still points to it, so a newer player
								// started meanwhile is kept.
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
										if (mPlayer == mp) {
											mPlayer = null;
										}
									}
								});
								// prepare blocks while the remote source loads, so it runs on a
								// separate thread; playback errors are only printed.
								new Thread() {
									public void run() {
										try {
											mediaPlayer.reset();
											mediaPlayer.setDataSource(attachUrl);
											mediaPlayer.prepare();
											mediaPlayer.start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								}.start();
							}
						});
			} else {
				holder.playVoice.setVisibility(View.GONE);
			}
			/*** 已经回复，就隐藏转发和回复 **/
			if (data.get(position).isRe()) {
				holder.btnService.setVisibility(View.GONE);
				holder.forwarding.setEnabled(false);
				holder.forwarding.setBackgroundResource(R.drawable.btngray);
			} else {
				holder.btnService.setVisibility(View.VISIBLE);
			}
			if (responding.contains(request)) {
				holder.btnService.setVisibility(View.GONE);
			}
			holder.et_searchcontent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Lifting the finger records this row in index so the next bind keeps focus in
					// its box; returning false lets the EditText still handle the touch.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index=position;
					}
					return false;
				}
			});
			// 回复框监听
			if (!holder.watcherAdded) {
			holder.watcherAdded = true;
			holder.et_searchcontent
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							text = s.toString().trim();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
	
						}
					});
			}
			String type = data.get(position).CallServeType;
			// A CallServeType of "2" marks the request as an inquiry, and the flag stays on the
			// item; a null type throws and is swallowed by the outer catch.
			if(type.equals("2")){//问询
				data.get(position).setAsk(true);
			}
			// Inquiries swap the respond button for the reply button, overriding the visibility
			// chosen above.
			if (data.get(position).isAsk()) {
				holder.btnService.setVisibility(View.GONE);
				holder.btnReply.setVisibility(View.VISIBLE);
				holder.category.setText("问询通知");
			}else{
				holder.btnReply.setVisibility(View.GONE);
				holder.category.setText("呼叫服务");
			}
			final ViewHolder holder1 = holder;
			// 志愿者响应
			holder.btnService.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The request is added to responding before the call starts so any rebind
					// until a callback keeps the respond button hidden.
					responding.add(request);
					getData(position);
					holder1.btnService.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});
			// 是问询状态的显示回复
			holder.btnReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only toggles between VISIBLE and GONE; an INVISIBLE reply area is left as it
					// is.
					int visibility = holder1.layout.getVisibility();
					if(visibility==View.VISIBLE){
						holder1.layout.setVisibility(View.GONE);
					}else if(visibility==View.GONE){
						holder1.layout.setVisibility(View.VISIBLE);
					}
				}
			});
			// 发送回复
			holder.bt_srearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String content = holder1.et_searchcontent.getText()
							.toString().trim();
					// The handler message and the clearing of the box and shared text happen
					// before the empty check, so they also occur when nothing is sent.
					mHandler.sendMessage(mHandler.obtainMessage(7));
					text="";
					holder1.et_searchcontent.setText("");
					// The recording is taken from StreamUtil at send time and is attached only if
					// that file exists.
					recordingFile = StreamUtil.GetRecordingFile();
					int messageId = data.get(position).Id;
					if (content == null || content.length() <= 0) {
						Toast.makeText(mContext, "请输入回复内容！", Toast.LENGTH_SHORT).show();
					} else {
						holder1.layout.setVisibility(View.GONE);
						getData(position, content, messageId, recordingFile);
					}
				}
			});
			// 录音
			holder.bt_recording.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Constants.CONTROLREFRESH = 1;
					Intent intent = new Intent();
					intent.setClass(mContext, RecordingActivity.class);
					mContext.startActivity(intent);
				}
			});
			
			// Focus is cleared on every bind and given back only to the row matching index, with
			// the shared text restored and the cursor placed at its end.
			holder.et_searchcontent.clearFocus();
			if(index!=-1 && index==position){
				holder.et_searchcontent.requestFocus();
				if (data.get(position).isAsk()) {
					holder.layout.setVisibility(View.VISIBLE);
				}else{
					holder.layout.setVisibility(View.GONE);
				}
				holder.et_searchcontent.setText(text);
				holder.et_searchcontent
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				holder.et_searchcontent.setSelection(holder.et_searchcontent
						.getText().length());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/** 发送回复内容 **/
	private void getData(int position, String content, int messageId,
			File recordingFile) {
		// The item is captured now so the success callback removes this request even if positions
		// shift before the response.
		final ServeRequest item = data.get(position);
		AsyncHttpClient client = new AsyncHttpClient();
		String urlStr = Constants.REPLYINTERFACE;
		RequestParams params = new RequestParams();
		try {
			// The file goes in the multipart field "File" only when it exists; put declares
			// FileNotFoundException, which is caught here.
			if (recordingFile.exists()) {
				params.put("File", recordingFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String userType =application.getUserType();
		String id = application.getId();
		params.add("SendUserId", id);
		params.add("content", content);
		params.add("userType", userType);
		params.add("serveId", messageId + "");
		client.post(urlStr, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				error.printStackTrace();
				Toast.makeText(mContext, "请求服务失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String result = new String(responseBody, "UTF-8");
					Gson gson = new Gson();
					Type type = new TypeToken<BasicResult<String>>() {
					}.getType();
					BasicResult<String> dd = gson.fromJson(result, type);
					System.out.println("=======问询详情=回复=="+dd);
					// Only status 1 counts as success: the recording is deleted, the item removed
					// and index reset; any other status changes nothing.
					switch (dd.getStatus()) {
					case 1:
						recordingFile.delete();// 删除录音文件
						// Removes the item the reply was sent for, even if rows changed in the
						// meantime.
						data.remove(item);
						Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
						index=-1;
						notifyDataSetChanged();
						break;
					default:
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getData(final int position) {
		final ServeRequest item = data.get(position);
		String urlStr = Constants.RESPONSE_VOLUNTEERS;
		RequestParams params = new RequestParams();
		String userType = application.getUserType();
		String id =application.getId();
		params.add("uid", id);
		params.add("srid", data.get(position).getId() + "");
		params.add("userType", userType);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// The in-flight mark is cleared before parsing, so on any status other than 1
					// the refresh shows the respond button again.
					responding.remove(item);
					String result = new String(responseBody, "UTF-8");
					System.out.println(result);
					Gson gson = new Gson();
					Type type = new TypeToken<BasicResult<String>>() {
					}.getType();
					BasicResult<String> dd = gson.fromJson(result, type);
					System.out.println("======结果===" + result);
					switch (dd.getStatus()) {
					case 1:
						item.setRe(true);
						// The item is flagged and then dropped, so a responded request leaves the
						// list at once, even if rows changed in the meantime.
						data.remove(item);// 响应之后就将本条数据移除
						notifyDataSetChanged();
						break;
					default:
						notifyDataSetChanged();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				responding.remove(item);
				notifyDataSetChanged();
				// A status code of 0, meaning no HTTP response arrived, shows the no-network
				// message; other failures only refresh the row.
				if (0 == statusCode) {
					Toast.makeText(mContext,
							R.string.network_not, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The parameters are sent as a GET query string.
		client.get(urlStr, params, responseHandler);
	}

	class ViewHolder {
		
		TextView tvName, tvPhone, tvContent, tvMin,time,type;
		ImageView btnCall, btnService, btnReply,haedimage,sender_location,forwarding;
		RelativeLayout playVoice;
		EditText et_searchcontent;
		Button bt_recording;
		TextView category;
		Button bt_srearch;
		LinearLayout layout;
		/**
		 * Backgrounds the layout gave the respond and forward buttons, restored at the start of
		 * each bind.
		 */
		Drawable serviceBg, forwardBg;
		/**
		 * Set once the reply box's TextWatcher is attached, so a recycled holder never gets a
		 * second one.
		 */
		boolean watcherAdded;
	}
}
