// Stand-in for the ExoPlayer library (v2): the player, a device without decoding.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Prepares its source on a background thread and then plays on a clock: while ready and asked to play, the
 * position follows the elapsed real time, and a source of known duration ends. Listeners are called on the thread
 * that created the player (the main thread when that one has no looper).
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler eventHandler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            if (playbackState == STATE_READY) {
                positionMs = durationMs;
                clockStartMs = -1;
                setPlaybackState(STATE_ENDED);
            }
        }
    };

    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** Negative when unknown. */
    private long durationMs = -1;
    private long positionMs;
    /** Real time at which the clock last started, or -1 while it stands. */
    private long clockStartMs = -1;
    /** Counts the prepare calls, so a late result of an earlier one is dropped. */
    private int preparation;
    private boolean released;

    protected SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        stopClock();
        positionMs = 0;
        durationMs = -1;
        final int token = ++preparation;
        setPlaybackState(STATE_BUFFERING);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = -1;
                IOException failure = null;
                try {
                    duration = mediaSource.prepareSource();
                } catch (IOException e) {
                    failure = e;
                }
                final long preparedDuration = duration;
                final IOException error = failure;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared(token, preparedDuration, error);
                    }
                });
            }
        }, "SimpleExoPlayer:Loader");
        loader.start();
    }

    private void onPrepared(int token, long duration, IOException error) {
        if (released || token != preparation) {
            return;
        }
        if (error != null) {
            setPlaybackState(STATE_IDLE);
            ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
            for (EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            return;
        }
        durationMs = duration;
        setPlaybackState(STATE_READY);
        startClock();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            startClock();
        } else {
            stopClock();
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void release() {
        released = true;
        stopClock();
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void startClock() {
        if (released || clockStartMs >= 0 || !playWhenReady || playbackState != STATE_READY) {
            return;
        }
        clockStartMs = SystemClock.elapsedRealtime();
        if (durationMs >= 0) {
            eventHandler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
    }

    private void stopClock() {
        if (clockStartMs < 0) {
            return;
        }
        positionMs += SystemClock.elapsedRealtime() - clockStartMs;
        if (durationMs >= 0) {
            positionMs = Math.min(positionMs, durationMs);
        }
        clockStartMs = -1;
        eventHandler.removeCallbacks(endOfMedia);
    }
}
