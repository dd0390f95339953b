/*
 * Keeps the logged-in user's fields and the chart images in memory, where activities read and
 * write them through getApplication(). onCreate sets up the shared ImageLoader once, before any
 * activity starts, so other code can call ImageLoader.getInstance() without its own init. Nothing
 * here writes to storage, so every value is lost when the process ends.
 */
package com.example.sjq_zyzfwa.adapter;

import java.util.List;
import java.util.Map;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存登录用户的信息和图表图片，启动时初始化图片加载器。
 * 未登录时 getId() 为 null。
 */
public class MyApplication extends Application {
	private String id;// 用户ID
	private String userType;// 用户类型
	private String userName;// 用户名
	private String captain;// 是否队长
	private String phone;// 电话
	private String imageUrl;// 头像地址
	private String roletype;// 角色类型
	private boolean isNeedFresh = false;// 工时列表是否需要刷新
	/**
	 * This holds a strong reference, so the bitmap stays in memory until it is replaced or set to
	 * null.
	 */
	private Bitmap bp;// 当前图表图片
	private List<Map<String, Object>> bitmapList;// 图表图片集合

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化图片加载器
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getId() {
		return id;
	}

	/**
	 * Passing null puts the app back into the logged-out state that callers of getId() check for.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCaptain() {
		return captain;
	}

	public void setCaptain(String captain) {
		this.captain = captain;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRoletype() {
		return roletype;
	}

	public void setRoletype(String roletype) {
		this.roletype = roletype;
	}

	public boolean getIsNeedFresh() {
		return isNeedFresh;
	}

	public void setIsNeedFresh(boolean isNeedFresh) {
		this.isNeedFresh = isNeedFresh;
	}

	public Bitmap getBp() {
		return bp;
	}

	public void setBp(Bitmap bp) {
		this.bp = bp;
	}

	public List<Map<String, Object>> getBitmapList() {
		return bitmapList;
	}

	public void setBitmapList(List<Map<String, Object>> bitmapList) {
		this.bitmapList = bitmapList;
	}
}
