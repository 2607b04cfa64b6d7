/*
 * Adds nothing to TopicAdapter; the constructor forwards the news list and context unchanged.
 */
package com.gardera.newsclient.adapter;

import android.content.Context;

import com.gardera.newsclient.entity.NewsInfo;

import java.util.List;

/**
 * 专题新闻列表，与 TopicAdapter 相同
 */
public class TopicTwoAdapter extends TopicAdapter {

	public TopicTwoAdapter(List<NewsInfo> list, Context context) {
		super(list, context);
	}
}
