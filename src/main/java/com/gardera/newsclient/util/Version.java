/*
 * Plain holder for an update entry: version code, message and download address, each a string
 * filled through the setters.
 */
package com.gardera.newsclient.util;

/**
 * 版本信息（new_version.xml）
 */
public class Version {

	private String versioncode;
	private String msg;
	private String url;

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
