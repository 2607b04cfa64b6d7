/*
 * Both constructors end in the two-argument one, which adds an empty View as a header with
 * isSelectable false.
 */
package com.gardera.newsclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 新闻列表：自带一个不可点击的列表头，所以列表项的 position 从1开始
 */
public class MyNewListView extends ListView {

	public MyNewListView(Context context) {
		this(context, null);
	}

	public MyNewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
