/*
 * Runs one Apache HttpClient request on a client got from HttpRequestUtil.newInstance and hands
 * back the raw response, throwing IOException on network failure.
 */
package com.gardera.newsclient.http;

import android.content.Context;

import com.gardera.newsclient.util.HttpRequestUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 执行网络请求（每次一个带超时设置的新客户端，可在多个线程中同时使用）
 */
public class HttpManager {

	public static HttpResponse execute(Context context, HttpUriRequest request)
			throws IOException {
		return HttpRequestUtil.newInstance().execute(request);
	}
}
