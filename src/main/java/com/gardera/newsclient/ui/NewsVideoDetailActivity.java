/*
 * Plays the video for one news item. It reads the item id from the launching intent, fetches the
 * item's details in the background to build the video path, and starts playback when the play
 * button is tapped. The fetch and the button share path, which stays empty until a fetch succeeds.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.R;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NewsVideoDetailActivity extends Activity {
	
	private VideoView mVideoView;

	private Button btn_play;

	private String BasePath = "http://www.news-portal.example/";

	private String IsNewsComment = "";
	private String path = "";

	private int newsId;
	private String newsTitle;
	private String newsBrTitle;
	private String newsDate;
	private String newsClickNum;
	private String newsCommentNum;
	private String newsContentTemp;
	private String newsContent;
	private String newsUrl;

	private String video_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 在使用 vitamio 之前首先确保 vitamio 库可用
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}

		
		setContentView(R.layout.videoview);

		setUpView();
		// setUpView sets newsId, so it must run before this fetch starts.
		new GetDataAnsyData().execute(newsId);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void setUpView() {

		// The intent must carry extras holding detailID; getExtras() returns null when there are
		// none, and this line would then throw.
		newsId = getIntent().getExtras().getInt("detailID");

		// 初始化视频播放器
		mVideoView = (VideoView) findViewById(R.id.surface_view);

		btn_play = (Button) findViewById(R.id.control_button);

		btn_play.setVisibility(View.VISIBLE);
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG", "播放地址：" + path);
				if (TextUtils.isEmpty(path)) {
					return;
				}

				btn_play.setBackgroundResource(R.drawable.mediacontroller_pause);
				// path is read at click time; the check above ignores taps until the fetch has
				// set it.
				mVideoView.setVideoPath(path);
				mVideoView.setMediaController(new MediaController(NewsVideoDetailActivity.this));
						// 设置控件MediaController
				
	
				mVideoView.requestFocus();
				// 准备完成后以正常速度播放并隐藏播放按钮
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.setPlaybackSpeed(1.0f);
						btn_play.setVisibility(View.GONE);
					}

				});
			}

		});
	}
	/**
	 * 请求单条新闻的详情信息
	 * 
	 * @param newsId
	 */
	private void requestNewsDetail(int newsId) {
		// Sends a JSON body holding only nID to GetSXNewsContent, on the background thread. The
		// five fields are read in order, and path is set last. If any getString throws, the catch
		// leaves path empty and the play button ignores taps.
		try {
			JSONStringer vehicle = new JSONStringer().object().key("nID")
					.value(newsId).endObject();
			System.out.println("requestNewsDetail===" + vehicle.toString());
			String result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetSXNewsContent", vehicle);
			Log.e("NewsDetailActivity =========", "the result =========>"
					+ result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(result);
				newsTitle = jsonObject.getString("NTitle");
				newsBrTitle = jsonObject.getString("BrTitle");
				newsClickNum = jsonObject.getString("ClickNum");
				newsCommentNum = jsonObject.getString("CommentNum");
				video_url = jsonObject.getString("BigImage");
				// BigImage is appended to BasePath unchanged, so a value starting with a slash
				// would produce a double slash.
				path = BasePath + video_url;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步获取网络数据
	 * 
	 */
	private class GetDataAnsyData extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			// Keeps the request off the UI thread. onPostExecute touches no views, so the fetch
			// reaches the screen only through path, which the play button reads.
			requestNewsDetail(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			cancel(true);
			super.onPostExecute(result);
		}
	}

	/**
	 * 响应返回按键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back sets the come-from-back flag before closing the activity. Every key-up returns
		// true, so no key-up reaches the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			ToolsUtil.setComeFromBack(true);
			finish();
		}

		return true;
	}
}
