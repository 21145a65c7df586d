/*
 * Adapts a MediaPlayerService to BoxMediaControls by forwarding each call unchanged, so the
 * playback and listener state lives in the service, not here. The constructor hands the file,
 * session, renderer builder, Uri and listener to the service before any control call can reach it.
 */
package com.box.androidsdk.preview.player;

import android.net.Uri;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.preview.services.MediaPlayerService;

/**
 * Wrapper around MediaPlayerService to conform to the BoxMediaControls interface
 */
public class ServicePlayer implements BoxMediaControls {

    /**
     * The only state this class keeps; a null service makes the constructor throw at setBoxPlayer.
     */
    private MediaPlayerService service;

    public ServicePlayer(MediaPlayerService service, BoxFile file, BoxSession session, RendererBuilder rendererBuilder, Uri filePath, BoxPlayer.Listener boxMediaListener) {
        this.service = service;
        // This runs on construction, so each new ServicePlayer passes its own file, Uri and
        // listener to the shared service.
        this.service.setBoxPlayer(file, session, rendererBuilder, filePath, boxMediaListener);
    }

    @Override
    public void start() {
        service.start();
    }

    @Override
    public void pause() {
        service.pause();
    }

    @Override
    public int getDuration() {
        return service.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return service.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        service.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return service.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return service.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return service.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return service.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return service.canSeekForward();
    }

    @Override
    public void addMediaListener(MediaListener mediaListener) {
        // Listeners are kept by the service, so clearMediaListeners also removes listeners added
        // through other callers of that service.
        service.addMediaListener(mediaListener);
    }

    @Override
    public void removeMediaListener(MediaListener mediaListener) {
        service.removeMediaListener(mediaListener);
    }

    @Override
    public void clearMediaListeners() {
        service.clearMediaListeners();
    }
}
