// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls;
// the social networks are not rebuilt, openShare sends what the app set as an ACTION_SEND intent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			private final SocializeConfig config = new SocializeConfig();
			private UMediaObject media;

			public SocializeConfig getConfig() {
				return config;
			}

			public void setShareMedia(UMediaObject media) {
				this.media = media;
			}

			public void openShare(Activity activity, boolean forceShowDialog) {
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
				if (media != null) {
					send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
					send.putExtra(Intent.EXTRA_TEXT, media.getShareContent() + " " + media.getTargetUrl());
				}
				activity.startActivity(send);
			}
		};
	}
}
