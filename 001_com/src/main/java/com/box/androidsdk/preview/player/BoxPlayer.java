/*
 * Wraps one ExoPlayer so it can serve as BoxMediaControls. The constructor creates the player,
 * passes this object and the Uri to the RendererBuilder, registers for player events and leaves
 * playback paused. Play, pause and the capability queries go through an ExoPlayer PlayerControl,
 * while seeking and time queries call the player directly and are narrowed to int. start() asks
 * the AudioManager for music focus first, and a focus listener pauses or resumes using the shared
 * resumeOnFocus flag. Playback states go to a set of MediaListeners, while video size and errors
 * go to the single Listener given at construction.
 */
package com.box.androidsdk.preview.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.box.androidsdk.content.models.BoxSession;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An implementation of BoxMediaControls that exposes ExoPlayer and reports some events to a listener.
 */
public class BoxPlayer implements BoxMediaControls, ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, ChunkSampleSource.EventListener, DashChunkSource.EventListener,
        StreamingDrmSessionManager.EventListener, TextRenderer, BandwidthMeter.EventListener{

    /**
     * Renderer count given to ExoPlayer.Factory.newInstance; setSurface expects the renderer that
     * takes the Surface at index 0 of the builder's array.
     */
    private static final int RENDERER_COUNT = 5;
    private static final int MSG_SET_SURFACE = 1;

    private static final String logTag = BoxPlayer.class.getName();
    private final ExoPlayer player;
    private final BoxSession session;
    private PlayerControl playerControl;
    private Listener listener;
    /**
     * Records whether a regained audio focus should restart playback. start sets it to true and
     * pause clears it; a transient focus loss restores the value it had before pausing.
     */
    private boolean resumeOnFocus;

    /**
     * A HashSet, so adding the same listener twice has no effect, and notification order is not
     * defined.
     */
    private Set<MediaListener> mediaListeners = new HashSet<MediaListener>();
    /**
     * Held weakly so this player does not keep a released Surface alive; updateSurface re-sends it
     * only while it is still reachable.
     */
    private WeakReference<Surface> surfaceRef;
    Handler mainHandler;
    private RendererBuilder rendererBuilder;

    /**
     * playWhenReady starts false, so nothing plays until start() has been granted audio focus.
     */
    public BoxPlayer(BoxSession session, RendererBuilder rendererBuilder, Uri uri, Listener listener) {
        this.session = session;
        this.listener = listener;
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        rendererBuilder.buildRenderers(this, uri);
        player.addListener(this);
        player.setPlayWhenReady(false);
        playerControl = new PlayerControl(player);
    }

    /**
     * Calls made directly on the returned ExoPlayer skip the audio-focus handling and the
     * MediaListener notifications.
     */
    public ExoPlayer get() { return player; }

    /**
     * @see StreamingDrmSessionManager.EventListener#onDrmKeysLoaded()
     */
    @Override
    public void onDrmKeysLoaded() { }

    /**
     * @see StreamingDrmSessionManager.EventListener#onDrmSessionManagerError(Exception)
     */
    @Override
    public void onDrmSessionManagerError(Exception exception) { }

    /**
     * @see ChunkSampleSource.EventListener#onDownstreamFormatChanged(int, Format, int, long)
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger,
                                          long mediaTimeMs) { }

    /**
     * @see ChunkSampleSource.EventListener#onLoadStarted(int, long, int, int, Format, long, long)
     */
    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    /**
     * @see ChunkSampleSource.EventListener#onLoadCanceled(int, long)
     */
    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) { }

    /**
     * @see ChunkSampleSource.EventListener#onLoadCompleted(int, long, int, int, Format, long, long,
     *      long, long)
     */
    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) { }

    /**
     * @see ChunkSampleSource.EventListener#onUpstreamDiscarded(int, long, long)
     */
    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) { }

    @Override
    public void onLoadError(int sourceId, IOException e) {
    }

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) { }


    /**
     * Detaches from the ExoPlayer before releasing it so no more callbacks arrive here, drops all
     * MediaListeners, clears the auth listener on both sessions and gives up the audio focus held
     * through audioFocusListener.
     */
    public void release() {
        player.removeListener(this);
        player.release();

        mediaListeners.clear();
        if (rendererBuilder.mSession != null) {
            rendererBuilder.mSession.setSessionAuthListener(null);
        }
        session.setSessionAuthListener(null);
        AudioManager aManager = (AudioManager) session.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        aManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // A null Listener given to the constructor would throw here.
        listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        // No op
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {

    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {

    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {

    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {

    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    public interface Listener {
        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
        void onErrorOccurred(Exception error);
    }


    /**
     * Only playbackState is mapped; playWhenReady is ignored, so PLAYING and PAUSED come from
     * startPlayback and pause, and other states such as buffering fall into the default case.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (mediaListeners.isEmpty()) {
            return;
        }
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                notifyStateChanged(BoxMediaState.STATE_IDLE);
                break;
            case ExoPlayer.STATE_PREPARING:
        	    notifyStateChanged(BoxMediaState.STATE_PREPARING);
                break;
            case ExoPlayer.STATE_READY:
                notifyStateChanged(BoxMediaState.STATE_READY);
                break;
            case ExoPlayer.STATE_ENDED:
                notifyStateChanged(BoxMediaState.STATE_ENDED);
                break;
            default:
            	break;
        }
    }

    /**
     * The set is iterated directly, so a listener must not add or remove listeners from inside
     * onMediaStateChanged.
     */
    private void notifyStateChanged(BoxMediaState mediaState) {
        for (MediaListener listener : mediaListeners) {
            listener.onMediaStateChanged(mediaState);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Errors caused by an IllegalStateException are dropped without reaching the Listener.
        if (!(e.getCause() instanceof IllegalStateException)) {
        	this.listener.onErrorOccurred(e);
        }
    }

    void reportError(Exception e) {      }

    Looper getPlaybackLooper() {
        return player.getPlaybackLooper();
    }

    @Override
    public void start() {
        AudioManager aManager = (AudioManager) session.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // The flag is set before the request, so a refused request leaves resumeOnFocus true even
        // though nothing plays and no state is reported.
        this.resumeOnFocus = true;
        int status = aManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Playback only starts when audio focus is granted
        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startPlayback();
        }
    }

    /**
     * Skips the focus request; called only once focus is held, from start or on AUDIOFOCUS_GAIN.
     */
    private void startPlayback() {
        playerControl.start();
        notifyStateChanged(BoxMediaState.STATE_PLAYING);
    }

    @Override
    public void pause() {
        // Cleared so that a later AUDIOFOCUS_GAIN does not restart playback the user paused.
        this.resumeOnFocus = false;
        playerControl.pause();
        notifyStateChanged(BoxMediaState.STATE_PAUSED);
    }

    @Override
    public int getDuration() {
        // Narrowed to int for BoxMediaControls; values above Integer.MAX_VALUE milliseconds, about
        // 24.8 days, do not fit.
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int milliseconds) {
        player.seekTo((long) milliseconds);
    }

    @Override
    public boolean isPlaying() {
        return playerControl.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return playerControl.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return playerControl.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return playerControl.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return playerControl.canSeekForward();
    }

    @Override
    public void addMediaListener(MediaListener mediaListener) {
        mediaListeners.add(mediaListener);
    }

    @Override
    public void removeMediaListener(MediaListener mediaListener) {
        mediaListeners.remove(mediaListener);
    }

    @Override
    public void clearMediaListeners() {
        mediaListeners.clear();
    }

    /**
     * With blocking true the call waits until the playback thread has handled the message;
     * otherwise it returns at once.
     */
    public void setSurface(Surface surface, boolean blocking) {
        this.surfaceRef = new WeakReference<Surface>(surface);
        TrackRenderer renderer = rendererBuilder.getRenderers()[0];
        if (blocking) {
            player.blockingSendMessage(renderer, MSG_SET_SURFACE, surface);
        } else {
            player.sendMessage(renderer, MSG_SET_SURFACE, surface);
        }

    }

    /**
     * Updates the surface. To be used when surface is destroyed.
     */
    public void updateSurface() {
        // Null until setSurface has been called at least once.
        if (this.surfaceRef == null) {
            return;
        }
        Surface surface = surfaceRef.get();
        if (surface != null) {
            setSurface(surface, false);
        }
    }

    public Handler getMainHandler() {
        // Created on first call and bound to the main looper, whatever thread calls this.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }



    /**
     *
     * Listener to track audio focus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A permanent loss pauses and clears resumeOnFocus, so only an explicit start resumes.
            // Transient and duck losses are treated alike: playback pauses and resumes on the next
            // gain only if it was playing.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // The isPlaying check avoids restarting a player that is already running when
                    // focus is regained.
                    if (BoxPlayer.this.resumeOnFocus && !playerControl.isPlaying()) {
                            startPlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Read before pause(), because pause() forces resumeOnFocus to false and would
                    // otherwise lose the earlier state.
                    boolean shouldResume = playerControl.isPlaying();
                    pause();
                    BoxPlayer.this.resumeOnFocus = shouldResume;
                    break;
                default:
                    break;
            }
        }
    };
}
