// Stand-in for Umeng share (com.umeng.socialize, served by no registry): only the members the app calls; sign-in is not rebuilt.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
