package com.gardera.newsclient.entity;

/**
 * 新闻解析器（轮播图布局持有一个实例）
 */
public class NewsInfoParser {
}
