/*
 * Lets the user pick a volunteer for a service. It reads the service, message and mode from the
 * launching Intent, fetches the candidate list over HTTP, caches each entry locally and fills one
 * or two grids. A Handler keyed by message codes shows and hides the spinner, shows the no-data
 * text and closes the screen, and the network callbacks post those codes to it. Tapping an entry
 * either forwards the pending message to that person through a second request, closing the screen
 * once the server accepts, or, with no messageId, returns the pick to the caller as an activity
 * result.
 */
package com.example.sjq_zyzfwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sjq_zyzfw.R;
import com.example.sjq_zyzfwa.adapter.MyApplication;
import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.bean.VolunteersDetails;
import com.example.sjq_zyzfwa.utils.AdjustScreenBrightnessUtils;
import com.example.sjq_zyzfwa.utils.Constants;
import com.example.sjq_zyzfwa.utils.SQLiteHelper;
import com.google.gson.Gson;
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
 * Field state is shared between Initialization, the response handler and the click listeners.
 * serviceID, serviceName and messageId come from the Intent once, userID and userType come from
 * the application object, and receiveUserId is overwritten by each tap before it is sent or
 * returned.
 */
@SuppressLint("ShowToast")
public class SelectVolunteerActivity extends Activity {


    private LinearLayout cannel;
    /**
     * Spinner overlay, whose visibility changes only through handler codes 1 (show) and 0 (hide).
     */
    private RelativeLayout progressDialog;
    /**
     * gv_volunteerCaptainList is filled in every mode. gv_volunteerList is filled only in mode 2
     * and is hidden in every other mode.
     */
    private GridView gv_volunteerList, gv_volunteerCaptainList;
    private String serviceName;
    private String serviceID;

    /**
     * A null messageId means pick-and-return mode. A non-null one means a tap forwards that
     * message to the chosen person.
     */
    private String messageId;
    private String userID;
    /**
     * Id of the most recently tapped entry, written by both grid listeners.
     */
    private String receiveUserId;

    private Context mContext;
    /**
     * Save overwrites newsid and name for each cached entry, so after a save they hold the last
     * entry's id and name.
     */
    private String newsid;
    private String name;
    /**
     * Raw "all" extra, where the value 2 selects the two-grid mode. It must be null or a decimal
     * integer string, because Integer.parseInt throws NumberFormatException otherwise.
     */
    private String stringExtra;

