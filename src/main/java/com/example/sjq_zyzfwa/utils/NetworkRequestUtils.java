/*
 * Wraps the app's HTTP calls in two styles. An instance runs a GET on an AsyncTask and hands the
 * body, or an empty string, to the FromHttpListen set on it. The last started task is kept in a
 * static field so closeThread can cancel it, and each successful body is also stored in the static
 * resultStr. Two static helpers post praise and comment forms with AsyncHttpClient, parse the
 * reply as a BasicResult<String> with Gson, and react to its status with a toast, a flag in
 * Constants or a Handler message. Both helpers check for a user ID before sending anything.
 */
package com.example.sjq_zyzfwa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.example.sjq_zyzfwa.bean.BasicResult;
import com.example.sjq_zyzfwa.custom.CustomPromptDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.lang.reflect.Type;

@SuppressLint("ShowToast")
public class NetworkRequestUtils {
    /**
     * Holds only the most recently started task; each getUserFromHttp call overwrites it, so
     * earlier tasks can no longer be cancelled through closeThread.
     */
    static AsyncTask<String, Void, String> asyncTask;
    public FromHttpListen mFromHttpListen;
    /**
     * Static and never reset; holds the body of the most recent successful request, or "" if none
     * has succeeded.
     */
    private static String resultStr = "";

    /**
     * 异步请求url，结果通过FromHttpListen回调
     *
     * @param url
     */
    public void getUserFromHttp(String url) {

        try {

            // A fresh MyAsyncTask is built for each call because an AsyncTask instance can be
            // executed only once.
            asyncTask = new MyAsyncTask().execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback runs on the UI thread with the body, or "" if the request failed; its
     * return value is ignored.
     */
    public interface FromHttpListen {

        public abstract String onFromHttpListen(String resultStr);
    }

    /**
     * 开线程执行网络访问和接口回调
     */
    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = null;
            try {
                // Only the first URL is used; any further varargs are ignored.
                String urlStr = params[0];
                httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urlStr);
                HttpResponse response = httpClient.execute(httpGet);

                // Only a 200 response updates the shared result; any other status leaves it
                // unchanged. A 200 response returns its own body, which the callback of an earlier
                // reply can no longer reset to "" before it is returned.
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    // The assignment and the return share one value, so the listener and
                    // getResultStr see the same body, decoded as UTF-8.
                    return resultStr = StreamUtil.readString(response.getEntity().getContent(), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including the early return of a body, so the
                // client's connections are released each time.
                if (null != httpClient) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            // Reached for a non-200 status or any exception, so the listener receives "" and
            // cannot tell a failure from an empty 200 body.
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The listener field is read here, when the task completes, so it must be set by then;
            // a listener replaced mid-request receives this result.
            mFromHttpListen.onFromHttpListen(result);
        }

    }

    // getter and setter
    public FromHttpListen getmFromHttpListen() {
        return mFromHttpListen;
    }

    public void setmFromHttpListen(FromHttpListen mFromHttpListen) {
        this.mFromHttpListen = mFromHttpListen;
    }

    public static String getResultStr() {
        return resultStr;
    }

    public static void setResultStr(String resultStr) {
        NetworkRequestUtils.resultStr = resultStr;
    }

    /**
     * 关闭线程
     */
    public static void closeThread() {
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
        // listener is not notified. A task already marked cancelled keeps its handle non-null.
        if ((asyncTask != null) && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

    /**
     * 执行点赞相关信息的Request
     *
     * @param userID     用户标识
     * @param id         点赞内容Id
     * @param ObjectType 类型
     * @param mContext   上下文对象
     * @param url        点赞接口
     */
    public static void PostSomePraiseRequest(String userID, final String id, final String ObjectType, final Context mContext, String url) {
        // A null user ID means the user is not logged in, so only a toast is shown and nothing is
        // sent.
        if (userID != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("ObjectId", id);
            params.put("ObjectType", ObjectType);
            params.put("UserId", userID);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    error.printStackTrace();
                    Toast.makeText(mContext, "请求服务失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        String result = new String(responseBody, "UTF-8");
                        System.out.println(result);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass preserves the generic argument, so Gson
                        // builds a BasicResult<String> rather than a raw map.
                        Type type = new TypeToken<BasicResult<String>>() {
                        }.getType();
                        BasicResult<String> dd = gson.fromJson(result, type);
                        System.out.println("=======收藏===" + result);

                        // Only status 1 gives feedback; any other status ends silently. A null dd,
                        // which Gson returns for an empty body, throws here and lands in the
                        // catch.
                        switch (dd.getStatus()) {
                            case 1:
                                // Only a notice's praise (ObjectType "2") is added to its row on the organisation page.
                                if ("2".equals(ObjectType)) {
                                    // This method only ever sets the static flag to true and never
                                    // clears it.
                                    Constants.WHETHERPOINTPRAISE = true;
                                }
                                Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
                                break;
                        }

                    } catch (Exception e) {
                        // Decoding and parsing errors are only logged; the user sees no toast.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(mContext, "需要登录才能使用该功能哦！", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 评论提交信息
     *
     * @param userID     用户标识
     * @param id         信息关联id
     * @param ObjectType 信息类型
     * @param content    评论内容
     * @param mContext   上下文
     * @param url        接口源
     * @param handler    请求响应后的消息处理类
     */
    public static void PostUploadComments(String userID, final String id, final String ObjectType, final String content, final Context mContext,
                                          String url, final Handler handler) {
        if (userID != null) {
            // Only null is rejected; an empty string passes this check and is posted.
            if (content != null) {
                // The dialog opened here is closed on each path below: failure, every status case,
                // and a parse exception.
                CustomPromptDialog.sendComments(mContext);
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("ObjectId", id);
                params.put("ObjectType", ObjectType);
                params.put("CommentContent", content);
                params.put("UserId", userID);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        error.printStackTrace();
                        CustomPromptDialog.cancel();
                        Toast.makeText(mContext, "评论失败。。。", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String result = new String(responseBody, "UTF-8");
                            System.out.println(result);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BasicResult<String>>() {
                            }.getType();
                            BasicResult<String> dd = gson.fromJson(result, type);
                            System.out.println("==评论====" + dd);

                            switch (dd.getStatus()) {
                                case 1:
                                    // Message what 3 tells the caller's Handler that the comment
                                    // was accepted; the dialog is closed after the message is
                                    // queued.
                                    handler.sendMessage(handler.obtainMessage(3));
                                    CustomPromptDialog.cancel();
                                    break;
                                case -1:
                                    // Status -1 is the only refusal that gets its own toast; other
                                    // statuses other than 1 just close the dialog.
                                    Toast.makeText(mContext, "亲，评论失败啦！", Toast.LENGTH_SHORT).show();
                                    CustomPromptDialog.cancel();
                                    break;

                                default:
                                    CustomPromptDialog.cancel();
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomPromptDialog.cancel();
                        }
                    }
                });
            } else {
                Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "需要登录才能使用该功能哦！", Toast.LENGTH_SHORT).show();
        }

    }


}
