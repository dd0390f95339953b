// Stand-in for Umeng share's WeChat callback screen (Umeng's SDK is served by no registry; share and
// sign-in are not rebuilt). A plain Activity, so the app's WXEntryActivity classes compile and start.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
