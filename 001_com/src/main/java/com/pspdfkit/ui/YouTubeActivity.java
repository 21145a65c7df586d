package com.pspdfkit.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.media.MediaSource;
import com.pspdfkit.media.MediaOptions;

/**
 * Activity Subclass built to support android youtube player.
 */
public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /** The tag we use to identify ourself in the logcat. */
    public static final String LOG_TAG = "PSPDFKit";

    /**
     * Meta-data key for finding the youtube api key in the AndroidManifest.
     */
    private static final String YOUTUBE_API_KEY_META_DATA = "youtube_api_key";

    /** Intent extra key for the YouTube URL string. */
    @Deprecated
    public static final String YOUTUBE_URL = "youtube_url";
    /** Key to find the {@link MediaSource} object passed in the extra data of this activity. */
    public static final String MEDIA_URI = "PSPDFKit.MediaURI";

    // Youtube Player View
    YouTubePlayerView playerView;
    // Media Source
    private MediaSource mediaSource;
    /**
     * View to show while we are waiting for the {@link YouTubePlayerView} to load.
     */
    ProgressBar progressBar;

    /**
     * Info regarding how the video that should be loaded
     */
    MediaOptions.StartOptions videoInfo;

    /**
     * Calls through to the superclass {@code onCreate}, then sets up the layout, reads the media source
     * and initializes the YouTube player.
     *
     * @param savedInstance The saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(LayoutResources.pspdf__you_tube_activity);
        this.mediaSource = getIntent().getParcelableExtra(MEDIA_URI);

        // Callers that pass only a URL string under the deprecated YOUTUBE_URL key get it parsed
        // here.
        if (this.mediaSource == null) {
            this.mediaSource = MediaSource.parse(getIntent().getStringExtra(YOUTUBE_URL));
        }

        this.progressBar = (ProgressBar)findViewById(IdResources.pspdf__youtube_progressbar);
        this.playerView = (YouTubePlayerView)findViewById(IdResources.pspdf__youtube_player);

        try {
            // obtain API key from manifest meta-data
            final ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The API key comes from manifest meta-data named "youtube_api_key"; if the package
            // lookup fails, the activity is finished.
            final String apiKey = info.metaData != null ? info.metaData.getString(YOUTUBE_API_KEY_META_DATA) : null;
            this.playerView.initialize(apiKey, this);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(7, LOG_TAG, "YouTube API key not found in AndroidManifest.");
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, @NonNull YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Hide the progress bar as soon as the player is initialized
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // A restored player keeps its previous video and position, so the start options are only
        // applied on a fresh initialization.
        if (!wasRestored) {
            this.videoInfo = this.mediaSource.getOptions();
            // The video id is the "v" query parameter, so a URI ending in "watch?v=abc123" yields
            // "abc123".
            String id = mediaSource.getUri().getQueryParameter("v"); // YouTube video id
            if (videoInfo.autoPlay) {
                // The player expects milliseconds, so a startSeconds of 90 becomes 90000.
                // loadVideo starts playing, while cueVideo only prepares the video until the user
                // starts it.
                youTubePlayer.loadVideo(id, videoInfo.startSeconds * 1000);
            } else {
                youTubePlayer.cueVideo(id, videoInfo.startSeconds * 1000);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // On failure only a toast is shown; the activity stays open and the progress bar stays
        // visible.
        Toast.makeText(getApplicationContext(), "YouTubeAPI Initialization Failed.", Toast.LENGTH_SHORT).show();
    }

}
