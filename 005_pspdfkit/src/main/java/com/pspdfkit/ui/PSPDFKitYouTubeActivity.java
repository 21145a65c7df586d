/*
 * Plays a YouTube video whose link arrives as an intent extra. onCreate reads the link, takes the
 * API key from the "youtube_api_key" manifest meta-data, and starts the player view with this
 * activity as its listener. When the player is ready, the link is split into options and a path.
 * The options decide autoplay and the start offset, and the path's "v" query parameter gives the
 * video id. A failed start shows a toast.
 */
package com.pspdfkit.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.media.MediaLinkUtils;

/**
 * Activity that plays a YouTube video using the YouTube player API.
 */
public class PSPDFKitYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Intent extra key. Its value is a media link with playback options in front of the video
     * path.
     */
    public static final String ARG_YOUTUBE_URL = "youtube_url";

    public static final String LOG_TAG = "PSPDFKit";

    private String videoUrl;

    MediaLinkUtils.VideoSettings videoSettings;

    YouTubePlayerView playerView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pspdf__you_tube_activity);

        videoUrl = getIntent().getStringExtra(ARG_YOUTUBE_URL);
        progressBar = (ProgressBar) findViewById(R.id.pspdf__youtube_progressbar);

        playerView = (YouTubePlayerView) findViewById(R.id.pspdf__youtube_player);

        try {
            // If the package info lookup fails, the error is logged and the activity closes
            // without starting the player.
            final ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data gives no key; the player then reports its failure.
            final String key = ai.metaData != null ? ai.metaData.getString("youtube_api_key") : null;

            playerView.initialize(key, this);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(LOG_TAG, "YouTube API key not found in AndroidManifest.");
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        // Once the player is ready, the progress bar is hidden.
        if (progressBar != null) progressBar.setVisibility(View.GONE);

        // When the player has restored its earlier state, the video is not loaded again, so
        // playback resumes instead of restarting.
        if (!wasRestored) {
            // The link carries playback options in front of the actual video path.
            final String[] optionsAndPath = MediaLinkUtils.extractOptionsAndPath(videoUrl);
            final String options = optionsAndPath[0];
            final String path = optionsAndPath[1];

            videoSettings = MediaLinkUtils.getVideoSettingsFromOptions(options);

            Uri uri = Uri.parse(path);
            // If the path has no "v" parameter, this is null.
            final String youtubeId = uri.getQueryParameter("v");

            if (videoSettings.autoplay) {
                // The offset is multiplied by 1000 before it reaches the player; an offset of 30
                // becomes 30000. loadVideo starts playing at once, while cueVideo only prepares
                // the video and waits for the user to press play.
                player.loadVideo(youtubeId, videoSettings.offset * 1000);
            } else {
                player.cueVideo(youtubeId, videoSettings.offset * 1000);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The activity stays open after the toast, and the progress bar is left visible.
        Toast.makeText(getApplicationContext(), "YouTubeAPI Initialization Failed.", Toast.LENGTH_SHORT).show();
    }
}
