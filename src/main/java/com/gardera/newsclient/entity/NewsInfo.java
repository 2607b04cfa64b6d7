/*
 * Plain holder for one news item, filled through setters and read by list adapters. It keeps a
 * full title and a separate short title. The adapter in this package shows the short one and falls
 * back to the full title. Whether the description and image URL are empty decides which row layout
 * that adapter uses.
 */
package com.gardera.newsclient.entity;

public class NewsInfo {
 
	/**
	 * Serves as the adapter's row id.
	 */
	private int newsId;
	private String newsTitle;
	private String newsBrTitle;
	private String newsDate;
	private String newsDescrption;
	private String newsUrls; 
	private String newsDetailUrl;
	/**
	 * A string flag, not a boolean; its values are not checked here.
	 */
	private String isComment;
	private int newsType;
	public String getNewsBrTitle() {
		return newsBrTitle;
	}
	public void setNewsBrTitle(String newsBrTitle) {
		this.newsBrTitle = newsBrTitle;
	}
	public int getNewsType() {
		return newsType;
	}
	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getNewsDate() {
		return newsDate;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	public int getNewsId() {
		return newsId;
	}
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getNewsDescrption() {
		return newsDescrption;
	}
	public void setNewsDescrption(String newsDescrption) {
		this.newsDescrption = newsDescrption;
	}
	public String getNewsUrls() {
		return newsUrls;
	}
	public void setNewsUrls(String newsUrls) {
		this.newsUrls = newsUrls;
	}
	public String getNewsDetailUrl() {
		return newsDetailUrl;
	}
	public void setNewsDetailUrl(String newsDetailUrl) {
		this.newsDetailUrl = newsDetailUrl;
	}

}
