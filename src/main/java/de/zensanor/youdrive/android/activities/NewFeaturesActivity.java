/*
 * Plays a single video, whose id arrives in the VIDEO_ID extra, in a dimmed window. onCreate
 * finishes at once if the extra is missing. Otherwise it initializes the YouTubePlayerView with
 * this activity as the listener. On success the video is cued and a listener keeps the screen on
 * only while it plays. On failure a toast is shown.
 */
package de.zensanor.youdrive.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import de.zensanor.android.utils.ToastFactory;
import de.zensanor.youdrive.android.R;

public class NewFeaturesActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static final String TAG = "NewFeaturesActivity";
    public static final String VIDEO_ID = "video_id";
    /**
     * Set in onCreate before initialize, so onInitializationSuccess can cue it.
     */
    private String videoId;
    /**
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_features);
        setTitle(getString(R.string.new_features));
        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window behind is dimmed at 0.8.
        getWindow().setDimAmount(0.8f);
        Intent i = getIntent();
        // Without the extra, no player is started and the activity closes.
        if (i.getExtras() != null && i.getExtras().containsKey(VIDEO_ID)){
            this.videoId = i.getExtras().getString(VIDEO_ID);
            youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }else{
            this.finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // wasRestored is true when the player was restored with its own state, so the video is cued only on
        // a fresh start.
        if (!wasRestored) {
            player.setPlaybackEventListener(new PlaybackListener());
            // Lets the player rotate the screen when entering fullscreen, and keeps the activity's
            // own layout in fullscreen.
            player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT );
            // cueVideo loads the video without starting playback.
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // The reason for the failure is not shown, only fixed text.
        ToastFactory.makeCenterToast(this, "Loading Failed").show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Keeps the screen on during playback and clears the flag when playback is paused or stopped.
     * Buffering and seeks are ignored.
     */
    public class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onPlaying() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onStopped() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }
}
