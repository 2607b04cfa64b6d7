/*
 * Fills in the text of an outgoing share for five share platforms, chosen by platform name, from
 * the news title and URL held in ToolsUtil. The title and URL must be set in ToolsUtil before the
 * share runs. Each matched branch writes them into that platform's own ShareParams and then blanks
 * both, so a later share gets empty text unless they are set again.
 */
package com.gardera.newsclient.ui;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gardera.newsclient.util.ToolsUtil;

/**
 * 页面名: ShareContentCustomizeDemo
 * 描述: 通过该demo展示如何根据不同的平台自定义分享内容
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Only the five names checked below are handled. For any other platform the params are
		// left as given, and the stored title and URL are not cleared.
		if ("SinaWeibo".equals(platform.getName())) {			
			//新浪微博分享回调
			cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = (SinaWeibo.ShareParams) paramsToShare;
			// Title and URL are joined with no separator, so a title "T" and a URL "U" give "TU".
			String text = ToolsUtil.getNewsTitle()+ToolsUtil.getNewsUrl();
			sp.text = text;
			Log.e("TAG", " =====================>"+text);
			Log.e("TAG", " =====================>SinaWeibo");
			// Blanking both values after use keeps this title and URL from carrying into the next
			// share.
			ToolsUtil.setNewsTitle("");
			ToolsUtil.setNewsUrl("");
		}else if("Email".equals(platform.getName())){
			//邮件类型的话与text合并显示
			cn.sharesdk.system.email.Email.ShareParams sp = (Email.ShareParams) paramsToShare;
			// Only the email branch puts a tab between the title and the URL, giving "T\tU".
			String text = ToolsUtil.getNewsTitle()+"\t"+ToolsUtil.getNewsUrl();
			sp.text = text;
			Log.e("TAG", " =====================>"+text);
			Log.e("TAG", " =====================>Email");
			ToolsUtil.setNewsTitle("");
			ToolsUtil.setNewsUrl("");
		}else if ("Wechat".equals(platform.getName())) {
			//微信分享回调
			cn.sharesdk.wechat.friends.Wechat.ShareParams sp = (Wechat.ShareParams) paramsToShare;
			String text = ToolsUtil.getNewsTitle()+ToolsUtil.getNewsUrl();
			sp.text = text;
			Log.e("TAG", " =====================>"+text);
			Log.e("TAG", " =====================>Wechat");
			ToolsUtil.setNewsTitle("");
			ToolsUtil.setNewsUrl("");
		}else if ("WechatMoments".equals(platform.getName())) {
			//微信朋友圈分享回调
			cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = (WechatMoments.ShareParams) paramsToShare;
			String text = ToolsUtil.getNewsTitle()+ToolsUtil.getNewsUrl();
			sp.text = text;
			Log.e("TAG", " =====================>"+text);
			Log.e("TAG", " =====================>WechatMoments");
			ToolsUtil.setNewsTitle("");
			ToolsUtil.setNewsUrl("");
		}else if ("TencentWeibo".equals(platform.getName())) {
			//腾讯微博分享回调
			cn.sharesdk.tencent.weibo.TencentWeibo.ShareParams sp = (TencentWeibo.ShareParams) paramsToShare;
			String text = ToolsUtil.getNewsTitle()+ToolsUtil.getNewsUrl();
			sp.text = text;
			Log.e("TAG", " =====================>"+text);
			Log.e("TAG", " =====================>TencentWeibo");
			ToolsUtil.setNewsTitle("");
			ToolsUtil.setNewsUrl("");
		}
	}

}
