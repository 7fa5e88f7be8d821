/*
 * Plays the configured live stream in a VideoView with standard media controls, with a progress
 * bar showing until the player is prepared. When no URL is configured, or playback fails,
 * showMessage replaces the progress bar with a text message.
 */
package com.torrotec.afriquemedia;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrotec.utils.AppConfig;

/**
 * Plays the live TV channel: the stream the app details name (AppConfig.liveTvUrl).
 */
public class LiveChannelActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_channel);

        VideoView videoView = findViewById(R.id.vv_live);
        progressBar = findViewById(R.id.pb_live);
        messageView = findViewById(R.id.tv_live_msg);

        // Returning here gives the VideoView no source, so the controller and listeners are never
        // attached and nothing plays.
        if (AppConfig.liveTvUrl == null || AppConfig.liveTvUrl.isEmpty()) {
            showMessage(getString(R.string.accounts_live_tv_unavailable));
            return;
        }

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showMessage(getString(R.string.accounts_live_tv_error));
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and the message set just above is what the user sees.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(AppConfig.liveTvUrl));
        // start may come before preparation ends; VideoView begins playback once the stream is
        // prepared, and onPrepared then hides the progress bar.
        videoView.start();
    }

    /**
     * Shared by the missing-URL and playback-error paths: both stop the spinner and show the given
     * text in its place.
     */
    private void showMessage(String message) {
        progressBar.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
