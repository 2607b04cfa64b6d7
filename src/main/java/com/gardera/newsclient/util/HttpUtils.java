/*
 * Builds a GET, or a POST with UTF-8 form-encoded params, runs it through HttpManager and returns
 * the response entity without checking the status code.
 */
package com.gardera.newsclient.util;

import com.gardera.newsclient.http.HttpManager;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 按请求方式取得网络数据实体
 */
public class HttpUtils {

	public static final int METHOD_GET = 0x01;

	public static HttpEntity getEntity(String url, List<NameValuePair> params,
			int method) throws IOException {
		HttpUriRequest request;
		// Any method value other than METHOD_GET makes a POST; a GET ignores params.
		if (method == METHOD_GET) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		}
		return HttpManager.execute(null, request).getEntity();
	}
}
