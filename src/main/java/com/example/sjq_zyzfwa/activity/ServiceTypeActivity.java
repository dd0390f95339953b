/*
 * Shows a grid of service types loaded from a server and hands the chosen type back to the caller
 * or on to SelectVolunteerActivity. Initialization reads the intent extras and the application's
 * user fields, then calls GetServiceTypeDateAndHandle. That method fetches the list into
 * serviceDetailsListData and calls TheAdapter to bind the grid and its click handling. When the
 * request fails, mQuery refills the list from the local ServiceType table instead. The handler's
 * message codes drive the loading overlay, closing the screen and the "no type" text. onResume
 * wires the team checkbox to an extra button that returns the IDs of every loaded type.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.NetworkRequestInfo;
import com.example.sjq_zyzfwa.bean.ServiceDetails;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.DBUtil;
import com.example.sjq_zyzfwa.utils.HttpUtils;
import com.example.sjq_zyzfwa.utils.NetworkRequestUtils;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类型选择界面
 */

@SuppressLint("HandlerLeak")
public class ServiceTypeActivity extends Activity {
    private Context mContext;
    private String userID;
    private GridView gv_serviceType;
    private Button future_generations;
    /**
     * Rows for the SimpleAdapter, each a map holding the type name under "textView1". TheAdapter
     * only appends to this list and never clears it.
     */
    private List<Map<String, Object>> serviceTypeList = new ArrayList<Map<String, Object>>();
    /**
     * List shared by the network callback, mQuery, save and both click handlers. It stays null
     * until a load succeeds or the local table has rows.
     */
    private List<ServiceDetails> serviceDetailsListData;
    private RelativeLayout progressDialog;
    private String serviceName;
    private String serviceID;
    private LinearLayout cannel;
    private CheckBox cb_sendforteam;
    private String userType;

    /**
     * Type key of this screen's row in the VersionNumber table. It is appended to the version URL,
     * and the same 3 is hard-coded in compareDatabaseVersion and queryLocal.
     */
    private int tableTypeId = 3; //表名id
    private NetworkRequestInfo info;
    private String newsid;
    private String name;
    private MyApplication application;
    private String mContent;
    private String messageId;
    /**
     * Filled by the "future generations" button with the IDs of all loaded types.
     */
    private ArrayList<String> listID = new ArrayList<String>();
    /**
     * Message codes: 0 hides the overlay (8 is View.GONE), 1 shows it (0 is View.VISIBLE), 2
     * finishes the activity, and 3 shows the no-type text. Case 3 falls into the empty default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setVisibility(8);
                    break;
                case 1:
                    progressDialog.setVisibility(0);
                    break;
                case 2:
                    finish();
                    break;
                case 3:
                    no_type.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }

    };
    private String roleType;
    private TextView no_type;
    private String mRoleType;
    private String parentId;
    private String stringExtra;
    /**
     * Numeric form of parentId. The success callback compares it with 86 to decide whether to
     * refresh the local cache.
     */
    private int parseInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before Initialization and the findViewById calls, or the lookups
        // return null.
        setContentView(R.layout.servicetype);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Initialization();
        cannel = (LinearLayout) findViewById(R.id.cannel);
        cannel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * Reads the extras "Content", "messageId", "parentId" and "all", plus the user id and types
     * from MyApplication. userType must be a numeric string, or Integer.parseInt throws here.
     */
    private void Initialization() {
        Intent intent = getIntent();
        mContent = intent.getStringExtra("Content");
        messageId = intent.getStringExtra("messageId");
        parentId = intent.getStringExtra("parentId");
        stringExtra = intent.getStringExtra("all");
        int progressValue = Constants.THEPROGRESSOF;
        AdjustScreenBrightnessUtils.setScreenLight(progressValue, this);
        System.out.println("======类型地===2=" + parentId);



        application = (MyApplication) ServiceTypeActivity.this.getApplication();
        userID = application.getId();
        userType = application.getUserType();
        roleType = application.getRoletype();
        mContext = ServiceTypeActivity.this;
        no_type = (TextView) findViewById(R.id.no_type);
        no_type.setVisibility(View.GONE);
        gv_serviceType = (GridView) findViewById(R.id.gv_serviceType);
        progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
        cb_sendforteam = (CheckBox) findViewById(R.id.cb_sendforteam);
        // Only userType 1 gets the "send for team" checkbox. Other values hide it, so the team
        // paths in onResume and the grid click stay unreachable for them.
        if (Integer.parseInt(userType) == 1) {
            cb_sendforteam.setVisibility(View.VISIBLE);
        } else {
            cb_sendforteam.setVisibility(View.GONE);
        }

        future_generations = (Button) findViewById(R.id.future_generations);
        gv_serviceType = (GridView) findViewById(R.id.gv_serviceType);
        progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
        handler.sendMessage(handler.obtainMessage(1)); // 显示进度条
        // Hides the overlay after 5000 ms whatever happens, so it cannot stay up if no response
        // ever hides it.
        handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
        System.out.println("========类型=====" + userType);
        // When HttpUtils.detect returns false, the overlay is hidden at once and no list is
        // requested, leaving the grid empty.
        if (!HttpUtils.detect(ServiceTypeActivity.this)) {
            System.out.println("===========没网络=====");
            handler.sendMessage(handler.obtainMessage(0)); // 不显示
        } else {
            GetServiceTypeDateAndHandle(mContent,userType);
        }
    }

