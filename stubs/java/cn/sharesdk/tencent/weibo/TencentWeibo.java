/*
 * Stand-in for ShareSDK's TencentWeibo platform.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}

	@Override
	public Platform.ShareParams newShareParams() {
		return new ShareParams();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
