/*
 * A TopicOneAdapter under another name: its constructor passes the string list and context
 * straight to it.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;

import java.util.List;

/**
 * 业务分类列表（"id;名称;地址"），与 TopicOneAdapter 相同
 */
public class MyBusinessAdapter extends TopicOneAdapter {

	public MyBusinessAdapter(List<String> list, Context context) {
		super(list, context);
	}
}
