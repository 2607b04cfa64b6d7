/*
 * Holds the service base addresses the client builds its requests on, plus the package file name
 * and the version-check address. The endpoints are public static and not final, so they can be
 * reassigned at runtime. NEWS and GET_DIVIDE_WORK_GOV hold the same address.
 */
package com.gardera.newsclient.util;

/**
 * 类   名：HttpUrls
 * 功   能：连接网络URL
 */
public class HttpUrls {

	// 主要展示的新闻类表
	public static String  NEWS =  "http://www.news-portal.example:6868/SXWebApp.WCF.SV/SXNews.svc/";
	/**   登录  **/
	public static String BASE_URL = "http://www.news-portal.example:6868/SXWebApp.WCF.SV/Authorize.svc/";
	/** 我的评论   评论列表点击 **/
	public static String GET_NEWS_COMMENT = "http://www.news-portal.example:6868/SXWebApp.WCF.SV/SXComments.svc/";
	/** 分工工作 **/
	public static String GET_DIVIDE_WORK = "http://www.news-portal.example:6868/SXWebApp.WCF.SV/SXNewClass.svc/";//(返回系统的分工工作)
	/** 分工工作 新闻 **/
	public static String GET_DIVIDE_WORK_GOV = "http://www.news-portal.example:6868/SXWebApp.WCF.SV/SXNews.svc/";//(返回系统的分工工作新闻)
	
	/** 推送 请求 **/
	public static String REQUEST_PUSH ="http://www.news-portal.example:6868/SXWebApp.WCF.SV/SXDoSend.svc/";
	
	/**
	 * Search service base address, on the same host and port 6868 as the other service endpoints.
	 */
	public static String REQUEST_SEARCH = "http://www.news-portal.example:6868/SXWebApp.WCF.SV/Search.svc/";
	
	public static String AppName = "sxjskhd_v2.9.apk";
	
	/**
	 * Returns a fixed address on the host's default port, not port 6868 like the service
	 * endpoints.
	 */
	public static String CHECKVERSION()
	{
		return "http://www.news-portal.example/sxjswap/new_version.xml";
	}

	
}