    /**
     * No-data text, shown by handler code 3 when the list is empty or the response cannot be
     * handled.
     */
    private TextView no_type;
    private TextView tv_volunteer, tv_captain;
    /**
     * Sent with each forward request as its userType parameter.
     */
    private String userType;

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialization runs, because its findViewById calls look
        // views up in this layout.
        setContentView(R.layout.volunteerlist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 初始化控件
        Initialization();

        // Registered after Initialization because cannel is only assigned there.
        cannel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View paramView) {

                SelectVolunteerActivity.this.finish();

            }
        });

    }

    private void Initialization() {
        mContext = this;
        Intent intent = getIntent();
        // 设置屏幕亮度
        int tHEPROGRESSOF = Constants.THEPROGRESSOF;
        // Applies the shared brightness level from Constants to this window.
        // ServiceDetailsActivity makes the same call.
        AdjustScreenBrightnessUtils.setScreenLight(tHEPROGRESSOF, SelectVolunteerActivity.this);

        // 服务名称和服务ID
        serviceName = intent.getStringExtra("ServiceName");
        serviceID = intent.getStringExtra("ServiceID");
        // 消息ID
        messageId = intent.getStringExtra("messageId");

        stringExtra = intent.getStringExtra("all");

        // 当前用户ID
        application = (MyApplication) this.getApplication();
        // The caller's own id, compared later with each tapped id to refuse self-selection.
        userID = application.getId();
        userType = application.getUserType();

		/**
         * 查找资源ID
		 */
        progressDialog = (RelativeLayout) findViewById(R.id.progressDialog);
        gv_volunteerList = (GridView) findViewById(R.id.gv_volunteerList);
        gv_volunteerCaptainList = (GridView) findViewById(R.id.gv_volunteerCaptainList);
        cannel = (LinearLayout) findViewById(R.id.cannel1);
        no_type = (TextView) findViewById(R.id.no_type);
        tv_volunteer = (TextView) findViewById(R.id.tv_volunteer);
        tv_captain = (TextView) findViewById(R.id.tv_captain);

        // This local parseInt shadows the field of the same name, and
        // GetSelectVolunteerDateAndHandle sets the field again from the same extra. A null extra
        // leaves 0, which selects the single-grid layout.
        int parseInt = 0;
        if (stringExtra != null) {
            parseInt = Integer.parseInt(stringExtra);
        }
        // Mode 2 shows both headings and the volunteer grid. Any other value, such as 0 from a
        // null extra or 1, hides them and leaves only the captain grid visible.
        if (parseInt == 2) {
            tv_volunteer.setVisibility(View.VISIBLE);
            tv_captain.setVisibility(View.VISIBLE);
            gv_volunteerList.setVisibility(View.VISIBLE);
        } else {
            tv_volunteer.setVisibility(View.GONE);
            tv_captain.setVisibility(View.GONE);
            gv_volunteerList.setVisibility(View.GONE);
        }
        // no_type starts hidden, and code 3 reveals it if the list turns out empty.
        no_type.setVisibility(View.GONE);
        // The spinner is shown now and hidden after 5000 ms even if no response has arrived. A
        // response that arrives earlier hides it with its own code 0, and the delayed code 0 then
        // just sets GONE again.
        handler.sendMessage(handler.obtainMessage(1));
        handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
        GetSelectVolunteerDateAndHandle(serviceName, serviceID);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread. Codes: 0 hides the spinner, 1 shows it, 2 finishes the screen and 3 shows the
     * no-data view. Any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setVisibility(View.GONE);
                    break;
                case 1:
                    progressDialog.setVisibility(View.VISIBLE);
                    break;
                case 2:


                    SelectVolunteerActivity.this.finish();


                    break;
                // Hides both headings but leaves gv_volunteerList at the visibility Initialization
                // gave it.
                case 3:
                    no_type.setVisibility(View.VISIBLE);
                    tv_volunteer.setVisibility(View.GONE);
                    tv_captain.setVisibility(View.GONE);
                    break;
            }
        }

    };
    /**
     * Mode read by the response handler and its loop. It is set before the request starts, so the
     * callbacks see its final value.
     */
    int parseInt = 0;

    private void GetSelectVolunteerDateAndHandle(String ServiceName,
                                                 String ServiceID) {

        if (stringExtra != null) {
            parseInt = Integer.parseInt(stringExtra);
        }
        String urlStr;
        // Mode 2 queries ASKEDTHEVOLUNTEERS and any other mode queries VOLUNTEERS_QUERY. The
        // service id is appended directly, so a ServiceID of "15" gives the constant followed by
        // 15.
        if (parseInt == 2) {
            urlStr = Constants.ASKEDTHEVOLUNTEERS + ServiceID;
        } else {
            urlStr = Constants.VOLUNTEERS_QUERY + ServiceID;
        }
        System.out.println("======类型地址==志愿者=" + urlStr);
        // Each call uses a new client. loopj delivers onSuccess and onFailure on the thread that
        // started the request, here the main thread, so the callbacks touch views directly.
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
                super.onSuccess(statusCode, heads, bytes);
                try {
                    // The body is decoded as UTF-8. A null body, bad JSON or any later exception
                    // falls into the catch below, which hides the spinner and shows the no-data
                    // view.
                    String result = new String(bytes, "UTF-8");
                    System.out.println(result);
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs in order to build VolunteersDetails objects rather than plain maps.
                    Type type = new TypeToken<BasicResult<List<VolunteersDetails>>>() {
                    }.getType();
                    BasicResult<List<VolunteersDetails>> volunteerDetailsList = gson
                            .fromJson(result, type);

                    // getResult() may be null. It is saved only when present, and a null or empty
                    // list shows the "no data" text.
                    List<VolunteersDetails> volunteerDetailsListData = volunteerDetailsList
                            .getResult();
                    System.out.println("===========选择志愿者===="
                            + volunteerDetailsListData);

                    // 把数据保存至本地数据库
                    if (volunteerDetailsListData != null) {
                        // Caching happens before the emptiness check, so a full list is stored
                        // even if building the grids later throws.
                        Save(volunteerDetailsListData);
                    }

                    // Both lists are final so the click listeners can read them. Each map's index
                    // equals its grid position, because each adapter is built from the same list
                    // its listener indexes.
                    final List<Map<String, Object>> volunteerList = new ArrayList<Map<String, Object>>();
                    final List<Map<String, Object>> volunteerCaptainList = new ArrayList<Map<String, Object>>();
                    if (volunteerDetailsListData != null
                            && volunteerDetailsListData.size() > 0) {

                        no_type.setVisibility(View.GONE);
                        for (int i = 0; i < volunteerDetailsListData
                                .size(); i++) {

                            HashMap<String, Object> volunteerMap = new HashMap<String, Object>();
                            HashMap<String, Object> volunteerCaptainMap = new HashMap<String, Object>();

                            System.out
                                    .println("=========区别==="
                                            + volunteerDetailsListData
                                            .get(i).getId());

                            // In mode 2, roleType must parse as an integer. Values 11, 13 and 15
                            // go to the captain grid and any other value goes to the volunteer
                            // grid, both labelled with the real name. A non-numeric roleType
                            // throws, and the catch then shows the no-data view.
                            if (parseInt == 2) {
                                String roleType = volunteerDetailsListData
                                        .get(i).getRoleType();
                                int roleTypeInt = Integer.parseInt(roleType);
                                if (roleTypeInt == 11 || roleTypeInt == 13
                                        || roleTypeInt == 15) {
                                    volunteerCaptainMap.put(
                                            "volunteerCaptainName",
                                            volunteerDetailsListData.get(i)
                                                    .getRealName());
                                    volunteerCaptainMap.put("VolunteerId",
                                            volunteerDetailsListData.get(i)
                                                    .getId());
                                    volunteerCaptainList.add(volunteerCaptainMap);
                                } else {
                                    volunteerMap.put(
                                            "volunteerName",
                                            volunteerDetailsListData.get(i)
                                                    .getRealName());
                                    volunteerMap.put("VolunteerId",
                                            volunteerDetailsListData.get(i)
                                                    .getId());
                                    volunteerList.add(volunteerMap);

                                }

                            } else {
                                // Outside mode 2, every entry goes to the captain grid and is
                                // labelled with getName rather than getRealName.
                                volunteerCaptainMap.put("volunteerCaptainName",
                                        volunteerDetailsListData.get(i)
                                                .getName());
                                volunteerCaptainMap.put("VolunteerId",
                                        volunteerDetailsListData.get(i)
                                                .getId());
                                volunteerCaptainList.add(volunteerCaptainMap);
                            }

                        }
                        // Each adapter binds one key to one TextView. VolunteerId stays in the map
                        // for the listeners but is not displayed.
                        SimpleAdapter volunteerCaptainListAdapter = new SimpleAdapter(
                                SelectVolunteerActivity.this, volunteerCaptainList,
                                R.layout.list_volunteercaptain,
                                new String[]{"volunteerCaptainName"},
                                new int[]{R.id.tv_volunteercaptainname});
                        gv_volunteerCaptainList
                                .setAdapter(volunteerCaptainListAdapter);

                        SimpleAdapter volunteerListAdapter = new SimpleAdapter(
                                SelectVolunteerActivity.this, volunteerList,
                                R.layout.list_volunteer,
                                new String[]{"volunteerName"},
                                new int[]{R.id.tv_volunteername});
                        gv_volunteerList.setAdapter(volunteerListAdapter);

                        handler.sendMessage(handler.obtainMessage(0));
                        // 志愿者监听
                        gv_volunteerList
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> paramAdapterView,
                                                            View paramView, int paramInt, long paramLong) {
                                        // The spinner stays up for the forward request. The
                                        // self-tap branch hides it again, and the return branch
                                        // finishes the screen.
                                        handler.sendMessage(handler.obtainMessage(1));

                                        // String.valueOf turns the stored id into text. A null id
                                        // becomes the string "null".
                                        receiveUserId = String
                                                .valueOf(volunteerList.get(
                                                        paramInt).get(
                                                        "VolunteerId"));
                                        Log.e("userID:", userID);
                                        Log.e("receiveUserId", receiveUserId);

                                        // A tap on one's own entry only hides the spinner and
                                        // shows a toast, so nothing is sent or returned.
                                        if (userID.equals(receiveUserId)) {
                                            handler.sendMessage(handler.obtainMessage(0));
                                            Toast.makeText(
                                                    SelectVolunteerActivity.this, "不能呼叫自己", Toast.LENGTH_SHORT).show();
                                        } else {

                                            System.out.println("=====syssyssys==="
                                                    + messageId);
                                            // With a message id, the pick is forwarded and the
                                            // screen stays open until showDeital decides. Without
                                            // one, the choice goes back to the caller.
                                            if (messageId != null) {
                                                PostCallVolunteerServiceData(
                                                        messageId, userID,
                                                        receiveUserId,
                                                        userType);
                                            } else {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("ServiceID",
                                                        serviceID);
                                                bundle.putString("ServiceName",
                                                        serviceName);
                                                bundle.putString("ReceiveUserId",
                                                        receiveUserId);
                                                // IsVolunteer is true for picks from both grids, so
                                                // this flag does not tell a captain pick from a
                                                // volunteer pick.
                                                bundle.putBoolean("IsVolunteer", true);
                                                intent.putExtras(bundle);
                                                // The bundle reaches the caller's onActivityResult
                                                // only if the caller started this screen for a
                                                // result.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }

                                        }
                                    }
                                });

                        // Captain taps, like volunteer taps, forward the message when a messageId is
                        // present and otherwise return the pick to the caller.
                        gv_volunteerCaptainList
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> paramAdapterView,
                                                            View paramView, int paramInt, long paramLong) {
                                        handler.sendMessage(handler.obtainMessage(1));
                                        receiveUserId = String
                                                .valueOf(volunteerCaptainList
                                                        .get(paramInt)
                                                        .get("VolunteerId"));
                                        System.out.println("====选择志愿者=VolunteerId=="
                                                + receiveUserId);

                                        if (userID.equals(receiveUserId)) {
                                            handler.sendMessage(handler.obtainMessage(0));
                                            Toast.makeText(
                                                    SelectVolunteerActivity.this, "不能呼叫自己", Toast.LENGTH_SHORT).show();
                                        } else if (messageId != null) {
                                            PostCallVolunteerServiceData(messageId, userID, receiveUserId, userType);
                                        } else {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ServiceID",
                                                    serviceID);
                                            bundle.putString("ServiceName",
                                                    serviceName);
                                            bundle.putString("ReceiveUserId",
                                                    receiveUserId);
                                            bundle.putBoolean("IsVolunteer", true);
                                            intent.putExtras(bundle);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });

                    } else {
                        // A null or empty result hides the spinner, then shows the no-data text.
                        handler.sendMessage(handler.obtainMessage(0));
                        handler.sendMessage(handler.obtainMessage(3));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(0));
                    handler.sendMessage(handler.obtainMessage(3));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] heads, byte[] bytes,
                                  Throwable e) {
                super.onFailure(statusCode, heads, bytes, e);
                // A network failure keeps the screen open with a toast, and the no-data view is
                // not shown.
                Toast.makeText(SelectVolunteerActivity.this, "请保持网络顺畅", Toast.LENGTH_SHORT).show();
                handler.sendMessage(handler.obtainMessage(0));
            }
        };

        client.get(urlStr, rd);

    }

    /**
     * Sends the chosen person for a pending message in one GET. For example, serveRequestId 7,
     * sharerId 3, selectedId 9 and userType 1 give CAPTAINFORWARDMESSAGE followed by
     * serveRequestId=7&sharerId=3&selectedId=9&userType=1. The response goes to showDeital, and
     * any failure only hides the spinner, leaving the screen open for another tap.
     */
    public void PostCallVolunteerServiceData(String serveRequestId, String sharerId,
                                             String selectedId, String userType) {

        String url = Constants.CAPTAINFORWARDMESSAGE;
        url += "serveRequestId=" + serveRequestId + "&" + "sharerId=" + sharerId + "&"
                + "selectedId=" + selectedId + "&" + "userType=" + userType;


        System.out.println("============转发地址======="+url);

        AsyncHttpClient client = new AsyncHttpClient();

        AsyncHttpResponseHandler rd = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
                super.onSuccess(statusCode, heads, bytes);

                try {
                    String result = new String(bytes, "UTF-8");
                    System.out.println("==========resultresult==="+result);
                    Gson gson = new Gson();
                    // The response is typed as BasicResult<String>, and showDeital reads only its
                    // status.
                    Type type = new TypeToken<BasicResult<String>>() {
                    }.getType();
                    BasicResult<String> dd = gson.fromJson(result, type);

                    showDeital(dd);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An encoding or parse failure is caught here. It hides the spinner and keeps
                    // the screen open.
                    handler.sendMessage(handler.obtainMessage(0));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] heads, byte[] bytes,
                                  Throwable e) {
                super.onFailure(statusCode, heads, bytes, e);
                // A failed request shows no toast, unlike a forward the server refuses in
                // showDeital.
                handler.sendMessage(handler.obtainMessage(0));
            }
        };

        client.get(url, rd);

    }


    /**
     * 保存数据切换至本地数据库
     */
    public void Save(List<VolunteersDetails> list) {

        // Each entry becomes one row, with USERID taken from getId and RealName taken from
        // getName. An empty list writes nothing.
        for (VolunteersDetails lists : list) {
            newsid = lists.getId();

            name = lists.getName();

            ContentValues values = new ContentValues();
            values.put("USERID", newsid);
            values.put("RealName", name);
            SQLiteHelper.Save(values, "SelectVolunteers", this.mContext);

            System.out.println("========服务类型本地数据库成功====" + values);
        }

    }

    /**
     * A forward the server refuses hides the spinner and keeps the screen open for another pick.
     * Otherwise the screen closes 500 ms later, with the spinner still shown from the tap.
     */
    private void showDeital(BasicResult<String> dd) {
        if (dd == null || dd.getStatus() != 1) {
            handler.sendMessage(handler.obtainMessage(0));
            Toast.makeText(mContext, "转发失败", Toast.LENGTH_SHORT).show();
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(2), 500);
    }

}
