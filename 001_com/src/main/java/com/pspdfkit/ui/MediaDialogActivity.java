package com.pspdfkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;
import com.pspdfkit.media.GalleryMediaView;
import com.pspdfkit.media.MediaContent;
import com.pspdfkit.media.MediaSource;
import com.pspdfkit.media.MediaViewListener;
import com.pspdfkit.media.MediaWebView;

/**
 * Dialog for media.
 * <p/>
 * If you want to show media manually, you can use this dialog using the following snippet:
 *
 * <pre>
 * Intent i = new Intent(getContext(), MediaDialogActivity.class);
 * i.putExtra(MediaDialogActivity.MEDIA_URI, uri);
 * startActivity(i);
 * </pre>
 */
public class MediaDialogActivity extends Activity implements MediaViewListener {

    /** Key to find the {@link MediaSource} object passed in the extra data of this activity. */
    public static final String MEDIA_URI = "PSPDFKit.MediaURI";
    /** String Path to Media object */
    @Deprecated
    public static final String EXTRA_URI = "PSPDFKit.URI";
    /** Flag for video playback. If <code>false</code>, video content will be dismissed. */
    public static final String VIDEO_PLAYBACK_ENABLED = "PSPDFKit.VideoPlaybackEnabled";
    /** The tag we use to identify ourself in the logcat. */
    public static final String LOG_TAG = "PSPDFKit.MediaDialog";

    /** The Media source, cached on onCreate */
    private MediaSource mediaSource;
    /** The media view of this dialog, attached to the root layout in onStart. */
    private View mediaView;

    /** The root layout to which we attach the media view */
    private RelativeLayout rootLayout;
    /** The progress bar with which we show a loading indicator */
    private ProgressBar progressBar;

    /**
     * Should the video dialog play videos or not
     */
    private boolean videoPlaybackEnabled;

    /**
     * Reads the media source and playback flag from the intent and looks up the root layout and
     * progress bar; the media view itself is only built in onStart.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.pspdf__media_dialog);
        // Try to obtain 'mediaSource' from intent, parsing from string as fallback.
        mediaSource = getIntent().getParcelableExtra(MEDIA_URI);
        // Playback stays off unless the caller sets this flag explicitly.
        videoPlaybackEnabled = getIntent().getBooleanExtra(VIDEO_PLAYBACK_ENABLED, false);

        // Callers that pass only a string under the deprecated EXTRA_URI key get it parsed here; a
        // MediaSource under MEDIA_URI takes precedence.
        if (mediaSource == null) {
            mediaSource = MediaSource.parse(getIntent().getStringExtra(EXTRA_URI));
        }

        rootLayout = (RelativeLayout)findViewById(IdResources.pspdf__media_dialog_root);
        progressBar = (ProgressBar)findViewById(IdResources.pspdf__loading_progress);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mediaView != null) {
            rootLayout.removeView(mediaView);
            if (mediaView instanceof MediaContent) {
                ((MediaContent) mediaView).release();
            }
            mediaView = null;
        }

        // A new media view is built and attached on every onStart, based on the type of the cached
        // source.
        switch (mediaSource.getType()) {
            case GALLERY:
                final GalleryMediaView galleryView = new GalleryMediaView(this);
                galleryView.setMediaViewListener(this);
                galleryView.loadMedia(mediaSource.getUrl(), mediaSource.getMimeType());
                mediaView = galleryView;
                break;
            case WEB:
                final MediaWebView web = new MediaWebView(this);
                web.loadMedia(mediaSource.getMimeType(), mediaSource.getUrl());
                web.setMediaViewListener(this);
                mediaView = web;
                break;
            case VIDEO_YOUTUBE:
                // With playback disabled, YouTube content closes the dialog before any view is
                // attached.
                if (!videoPlaybackEnabled) {
                    finish();
                    return;
                }
                // Played in the web view when the YouTube player could not be started.
                final MediaWebView video = new MediaWebView(this);
                video.loadMedia(mediaSource.getMimeType(), mediaSource.getUrl());
                video.setMediaViewListener(this);
                mediaView = video;
                break;
            default:
                finish();
                return;
        }

        mediaView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 0 makes the media view the first child, so it is drawn beneath the layout's
        // existing children.
        rootLayout.addView(mediaView, 0);
    }

    // MEDIA VIEW LISTENER

    @Override
    public void onMediaLoaded() {
        // The loading indicator is removed from layout once the media view reports its content as
        // loaded.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMediaError() {
        // A load failure closes the dialog instead of showing an error.
        finish();
    }
}
