/*
 * Forwards share-SDK results as broadcasts sent through the NewsApp context. A finished share
 * sends the action "onComplete" unless the platform is Email, a cancelled one sends "onCancel",
 * and an error is only printed.
 */
package com.gardera.newsclient.share;

import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.gardera.newsclient.NewsApp;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener {
    /*
     * 分享成功的回调
     */
	@Override
	public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {  
		System.out.println(weibo.getName());
        System.out.println(res.toString());  
        
        // Email shares send no broadcast, so "onComplete" receivers never hear about them.
        if(!weibo.getName().equals("Email"))
        {
        	Intent intent = new Intent();  
            intent.setAction("onComplete");  
            NewsApp.getContext().sendBroadcast(intent);
        }
        
    } 
	/*
	 * 分享失败的回调
	 */
	@Override  
	public void onError(Platform weibo, int action, Throwable t) {  
	    t.printStackTrace();  
	}  
	/*
	 * 取消分享的回调
	 */
	@Override  
	public void onCancel(Platform weibo, int action) {  
		Intent intent = new Intent();  
        intent.setAction("onCancel");  
        NewsApp.getContext().sendBroadcast(intent);
	}
}
