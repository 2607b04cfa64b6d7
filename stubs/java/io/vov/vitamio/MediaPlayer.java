/*
 * Stand-in for Vitamio's MediaPlayer. It decodes nothing: it keeps the playback speed.
 */
package io.vov.vitamio;

public class MediaPlayer {

	private float speed = 1.0f;

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
