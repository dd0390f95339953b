package com.example.sjq_zyzfwa.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 分享微信回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
