// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN
}
