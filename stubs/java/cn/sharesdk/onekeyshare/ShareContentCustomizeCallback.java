/*
 * Stand-in for OnekeyShare's ShareContentCustomizeCallback: lets the app set each platform's content.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
