/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * registry serves. A player renders video, which is not rebuilt here: this view shows the cued
 * video's id, a tap toggles between playing and paused, and the playback listener hears those
 * events (stopped when the view leaves the window). No video is fetched or decoded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	private final Player player = new Player();

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.toggle();
			}
		});
	}

	/** Reports success at once with this view's player. */
	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, player, false);
	}

	@Override
	protected void onDetachedFromWindow() {
		player.stop();
		super.onDetachedFromWindow();
	}

	private class Player implements YouTubePlayer {
		private PlaybackEventListener listener;
		private String videoId;
		private boolean playing;

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			this.listener = listener;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
		}

		@Override
		public void cueVideo(String videoId) {
			stop();
			this.videoId = videoId;
			setText(videoId);
		}

		void toggle() {
			if (videoId == null) {
				return;
			}
			playing = !playing;
			if (listener != null) {
				if (playing) {
					listener.onPlaying();
				} else {
					listener.onPaused();
				}
			}
		}

		void stop() {
			if (playing) {
				playing = false;
				if (listener != null) {
					listener.onStopped();
				}
			}
		}
	}
}
