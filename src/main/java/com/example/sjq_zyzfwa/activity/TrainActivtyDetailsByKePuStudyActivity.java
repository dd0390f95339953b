/*
 * Shows the details of one training item fetched from a server and lets the logged-in user sign up
 * for it or add it to a collection. onCreate checks connectivity and that the application holds a
 * user id. Only then does InitViewDate bind the views, read the "Id" extra and call BindViewDate.
 * Each of the three requests goes through AsynchttpclientHandler, and its JSON reply is parsed
 * with Gson into a BasicResult. The result becomes a message for the shared handler, which makes
 * every view update. Message 0 fills the detail fields, 1 and 2 lock the sign-up and collection
 * buttons, and 3 shows a downloaded image.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.TrainDetailsInfo;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.AsynchttpclientHandler;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DownImgHandler;
import com.example.sjq_zyzfwa.utils.GetNetStatus;
import com.example.sjq_zyzfwa.utils.SetFullScreenImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressLint({"HandlerLeak", "ShowToast"})
public class TrainActivtyDetailsByKePuStudyActivity extends Activity implements android.view.View.OnClickListener {

    // These are assigned only in InitViewDate, so they stay null when onCreate stops at the
    // network or login check; no listeners are registered in that case either.
    private TextView tv_trainname,tv_trainstarttime,tv_traintime,tv_trainaddress,tv_trainstarttime1,tv_trainemployunit,tv_traincollection,tv_trainsignup;
    private LinearLayout tv_canneltraimactivity;
    private ImageView iv_trainimg;
    // trainId comes from the "Id" intent extra and userID from the application; both are sent with
    // the detail, sign-up and collection requests.
    private String trainId,userID;
    private EditText et_traincontent;
    private Context mContext;
    // The user id read in onCreate; a null value means no one is logged in, and the screen is not
    // loaded.
    String id;

    MyApplication application;
    // Sent as the ObjectType parameter of the collection request.
    private String objectId = "4";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trainactivitydetails);
        // Brightness is applied before the network check, so it takes effect even when nothing is
        // loaded.
        int screenLight =Constants.THEPROGRESSOF;
        AdjustScreenBrightnessUtils.setScreenLight(screenLight, TrainActivtyDetailsByKePuStudyActivity.this);
        application=(MyApplication)getApplication();
        id=application.getId();
        mContext = this.getApplicationContext();
        // The network check runs before the login check; either failure only shows a toast and
        // leaves the layout unfilled.
        if (!GetNetStatus.GetNetStatusInfo(mContext)) {
            Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
        }else{
            if (id==null) {
                Toast.makeText(mContext, "请先登陆，才能查看百科挂图内容", Toast.LENGTH_SHORT).show();
            }else{
                InitViewDate();
            }
        }
    }

    // Must finish before any handler message arrives, because the handler writes straight into
    // these fields.
    private void InitViewDate() {
        tv_trainname=(TextView)findViewById(R.id.tv_trainname);
        tv_trainstarttime=(TextView)findViewById(R.id.tv_trainstarttime);
        et_traincontent=(EditText)findViewById(R.id.et_traincontent);
        tv_traintime=(TextView)findViewById(R.id.tv_traintime);
        tv_trainaddress=(TextView)findViewById(R.id.tv_trainaddress);
        tv_trainstarttime1=(TextView)findViewById(R.id.tv_trainstarttime1);
        tv_trainemployunit=(TextView)findViewById(R.id.tv_trainemployunit);
        iv_trainimg=(ImageView)findViewById(R.id.iv_trainimg);
        tv_canneltraimactivity=(LinearLayout)findViewById(R.id.back);
        tv_traincollection=(TextView)findViewById(R.id.tv_traincollection);
        tv_trainsignup=(TextView)findViewById(R.id.tv_trainsignup);
        Intent intent =getIntent();
        trainId=intent.getStringExtra("Id");

        // This local variable shadows the field but reads the same application object.
        MyApplication application = (MyApplication) getApplication();
        userID=application.getId();
        tv_canneltraimactivity.setOnClickListener(this);
        tv_traincollection.setOnClickListener(this);
        tv_trainsignup.setOnClickListener(this);
        BindViewDate(userID,trainId);
    }

    @Override
    public void onClick(View v) {
        // Both request branches use the userID and trainId stored by InitViewDate; after a
        // successful reply the handler makes the matching button non-clickable, so it cannot be
        // sent twice.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_traincollection:
                PostCollectionData(userID,trainId,objectId);
                break;
            case R.id.tv_trainsignup:
                PostSignUpData(userID,trainId);
                break;

            default:
                break;
        }
    }

    // Sends a GET to Constants.GetTRAINCONTENT with userId and trainId. The error callback does
    // nothing, so a failed request leaves the fields as the layout defines them.
    private void BindViewDate(String userID,String trainId) {
        String url = Constants.GetTRAINCONTENT;
        AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
                TrainActivtyDetailsByKePuStudyActivity.this, url, "Get",false,0);
        myHttpClientHandler.SetParams("userId", userID);
        myHttpClientHandler.SetParams("trainId", trainId);
        myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

            @Override
            public void GetErrorNetworkInformation(String errorInformationTips) {

            }
        });
        myHttpClientHandler
                .SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
                    @Override
                    public void GetGetServerReturnJson(String json) {
                        // The reply is passed on unchanged; parsing and the message to the handler
                        // happen in ParseJsonAndGetData.
                        ParseJsonAndGetData(json);
                    }
                });
        myHttpClientHandler.StartAsyncHttpRequest();

    }




    // Created as a field initializer with no Looper argument, so it runs on the thread that builds
    // the activity. That is the main thread, where touching the views is allowed.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    TrainDetailsInfo data = (TrainDetailsInfo)msg.obj;
                    // Keeps the first ten characters, e.g. "YYYY-MM-DDThh:mm:ss" becomes
                    // "YYYY-MM-DD"; both dates need at least ten characters.
                    String startTime =data .getStartDate().substring(0, 10);
                    String endTime =data .getEndDate().substring(0, 10);
                    tv_trainname.setText(data.getName());
                    tv_trainstarttime.setText(startTime);
                    et_traincontent.setText(data.getContent());
                    // The range is shown as the start and end dates joined by "至".
                    tv_traintime.setText(startTime+"至"+endTime);
                    tv_trainaddress.setText(data.getTrainAddress());
                    tv_trainstarttime1.setText(startTime);
                    tv_trainemployunit.setText(data.getEmployUnit());
                    // An empty URL skips the download; otherwise DownImgHandler reports back to
                    // this same handler with what = 3.
                    if(!data.getImageUrl().isEmpty()){
                        DownImgHandler.DownImgThreadByOneImg(data.getImageUrl(), handler, 3);
                    }
                    // The reply already carries the user's sign-up and collection state, so these
                    // branches apply the same locking as messages 1 and 2 when the screen opens.
                    if (data.getStatus() == 1) {
                        tv_trainsignup.setTextColor(Color.RED);
                        tv_trainsignup.setText("已报名");
                        tv_trainsignup. setClickable(false);
                    }
                    if (data.getIsCollect() > 0) {
                        tv_traincollection.setBackgroundColor(Color.rgb(80, 80, 80));
                        tv_traincollection.setText("已收藏");
                        tv_traincollection. setClickable(false);
                    }
                    break;
                case 1:
                    tv_trainsignup.setTextColor(Color.RED);
                    tv_trainsignup.setText("已报名");
                    tv_trainsignup. setClickable(false);
                    break;
                case 2:
                    tv_traincollection.setBackgroundColor(Color.rgb(80, 80, 80));
                    tv_traincollection.setText("已收藏");
                    tv_traincollection. setClickable(false);
                    break;
                case 3 :
                    // A null bitmap leaves the ImageView with whatever the layout gave it.
                    Bitmap bp=(Bitmap) msg.obj;
                    if(bp!=null){
                        SetFullScreenImg.show1(TrainActivtyDetailsByKePuStudyActivity.this, bp,iv_trainimg);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    // A reply that has already arrived is shown even if the network has changed since.
    protected void ParseJsonAndGetData(String json) {
        Gson gson = new Gson();
        Type type = null;
        // The toast appears only when the device is offline and there is no reply at the same
        // time; in every other case parsing goes ahead.
        if (!GetNetStatus.GetNetStatusInfo(mContext) && json == null) {
            Toast.makeText(mContext, "请保持网络畅通...", Toast.LENGTH_SHORT).show();
        }else{
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
            // TrainDetailsInfo inside the BasicResult rather than a plain map.
            type = new TypeToken<BasicResult<TrainDetailsInfo>>() {
            }.getType();

            BasicResult<TrainDetailsInfo> trainDetailsInfo = gson.fromJson(json, type);
            TrainDetailsInfo trainDetailsInfoData = trainDetailsInfo.getResult();

            // A null result sends no message, so the views keep their layout defaults.
            if (trainDetailsInfoData != null) {
                handler.sendMessage(handler.obtainMessage(0, trainDetailsInfoData));
            }
        }
    }


    // Sends userId and trainId to Constants.POSTTRAINDATA using the "Get" method, and passes the
    // reply to ParseJsonAndGetData1.
    private void PostSignUpData(String userID, String trainId) {
        String url = Constants.POSTTRAINDATA;

        AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
                TrainActivtyDetailsByKePuStudyActivity.this, url, "Get",false,0);
        myHttpClientHandler.SetParams("userId", userID);
        myHttpClientHandler.SetParams("trainId", trainId);
        myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

            @Override
            public void GetErrorNetworkInformation(String errorInformationTips) {

            }
        });
        myHttpClientHandler
                .SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
                    @Override
                    public void GetGetServerReturnJson(String json) {
                        ParseJsonAndGetData1(json);
                    }
                });
        myHttpClientHandler.StartAsyncHttpRequest();

    }

    // Only status 1 counts as success: it shows a toast and sends message 1 to lock the sign-up
    // button. Any other status is dropped without notice.
    protected void ParseJsonAndGetData1(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BasicResult<String>>() {
        }.getType();

        BasicResult<String> dd = gson.fromJson(json, type);

        switch (dd.getStatus()) {
            case 1:
                Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
                handler.sendMessage(handler.obtainMessage(1));
                break;
            default:
                break;
        }
    }


    // Unlike the other requests, this one is a POST, and its keys start with a capital letter.
    // ObjectId carries the train id and ObjectType carries the objectId field.
    private void PostCollectionData(String userID, String trainId, String objectId) {
        String url = Constants.COLLECTION;

        AsynchttpclientHandler myHttpClientHandler = new AsynchttpclientHandler(
                TrainActivtyDetailsByKePuStudyActivity.this, url, "Post",false,0);
        myHttpClientHandler.SetParams("UserId", userID);
        myHttpClientHandler.SetParams("ObjectId", trainId);
        myHttpClientHandler.SetParams("ObjectType", objectId);
        myHttpClientHandler.SetErrorNetworkInformationFeedback(new AsynchttpclientHandler.ErrorNetworkInformationFeedback() {

            @Override
            public void GetErrorNetworkInformation(String errorInformationTips) {

            }
        });
        myHttpClientHandler
                .SetGetServerReturnJsonFeedback(new AsynchttpclientHandler.GetServerReturnJsonFeedback() {
                    @Override
                    public void GetGetServerReturnJson(String json) {
                        ParseJsonAndGetData2(json);
                    }
                });
        myHttpClientHandler.StartAsyncHttpRequest();

    }
    // Same status handling as ParseJsonAndGetData1, but success sends message 2, which locks the
    // collection button.
    protected void ParseJsonAndGetData2(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BasicResult<String>>() {
        }.getType();

        BasicResult<String> dd = gson.fromJson(json, type);

        switch (dd.getStatus()) {
            case 1:
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                handler.sendMessage(handler.obtainMessage(2));
                break;
            default:
                break;
        }
    }
}
