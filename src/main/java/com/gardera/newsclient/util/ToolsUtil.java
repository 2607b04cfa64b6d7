/*
 * Holds process-wide UI and navigation state in static fields, read and written through plain
 * static getters and setters. It also classifies the current network connection. Values last only
 * as long as the process. Many fields are public as well as having accessors, so both routes
 * change the same field. getNetState prefers Wi-Fi: it returns NETWORN_WIFI when Wi-Fi is
 * connected or connecting, otherwise NETWORN_MOBILE for a connected or connecting mobile network,
 * and NETWORN_NONE in every other case.
 */
package com.gardera.newsclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.gardera.newsclient.entity.NewsInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolsUtil {
	
	/**   当前换肤的颜色   **/
	public static int CURRENT_SKIN =5 ;
	/**   标签页的当前页码   **/
	public static int CURRENT_PAGE =0 ;
	/**   封装的标签值   **/
	private static  HashMap<String,Integer> LableValue ;
	
	/**  是否从照片点击进来, 点击进来 更改 用于 tabfglabnoview 视频 **/
	private static boolean isComeFromPageChage = false;
	
	/**
	 * Private and reached only through setComeFromPageChange2 and isComeFromPageChange2; it is
	 * separate from isComeFromPageChage above.
	 */
	private static boolean isComeFromPageChange2 = false;
	
	// 网络连接类型：NONE 为无网络状态
	public static final int NETWORN_NONE = 0;
	// 网络连接类型：WIFI
	public static final int NETWORN_WIFI = 1;
	// 网络连接类型：移动网络
	public static final int NETWORN_MOBILE = 2;
	
	/**
	 * 判断网络连接类型  <br>
	 * Parameters:  Context  <br>
	 * return:  int  <br>
	 */
	public static int getNetState(Context context) {
		// Starts at NETWORN_NONE, so a device with neither network connected or connecting gets 0.
		int netType = ToolsUtil.NETWORN_NONE;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing Wi-Fi entry becomes a null state, which matches neither state constant and
		// sends control to the mobile check.
		android.net.NetworkInfo.State wifiState = wifiNetInfo == null ? null : wifiNetInfo.getState();
		// CONNECTING counts as connected, so a Wi-Fi link still being set up already yields 1.
		if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			netType = ToolsUtil.NETWORN_WIFI;
		} else {
			// The device may have no mobile network type. getNetworkInfo returns null for a type
			// the device lacks.
			NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			android.net.NetworkInfo.State mobileState = mobileNetInfo == null ? null : mobileNetInfo.getState();
			// Reached only when Wi-Fi is absent or neither connected nor connecting; for example,
			// Wi-Fi DISCONNECTED with mobile CONNECTED gives 2.
			if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
				netType = ToolsUtil.NETWORN_MOBILE;
			}
		}
		// Result is 0, 1 or 2, one of the NETWORN constants.
		return netType;
	}
	
	 /**  判断是否为 推送进入 **/
	private static boolean isComeFromMore = false;

	/**  点击泡到底头 所用的 **/
	public static String newsUrl;
	/**
	 * Private and reached only through getSerachName and setSerachName.
	 */
	private static String serachName;
	private static ArrayList<NewsInfo>  picInfoList;
	/**  第一次进入界面的时候用 **/
	private static String saveBackState;
	/**  换页的 返回标识 **/
	private static boolean isComeFromBack = false;
	/**  标签名字 **/
	public static String lableName;
	/******************************************/
	/** 推送接口 点击跳转 新增修改参数 **/
	/******************************************/
	/** 新闻标题 **/
	public static String newsTitle;
	/** 模块名称 Module and smallModule 名称 **/
	public static String moduleName;
	/** 新闻栏目名称 **/
	public static String newsTitleName;
	/** 模块Id **/ 
	public static int smallModuleId;
	/** 页码 **/
	public static int requestId;
	/** 大模块ID **/
	public static int sId;
	
	/** 点击推送 某条新闻看完新闻再返回 不退出到 后台而新闻不显示 就加了此变量**/
	public static int isChildNodeId;
	/**   第一版导航的两个详细操作 **/
	
	public static boolean isComeFromDaoHang ;
	
	/**   回删除 组图 页面用View 设置为透明 **/
	public static View mView;
	
	/**
	 * Each isComeFromDaoHang flag is public and also has a static getter and setter that act on
	 * the same field; all start false.
	 */
	public static boolean isComeFromDaoHangBuss;
	
	public static boolean isComeFromDaoHangGov;
	
	public static boolean isComeFromDaoHangLaw;
	
	public static boolean isComeFromDaoHangPic;
	
	public static boolean isComeFromDaoHangTop;

	/**
	 * No getter or setter is declared for this flag, unlike the flags above it.
	 */
	public static boolean isSettingUse;

	/**
	 * Accessors from here on only read or assign their static field; none validates or converts
	 * its value.
	 */
	public static int getIsChildNodeId() {
		return isChildNodeId;
	}

	public static void setIsChildNodeId(int isChildNodeId) {
		ToolsUtil.isChildNodeId = isChildNodeId;
	}

	/**
	 * requestId is public too, so assigning it directly has the same effect as this setter; the
	 * same holds for sId.
	 */
	public static int getRequestId() {
		return requestId;
	}

	public static void setRequestId(int requestId) {
		ToolsUtil.requestId = requestId;
	}

	public static int getsId() {
		return sId;
	}

	public static void setsId(int sId) {
		ToolsUtil.sId = sId;
	}

	public static String getNewsTitleName() {
		return newsTitleName;
	}

	public static void setNewsTitleName(String newsTitleName) {
		ToolsUtil.newsTitleName = newsTitleName;
	}

	public static String getModuleName() {
		return moduleName;
	}
	
	public static void setModuleName(String moduleName) {
		ToolsUtil.moduleName = moduleName;
	}

	public static String getNewsTitle() {
		return newsTitle;
	}

	public static void setNewsTitle(String newsTitle) {
		ToolsUtil.newsTitle = newsTitle;
	}

	public static String getNewsUrl() {
		return newsUrl;
	}

	public static void setNewsUrl(String newsUrl) {
		ToolsUtil.newsUrl = newsUrl;
	}

	public static String getSerachName() {
		return serachName;
	}

	public static void setSerachName(String serachName) {
		ToolsUtil.serachName = serachName;
	}

	public static ArrayList<NewsInfo> getPicInfoList() {
		return picInfoList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getPicInfoList.
	 */
	public static void setPicInfoList(ArrayList<NewsInfo> picInfoList) {
		ToolsUtil.picInfoList = picInfoList;
	}

	public static String getSaveBackState() {
		return saveBackState;
	}

	public static void setSaveBackState(String saveBackState) {
		ToolsUtil.saveBackState = saveBackState;
	}

	/**
	 * Reads the private isComeFromBack flag, which stays false until setComeFromBack is called.
	 */
	public static boolean isComeFromBack() {
		return isComeFromBack;
	}

	public static void setComeFromBack(boolean isComeFromBack) {
		ToolsUtil.isComeFromBack = isComeFromBack;
	}

	public static String getLableName() {
		return lableName;
	}

	public static void setLableName(String lableName) {
		ToolsUtil.lableName = lableName;
	}

	/**
	 * Returns the shared map object itself, so changes made through it change the stored value; it
	 * is null until setLableValue is called.
	 */
	public static HashMap<String, Integer> getLableValue() {
		return LableValue;
	}

	public static void setLableValue(HashMap<String, Integer> lableValue) {
		LableValue = lableValue;
	}

	public static int getSmallModuleId() {
		return smallModuleId;
	}

	public static void setSmallModuleId(int smallModuleId) {
		ToolsUtil.smallModuleId = smallModuleId;
	}

	/**
	 * isComeFromMore is private, starts false and changes only through setComeFromMore.
	 */
	public static boolean isComeFromMore() {
		return isComeFromMore;
	}

	public static void  setComeFromMore(boolean isComeFromMore) {
		ToolsUtil.isComeFromMore = isComeFromMore;
	}

	public static View getmView() {
		return mView;
	}

	public static void setmView(View mView) {
		ToolsUtil.mView = mView;
	}

	/**
	 * Reads the field that setComeFromPageChage writes.
	 */
	public static boolean isComeFromPageChange() {
		return isComeFromPageChage;
	}

	public static void setComeFromPageChage(boolean isComeFromPageChage) {
		ToolsUtil.isComeFromPageChage = isComeFromPageChage;
	}

	public static boolean isComeFromPageChange2() {
		return isComeFromPageChange2;
	}

	public static void setComeFromPageChange2(boolean isComeFromPageChange2) {
		ToolsUtil.isComeFromPageChange2 = isComeFromPageChange2;
	}
	
	/**
	 * Reads the public isComeFromDaoHang field, which defaults to false until assigned.
	 */
	public static boolean isComeFromDaoHang() {
		return isComeFromDaoHang;
	}

	public static void setComeFromDaoHang(boolean isComeFromDaoHang) {
		ToolsUtil.isComeFromDaoHang = isComeFromDaoHang;
	}

	public static boolean isComeFromDaoHangBuss() {
		return isComeFromDaoHangBuss;
	}

	public static void setComeFromDaoHangBuss(boolean isComeFromDaoHangBuss) {
		ToolsUtil.isComeFromDaoHangBuss = isComeFromDaoHangBuss;
	}
	public static boolean isComeFromDaoHangGov() {
		return isComeFromDaoHangGov;
	}

	public static void setComeFromDaoHangGov(boolean isComeFromDaoHangGov) {
		ToolsUtil.isComeFromDaoHangGov = isComeFromDaoHangGov;
	}
	
	public static boolean isComeFromDaoHangLaw() {
		return isComeFromDaoHangLaw;
	}

	public static void setComeFromDaoHangLaw(boolean isComeFromDaoHangLaw) {
		ToolsUtil.isComeFromDaoHangLaw = isComeFromDaoHangLaw;
	}
	
	public static boolean isComeFromDaoHangPic() {
		return isComeFromDaoHangPic;
	}

	public static void setComeFromDaoHangPic(boolean isComeFromDaoHangPic) {
		ToolsUtil.isComeFromDaoHangPic = isComeFromDaoHangPic;
	}
	public static boolean isComeFromDaoHangTop() {
		return isComeFromDaoHangTop;
	}

	public static void setComeFromDaoHangTop(boolean isComeFromDaoHangTop) {
		ToolsUtil.isComeFromDaoHangTop = isComeFromDaoHangTop;
	}
}
