// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; sign-in is not rebuilt.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
