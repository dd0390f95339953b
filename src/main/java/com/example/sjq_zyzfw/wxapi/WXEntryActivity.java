/*
 * Reuses WXCallbackActivity's behaviour unchanged, declaring no members of its own.
 */
package com.example.sjq_zyzfw.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
