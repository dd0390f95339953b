/*
 * Shows service-request messages as rows with sender name, phone, content and time, plus buttons
 * to call, play an attached voice clip, respond and, for captains, forward. The row list is filled
 * by addItemAll, which replaces the whole list. Tapping respond hides the respond and forward
 * buttons at once, then sends a GET with the user id, the user type and the request id. A reply
 * with status 1 sets the item's responded flag and refreshes the list; after that, getView keeps
 * the respond button hidden and the forward button gray. Click handlers look the item up again by
 * position when tapped, instead of using the object bound at draw time.
 */
package com.example.sjq_zyzfwa.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.activity.CaptainSelectedVolunteersActivity;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.ServeRequest;
import com.example.sjq_zyzfwa.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息列表的适配器
 */
public class CopyOfMsgAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ServeRequest> data; // 绑定数据源
    /**
     * Parsed as an int in every getView, so it must be a numeric string; the value 1 turns on the
     * captain-only forward handling.
     */
    private String mCaptain;
    /**
     * Supplies the user id and user type for the response request; it is cast from the context's
     * application object, which must be a MyApplication.
     */
    MyApplication application;
    public String id;
    int srid;

    /**
     * The list starts empty, so no rows appear until addItemAll is called.
     */
    public CopyOfMsgAdapter(Context context, String id, String captain) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<ServeRequest>();
        this.id = id;
        mCaptain = captain;
        application = (MyApplication) context.getApplicationContext();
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
        return position;
    }

    /**
     * 添加子项
     *
     * @param items
     */
    public void addItemAll(List<ServeRequest> items, boolean head) {
        // Null or empty input leaves the current rows as they are and sends no notification. Both
        // branches replace the list rather than append to it, so head does not change the
        // resulting contents.
        if (items != null && items.size() > 0) {
            if (head == true) {
                data.clear();
                data.addAll(items);
                this.notifyDataSetChanged();
            } else {
                data.clear();
                data.addAll(items);
            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * 清除数据
     */
    public void clear() {
        // No notification is sent here, so the view keeps drawing the old rows until the caller
        // triggers a refresh.
        data.clear();

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.btnCall = (ImageView) convertView.findViewById(R.id.btnCall);
            holder.btnService = (ImageView) convertView.findViewById(R.id.btnService);
            holder.forwarding = (ImageView) convertView.findViewById(R.id.forwarding);
            holder.tvMin = (TextView) convertView.findViewById(R.id.time);
            holder.playVoice = convertView.findViewById(R.id.click_play_voice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ServeRequest serveRequest = data.get(position);

        holder.tvMin.setText(serveRequest.getReceiveDate());
        holder.tvName.setText(serveRequest.getRealName());
        holder.tvPhone.setText(serveRequest.getTelePhone());
        holder.tvContent.setText(serveRequest.getContent());

        // Throws NumberFormatException when mCaptain is null or not numeric, which fails the whole
        // bind.
        int parseInt = Integer.parseInt(mCaptain);
        final int sendBeauType = serveRequest.SendBeauType;
        final int states = serveRequest.Status;

        // Example: captain flag 1, SendBeauType 2 and Status 0 give a clickable forward button;
        // the same values with Status 2 hide it.
        if (parseInt == 1 && sendBeauType == 2) {
            holder.forwarding.setVisibility(View.VISIBLE);
            holder.btnService.setEnabled(true);
            holder.btnService.setBackgroundResource(R.drawable.service);
            if (states != 2) {
                holder.forwarding.setEnabled(true);
                holder.forwarding.setBackgroundResource(R.drawable.call);
                holder.forwarding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is sent as a String extra, not as an int.
                        int messageId = data.get(position).Id;
                        Intent intent = new Intent(mContext, CaptainSelectedVolunteersActivity.class);
                        intent.putExtra("messageId", messageId + "");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.forwarding.setVisibility(View.GONE);
                holder.forwarding.setEnabled(false);
                holder.forwarding.setBackgroundResource(R.drawable.btngray);
            }


        }
        // Users who are not captains, and captains viewing other request types, never see the
        // forward button.
        if (parseInt != 1 || sendBeauType != 2) {
            holder.forwarding.setVisibility(View.GONE);
            // Both branches enable the respond button with its icon, so every row reaches the
            // responded check below with respond enabled.
            holder.btnService.setEnabled(true);
            holder.btnService.setBackgroundResource(R.drawable.service);
        }

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telePhone = data.get(position).getTelePhone();
                // An empty or null number skips the call. ACTION_CALL dials directly and needs the
                // CALL_PHONE permission.
                if (!TextUtils.isEmpty(telePhone)) {
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telePhone));
                    mContext.startActivity(intent);
                }
            }
        });
        String attachUrl = serveRequest.getAttachUrl();
        // The voice button shows only when an attachment URL exists; otherwise a reused row hides
        // it.
        if (attachUrl != null && !attachUrl.equals("")) {
            holder.playVoice.setVisibility(View.VISIBLE);
            holder.playVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new player, which is released when playback completes or
                    // when loading fails with an IOException.
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    try {
                        mediaPlayer.reset();
                        // The URL is read from the list at tap time, not from the object bound
                        // when the row was drawn.
                        mediaPlayer.setDataSource(data.get(position).getAttachUrl());
                        //准备播放
                        mediaPlayer.prepare();
                        //开始播放
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    }
                }
            });
        } else {
            holder.playVoice.setVisibility(View.GONE);
        }
        //响应志愿者信息按键是否可以点击
        if (data.get(position).isRe()) {
            // A responded item hides respond and grays forward. Forward visibility is left as set
            // above, so on a captain row it stays visible but disabled.
            holder.btnService.setVisibility(View.GONE);
            holder.forwarding.setEnabled(false);
            holder.forwarding.setBackgroundResource(R.drawable.btngray);
        } else {
            holder.btnService.setVisibility(View.VISIBLE);
        }

        holder.btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are hidden before the server answers. If the reply is not status 1
                // and nothing redraws the list, they stay hidden until the row is bound again.
                getData(position);
                holder.btnService.setVisibility(View.GONE);
                holder.forwarding.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    /*
     * 发送回执到服务器
     */
    private void getData(final int position) {
        // Sends the response as a GET whose query holds uid, srid (the item id) and userType.
        String urlStr =Constants.RESPONSE_VOLUNTEERS;
        RequestParams requestParams = new RequestParams();
        String userType = application.getUserType();
		String userID = application.getId();
        requestParams.add("uid", userID);
        requestParams.add("srid", data.get(position).getId() + "");
        requestParams.add("userType", userType);
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                String result;
                try {
                    // The body is decoded as UTF-8 and parsed as BasicResult<String>.
                    result = new String(bytes, "UTF-8");
                    System.out.println(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<BasicResult<String>>() {
                    }.getType();
                    BasicResult<String> dd = gson.fromJson(result, type);
                    System.out.println("==============第二次网络请求====" + dd);
                    // Only status 1 marks the item responded; any other status leaves it
                    // unchanged, so a later redraw brings the respond button back.
                    switch (dd.getStatus()) {
                        case 1:
                            data.get(position).setRe(true);
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // Redrawing reruns getView, which shows respond again because the item was not
                // marked responded.
                notifyDataSetChanged();
            }
        };
        client.get(urlStr, requestParams, rd);

    }

    class ViewHolder {
        TextView tvName;//姓名
        TextView tvPhone;//号码
        TextView tvContent;//内容
        TextView tvMin;
        View playVoice;//播放语音
        ImageView btnCall;//呼叫
        ImageView btnService;//响应
        ImageView forwarding;//转发
    }
}
