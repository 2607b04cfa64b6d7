/*
 * Stand-in for ShareSDK's OnekeyShare. There is no platform grid and no network share: show() shares
 * the text to the platform set with setPlatform (SinaWeibo when none is set), lets the
 * ShareContentCustomizeCallback customise that platform's content, and reports the share as complete
 * to the PlatformActionListener.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

	private String text;
	private String platform = SinaWeibo.NAME;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * ShareSDK's OnekeyShare records what these setters are given for the share. Here every setter
	 * with an empty body drops its argument, so only the text, the platform and the two callbacks
	 * reach show.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setFilePath(String filePath) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
	}

	public void show(Context context) {
		Platform target = platform(platform);
		Platform.ShareParams params = target.newShareParams();
		params.text = text;
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		// The listener hears onComplete at once, inside show. OnekeyShare itself reports the
		// platform's real outcome later.
		if (callback != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", params.text);
			callback.onComplete(target, Platform.ACTION_SHARE, res);
		}
	}

	public void finish() {
	}

	private static Platform platform(String name) {
		if (Email.NAME.equals(name)) {
			return new Email();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		}
		return new SinaWeibo();
	}
}
