// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; the platform list is not kept.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
