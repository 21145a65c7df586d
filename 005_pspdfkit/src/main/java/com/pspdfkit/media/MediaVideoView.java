/*
 * Plays a video from a URL or a bundled asset in a VideoView with a MediaController and reports
 * load and error events to a MediaViewListener. A caller sets the listener, then calls start with
 * an options string and a URL. onPrepared seeks to the configured offset and, once that seek
 * completes, starts playback if autoplay is set.
 */
package com.pspdfkit.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A simple video view that can play MP4 videos. It represents just a small extension of
 * the standard Android {@link android.widget.VideoView} that reports content ready and content error
 * events to its {@link MediaViewListener}.
 */
public class MediaVideoView extends VideoView implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaViewController {

    MediaViewListener listener;
    MediaLinkUtils.VideoSettings videoSettings;
    private MediaController mediaController;

    public MediaVideoView(final Context context) {
        super(context);
        init(context);
    }

    public MediaVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(final Context context) {
        // Places the video surface above the window so other views do not hide it.
        setZOrderOnTop(true);
        mediaController = new MediaController(context);
        setMediaController(mediaController);
    }

    public void setMediaViewListener(final MediaViewListener listener) {
        this.listener = listener;
        // This view becomes the prepared and error listener only here, so onPrepared and onError
        // run only after this method has been called.
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }

    @Override
    public void start(final String parameters, final String url) {
        String playUrl = url;
        // Handle asset URLs
        if (playUrl.startsWith("localhost/")) {
            // Each "localhost/" is removed, so "localhost/clip.mp4" becomes the provider URL
            // followed by "clip.mp4", which MediaAssetsContentProvider serves from the app assets.
            playUrl = MediaAssetsContentProvider.PROVIDER_CONTENT_URL + playUrl.replace("localhost/", "");
        }

        // Try to start the video.
        try {
            setVideoPath(playUrl);
            // onPrepared reads videoSettings for the seek offset and the autoplay flag.
            videoSettings =  MediaLinkUtils.getVideoSettingsFromOptions(parameters);
        } catch (Exception e) {
            if (listener != null) {
                listener.onMediaError();
            }
        }
    }

    @Override
    public void close() {
        stopPlayback();
        setMediaController(null);
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i1) {
        if (listener != null) {
            listener.onMediaError();
            // Returning true marks the error as handled by the listener; with no listener, false
            // leaves the error to VideoView's own handling.
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onMediaLoaded();
        }

        mediaController.show();
        // The offset is in seconds and becomes milliseconds, capped at the duration: offset 5 on a
        // 3000 ms clip seeks to 3000.
        int offset = Math.min(mediaPlayer.getDuration(), videoSettings.offset * 1000);
        mediaPlayer.seekTo(offset);

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(final MediaPlayer mp) {
                if (videoSettings.autoplay) {
                    start();
                }
            }
        });
    }
}
