/*
 * Stand-in for Vitamio's VideoView. No video is decoded or drawn (a renderer is not rebuilt): it keeps
 * the path it is given and reports a player for it as prepared.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

	private String path;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public String getVideoPath() {
		return path;
	}

	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		if (path != null && listener != null) {
			listener.onPrepared(new MediaPlayer());
		}
	}
}
