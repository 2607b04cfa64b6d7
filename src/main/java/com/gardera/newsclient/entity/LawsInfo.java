/*
 * Plain holder for one law entry: a numeric id and string title, date, image URL and detail URL.
 * Each field has a getter and setter with no validation. The date is a string, so no format is
 * checked or parsed here.
 */
package com.gardera.newsclient.entity;

public class LawsInfo {
	public int getLawsId() {
		return lawsId;
	}
	public void setLawsId(int lawsId) {
		this.lawsId = lawsId;
	}
	public String getLawsTitle() {
		return lawsTitle;
	}
	public void setLawsTitle(String lawsTitle) {
		this.lawsTitle = lawsTitle;
	}
	public String getLawsDate() {
		return lawsDate;
	}
	public void setLawsDate(String lawsDate) {
		this.lawsDate = lawsDate;
	}
	public String getLawsUrls() {
		return lawsUrls;
	}
	public void setLawsUrls(String lawsUrls) {
		this.lawsUrls = lawsUrls;
	}
	public String getLawsDetailUrl() {
		return lawsDetailUrl;
	}
	public void setLawsDetailUrl(String lawsDetailUrl) {
		this.lawsDetailUrl = lawsDetailUrl;
	}
	private int lawsId;
	private String lawsTitle;
	private String lawsDate;
	private String lawsUrls;
	private String lawsDetailUrl;

}
