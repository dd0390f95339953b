// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; an image address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}
}
