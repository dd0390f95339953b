// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; see UMServiceFactory.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
	SocializeConfig getConfig();

	void setShareMedia(UMediaObject media);

	void openShare(Activity activity, boolean forceShowDialog);
}
