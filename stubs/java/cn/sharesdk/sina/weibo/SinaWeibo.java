/*
 * Stand-in for ShareSDK's SinaWeibo platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}

	@Override
	public Platform.ShareParams newShareParams() {
		return new ShareParams();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