    /**
     * Request code 4 is SelectVolunteerActivity, started without a messageId. On RESULT_OK its
     * extras are copied into this activity's own result, and the chain closes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && (resultCode == RESULT_OK)) {
            Intent intent = new Intent();
            Bundle bundle = data.getExtras();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    /**
     * 获取服务类型数据并显示
     *
     * @param Content
     * @param userType2
     */
    public void GetServiceTypeDateAndHandle(String Content,
                                            String userType2) {
     // A messageId forces parent 86, whatever parentId extra was passed.
     if (messageId != null) {
         parentId = "86";
     }
     // parentId must be a numeric string here. With no messageId and no "parentId" extra, parseInt
     // throws on null.
     parseInt = Integer.parseInt(parentId);


        // "all" defaults to 0. Only the value 2 picks the information-service URL.
        int all = 0;
        if (stringExtra != null) {
            all = Integer.parseInt(stringExtra);
        }

        String Type_URL = null;
        // For all == 2 the URL is INFORMATIONSERVICELIST + userID + "&roleType=" + roleType +
        // "&missionId=" + parentId. Otherwise it is Volunteer_TypeList with parentId appended,
        // e.g. "86".
        if (all == 2) {
            Type_URL = Constants.INFORMATIONSERVICELIST
                    + userID
                    + "&roleType="
                    + roleType
                    + "&missionId="
                    + parentId;

        }else{
            Type_URL = Constants.Volunteer_TypeList + parentId;
        }
        System.out.println("======类型地址==="+Type_URL);
        no_type.setVisibility(View.GONE);
        AsyncHttpClient client = new AsyncHttpClient();
        // AsyncHttpResponseHandler delivers its callbacks on the looper of the thread that created
        // it, here the UI thread, so the callbacks can touch views directly.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String result = null;
                try {
                    result = new String(responseBody, "UTF-8");
                    Gson gson = new Gson();
                    Type type = new TypeToken<BasicResult<List<ServiceDetails>>>() {
                    }.getType();
                    BasicResult<List<ServiceDetails>> serviceDetailsList = gson
                            .fromJson(result, type);
                    // A body that parses to null gives a null list, which then counts as "no data"
                    // below.
                    serviceDetailsListData = serviceDetailsList != null ? serviceDetailsList.getResult() : null;
                    System.out.println("=======parseInt===" + parseInt);
                    // Constants.SERVICETYPE is static. The first successful load of parent 86
                    // while it is 1 replaces the local ServiceType table and bumps it to 2. Later
                    // loads in the same process then leave the cache alone.
                    if (Constants.SERVICETYPE == 1 && parseInt == 86) {
                        delete();
                        // save iterates its argument, so a null list reaching here throws
                        // NullPointerException.
                        save(serviceDetailsListData);
                        Constants.SERVICETYPE++;
                    }

                    // TheAdapter hides the overlay itself. The empty branch hides it and shows the
                    // no-data text through codes 0 and 3.
                    if (serviceDetailsListData != null && serviceDetailsListData.size() > 0) {
                        TheAdapter();
                    } else {
                        handler.sendMessage(handler.obtainMessage(0));
                        handler.sendMessage(handler.obtainMessage(3)); // 显示没有数据的提示
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0));
                    handler.sendMessage(handler.obtainMessage(3)); // 显示没有数据的提示
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // 获取本地
                mQuery();
                TheAdapter();
            }

        };
        // Returns immediately; the result arrives later in one of the two callbacks.
        client.get(Type_URL, responseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Role type and the WHETHERTHEINFORMATION flag are read on every resume. The click
        // listener captures them, so later changes take effect only after the next resume.
        mRoleType = application.getRoletype();
        final int roleNumber = Integer.parseInt(mRoleType);
        final int whetherInformation = Constants.WHETHERTHEINFORMATION;
        cb_sendforteam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The extra button appears only when the box is checked, the role is 1 or 2, and
                // the flag is 1. Unchecking hides it again. Each check installs a fresh listener
                // on it.
                if (cb_sendforteam.isChecked()) {
                    if (((roleNumber == 1) || (roleNumber == 2)) && (whetherInformation == 1)) {
                        future_generations.setVisibility(View.VISIBLE);
                        future_generations.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // No team list was loaded, so there is nothing to send to.
                                if (serviceDetailsListData == null) {
                                    return;
                                }
                                // Each loaded type's ID is appended as a string and returned under
                                // "ListID" with SendForTeam true and Future 1. serviceName is
                                // whatever the last grid click set, or null if the grid was never
                                // clicked.
                                for (ServiceDetails list : serviceDetailsListData) {
                                    listID.add(list.getId() + "");
                                }
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("ListID",listID);
                                bundle.putString("ServiceName", serviceName);
                                bundle.putBoolean("SendForTeam", true);
                                bundle.putInt("Future", 1);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                } else {
                    future_generations.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it binds each type name to R.id.textView1
     * of list_servicetype, hides the overlay, and installs the item-click handler.
     */
    private void TheAdapter() {
        if (serviceDetailsListData != null && serviceDetailsListData.size() > 0) {
            no_type.setVisibility(View.GONE);
            for (int i = 0; i < serviceDetailsListData.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("textView1", serviceDetailsListData.get(i).getName());
                serviceTypeList.add(map);
            }

            SimpleAdapter serviceTypeListAdapter = new SimpleAdapter(this, serviceTypeList, R.layout.list_servicetype,
                    new String[] { "textView1" }, new int[] { R.id.textView1 });
            gv_serviceType.setAdapter(serviceTypeListAdapter);
            handler.sendMessage(handler.obtainMessage(0));

            gv_serviceType.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {

                    // Shows the overlay while the choice is handled. The click position indexes
                    // serviceDetailsListData directly.
                    handler.sendMessage(handler.obtainMessage(1));
                    serviceID = serviceDetailsListData.get(paramInt).getId();
                    System.out.println("======服务类型ID ===" + serviceID);
                    serviceName = serviceDetailsListData.get(paramInt).getName();
                    // userType 1 with the box checked returns the single type with SendForTeam
                    // true. Unchecked, it opens the volunteer picker. userType 2 returns the type
                    // directly. Any other value leaves the overlay shown and does nothing else.
                    if (Integer.parseInt(userType) == 1) {
                        if (cb_sendforteam.isChecked()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("ServiceID", serviceID);
                            bundle.putString("ServiceName", serviceName);
                            bundle.putBoolean("SendForTeam", true);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(ServiceTypeActivity.this, SelectVolunteerActivity.class);
                            intent.putExtra("ServiceID", serviceID);
                            intent.putExtra("ServiceName", serviceName);
                            intent.putExtra("messageId", messageId);
                            intent.putExtra("parentId", parentId);
                            intent.putExtra("all", stringExtra);
                            System.out.println("========选择类型==messageId=="+ messageId);
                            // With a messageId the picker starts and this screen closes via code
                            // 2, returning no result. Without one it waits for request 4 so
                            // onActivityResult can relay the picker's answer.
                            if (messageId != null) {
                            	startActivity(intent);
                            	handler.sendMessage(handler.obtainMessage(2));
                            } else {
						 	 handler.sendMessage(handler.obtainMessage(0)); // 不显示
                            startActivityForResult(intent, 4);
                            }

                        }

                    } else if (Integer.parseInt(userType) == 2) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ServiceID", serviceID);
                        bundle.putString("ServiceName", serviceName);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }


                }
            });

        }
    }

    /**
     * 对比数据库
     */
    public void compareDatabaseVersion() {

        // Fetches the server's version for table type 3. The callback compares it with the local
        // VersionNumber row and decides between the cache and a fresh download.
        NetworkRequestUtils http = new NetworkRequestUtils();
        http.setmFromHttpListen(new NetworkRequestUtils.FromHttpListen() {

            @Override
            public String onFromHttpListen(String str) {
                if (str != null) {
                    Gson gson = new Gson();
                    try {
                        Type type = new TypeToken<BasicResult<NetworkRequestInfo>>() {
                        }.getType();
                        BasicResult<NetworkRequestInfo> resultList = gson.fromJson(str, type);
                        int version = resultList.getResult().Version;
                        // queryLocal returns null when no version row exists, so reading .Version
                        // throws. That exception is caught below and skips the comparison.
                        NetworkRequestInfo basicResult = queryLocal();
                        int localversion = basicResult.Version;
                        System.out.println("=====查询志愿者===" + localversion + "===" + version);
                        // Example: a server version of 5 against a local 4 rewrites the Type=3 row
                        // to 5, empties ServiceType and downloads again. With an equal or lower
                        // server version, cached rows are used and a download happens only when
                        // none exist.
                        if (version > localversion) { //对比服务器是否大于本地版本号
                            // 修改数据库版本号
                            ContentValues values = new ContentValues();
                            values.put("Version", version);
                            String whereClause = "Type=?";
                            String[] whereArgs = {String.valueOf(3)};
                            SQLiteHelper.Update("VersionNumber", values, whereClause,
                                    whereArgs, mContext);
                            // 删除数据库内原有数据
                            delete();
                            // 下载数据库
                             GetServiceTypeDateAndHandle(mContent,userType);
                            // Runs before the asynchronous download answers, so it binds whatever
                            // list is already loaded.
                            TheAdapter();

                        } else {
                            System.out.println("==========公告取本地数据====");
                            List<ServiceDetails> detailsList = mQuery();
                            if (detailsList == null || detailsList.size() == 0) {
                                // 下载数据库
                                 GetServiceTypeDateAndHandle(mContent,userType);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clears the cached response string in NetworkRequestUtils, whether or not
                        // parsing succeeded.
                        NetworkRequestUtils.setResultStr("");//清空缓存
                    }

                    TheAdapter();
                }
                return null;
            }
        });
        // 取服务器数据库版本号
        http.getUserFromHttp(Constants.SERVERVERSIONNUMBER + tableTypeId);
    }

    /**
     * 查询本地服务类型
     */
    public List<ServiceDetails> mQuery() {
        // A new list is created only when the table has rows. With no rows the previous
        // serviceDetailsListData, possibly null, is returned unchanged.
        Cursor cursor = SQLiteHelper.QueryTableDate("ServiceType", mContext);
        if (cursor.getCount() > 0) {
            serviceDetailsListData = new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            ServiceDetails serviceDetails = new ServiceDetails();
            serviceDetails.setId(cursor.getString(cursor.getColumnIndex("ServiceTypeID")));
            serviceDetails.setName(cursor.getString(cursor.getColumnIndex("Name")));
            serviceDetailsListData.add(serviceDetails);
        }
        cursor.close();
        // Closes the cursor before closing the shared database through DBUtil.
        DBUtil.CloseDB();
        return serviceDetailsListData;
    }

    /**
     * 保存服务类型到数据库
     */
    public void save(List<ServiceDetails> list) {
        // Inserts one ServiceType row per item, writing the type id into both UserId and
        // ServiceTypeID. The newsid and name fields end up holding the last item's values.
        for (ServiceDetails lists : list) {
            newsid = lists.getId();
            name = lists.getName();

            ContentValues values = new ContentValues();
            values.put("UserId", newsid);
            values.put("ServiceTypeID", newsid);
            values.put("Name", name);
            SQLiteHelper.Save(values, "ServiceType", mContext);
            System.out.println("=======保存到数据库====" + values);

        }
    }

    /**
     * 删除数据库原有数据
     */
    public void delete() {
        // Removes every row of ServiceType and logs how many were deleted.
        int row = SQLiteHelper.Delete("ServiceType", mContext);
        System.out.println("==========新闻行数====="+ row);
    }

    /**
     * 查询数据库版本号
     *
     * @return
     */
    public NetworkRequestInfo queryLocal() {
        // Reads the VersionNumber row keyed "3". If several rows come back, the last one's Version
        // wins. With none, the info field is returned unchanged, which is null until a row has
        // once been found.
        Cursor cursor = SQLiteHelper.QueryASingle("VersionNumber", mContext, "3");
        if (cursor.getCount() > 0) {
            info = new NetworkRequestInfo();
        }
        while (cursor.moveToNext()) {
            info.Version = cursor.getInt(cursor.getColumnIndex("Version"));
        }
        cursor.close();
        return info;
    }
}
