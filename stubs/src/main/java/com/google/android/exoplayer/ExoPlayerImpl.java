// Stand-in for the ExoPlayer library (v1): the player behind ExoPlayer.Factory, a device without decoding.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * The source is prepared on the playback thread; everything else, the state and the clock, lives on the thread
 * that created the player. While ready and playing, the position follows the elapsed real time; at the end of a
 * source of known duration the player ends.
 */
final class ExoPlayerImpl implements ExoPlayer {

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();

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
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    /** Real time at which the clock last started, or -1 while it stands. */
    private long clockStartMs = -1;
    /** Counts the prepare calls, so a late result of an earlier one is dropped. */
    private int preparation;
    private boolean released;

    /**
     * This stub ignores rendererCount; the library keeps state for that many renderers.
     */
    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        playbackThread = new HandlerThread("ExoPlayerImpl:Playback");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        SampleSource source = null;
        for (TrackRenderer renderer : renderers) {
            if (renderer != null && renderer.getSource() != null) {
                source = renderer.getSource();
                break;
            }
        }
        stopClock();
        eventHandler.removeCallbacks(endOfMedia);
        positionMs = 0;
        durationMs = UNKNOWN_TIME;
        final int token = ++preparation;
        final SampleSource preparing = source;
        setPlaybackState(STATE_PREPARING);
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                long duration = UNKNOWN_TIME;
                IOException failure = null;
                try {
                    if (preparing != null) {
                        duration = preparing.prepare();
                    }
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
        });
    }

    private void onPrepared(int token, long duration, IOException error) {
        if (released || token != preparation) {
            return;
        }
        if (error != null) {
            setPlaybackState(STATE_IDLE);
            notifyError(new ExoPlaybackException(error));
            return;
        }
        durationMs = duration;
        setPlaybackState(STATE_READY);
        startClock();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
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
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        // Here the commit is reported at once; the library reports it only after the playback
        // thread has taken the change.
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (clockStartMs >= 0) {
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    @Override
    public int getBufferedPercentage() {
        // Nothing is loaded bit by bit: a prepared source counts as buffered.
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? 100 : 0;
    }

    @Override
    public void seekTo(long positionMs) {
        stopClock();
        long target = Math.max(0, positionMs);
        if (durationMs != UNKNOWN_TIME) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
        }
        startClock();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (released) {
            return;
        }
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (released) {
            return;
        }
        if (Looper.myLooper() == playbackThread.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch delivered = new CountDownLatch(1);
        boolean posted = playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(target, messageType, message);
                } finally {
                    delivered.countDown();
                }
            }
        });
        if (!posted) {
            return;
        }
        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        notifyError(e);
                    }
                }
            });
        }
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void release() {
        released = true;
        stopClock();
        eventHandler.removeCallbacks(endOfMedia);
        playbackThread.quit();
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void notifyError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    /**
     * Runs the clock when ready and asked to play, and schedules the end of a source of known duration.
     */
    private void startClock() {
        if (released || clockStartMs >= 0 || !playWhenReady || playbackState != STATE_READY) {
            return;
        }
        clockStartMs = SystemClock.elapsedRealtime();
        if (durationMs != UNKNOWN_TIME) {
            eventHandler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
    }

    private void stopClock() {
        if (clockStartMs < 0) {
            return;
        }
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        eventHandler.removeCallbacks(endOfMedia);
    }
}
