// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; see UMediaObject.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMediaObject;

public class WeiXinShareContent extends UMediaObject {
}
