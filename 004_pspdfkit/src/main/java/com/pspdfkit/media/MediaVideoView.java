/*
 * Plays a video in a VideoView with a MediaController. start maps "localhost/" URLs to the asset
 * provider, sets the path and parses the options into settings. Once the player is prepared, it
 * seeks to the configured offset and, if autoplay is set, starts after the seek completes;
 * readiness and errors go to the MediaViewListener.
 */
package com.pspdfkit.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class MediaVideoView extends VideoView implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaViewController {


    MediaLinkUtils.VideoSettings videoSettings;
    private MediaController controller;

    MediaViewListener listener;


    public MediaVideoView(Context context) {
        super(context);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        init(context);
    }


    public void init(Context context) {
        // Places the video surface on top of the window so other views do not cover it.
        setZOrderOnTop(true);

        controller = new MediaController(context);
        setMediaController(controller);
    }

    public void setMediaViewListener(MediaViewListener listener) {
        this.listener = listener;
        // The prepared and error callbacks are registered only here, so without a listener the
        // offset and autoplay handling in onPrepared never runs.
        this.setOnPreparedListener(this);
        this.setOnErrorListener(this);
    }

    @Override
    public void start(String options, @NonNull String videoUrl) {

        if (videoUrl.startsWith("localhost/")) {
            // For example, localhost/movie.mp4 becomes the provider prefix plus movie.mp4, which
            // MediaAssetsContentProvider serves from assets.
            videoUrl = MediaAssetsContentProvider.PROVIDER_CONTENT_URL + videoUrl.replace("localhost/", "");
        }

        try {
            setVideoPath(videoUrl);
            videoSettings = MediaLinkUtils.getVideoSettingsFromOptions(options);
        } catch (Exception e) {
            if (listener != null) listener.onContentError();
        }

    }

    @Override
    public void close() {
        stopPlayback();
        setMediaController(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onContentError();
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog; without a listener it falls back to that default.
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(@NonNull MediaPlayer mediaPlayer) {
        if (listener != null) listener.onContentReady();

        controller.show();

        // offset is multiplied by 1000 to get milliseconds and capped at the duration; for
        // example, offset 5 on a 3000 ms clip seeks to 3000.
        mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), 1000 * videoSettings.offset));
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (videoSettings.autoplay) {
                    start();
                }
            }
        });

    }

}
