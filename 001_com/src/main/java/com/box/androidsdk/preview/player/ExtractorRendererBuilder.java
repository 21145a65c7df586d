package com.box.androidsdk.preview.player;

import android.net.Uri;

import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.FileDataSource;

import java.io.File;
import java.util.Map;

/**
 * Builds a video and an audio renderer over one extractor source. The source is the cached preview of the file
 * when the storage holds one, otherwise the given URI, read with the session's authorization headers.
 */
public class ExtractorRendererBuilder extends RendererBuilder {

    private final Extractor extractor;
    private final BoxFile file;
    private final PreviewStorage storage;

    /**
     * @param storage the cache to look for the preview in; may be null
     */
    public ExtractorRendererBuilder(BoxSession session, Extractor extractor, BoxFile file, PreviewStorage storage) {
        super(session);
        this.extractor = extractor;
        this.file = file;
        this.storage = storage;
    }

    @Override
    public void buildRenderers(BoxPlayer player, Uri uri) {
        Uri sourceUri = uri;
        DataSource dataSource;
        // With no storage there is no cache lookup, and the given URI is always streamed.
        File cachedFile = storage == null ? null : storage.getCachedPreviewFile(file, null);
        // A missing, non-regular or zero-length cached file falls back to the network, so an empty
        // cache entry is never played.
        if (cachedFile != null && cachedFile.isFile() && cachedFile.length() > 0) {
            // The cached file replaces the given URI as the source.
            sourceUri = Uri.fromFile(cachedFile);
            dataSource = new FileDataSource();
        } else {
            final DefaultHttpDataSource httpDataSource = new DefaultHttpDataSource(mSession.getUserAgent());
            // The headers are set before the sample source is built on this data source, so the
            // first request already carries them.
            setAuthorizationHeaders(httpDataSource);
            // Requests made after a token refresh carry the new token. BoxPlayer removes this
            // listener on release.
            mSession.setSessionAuthListener(new BoxAuthentication.AuthListener() {
                @Override
                public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {
                    // Writes the new headers onto the same data source the sample source reads
                    // from, not onto a new one.
                    setAuthorizationHeaders(httpDataSource);
                }

                @Override
                public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo info) {
                }

                @Override
                public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
                }

                @Override
                public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
                }
            });
            dataSource = httpDataSource;
        }

        // Video and audio share one sample source and so one extractor.
        SampleSource sampleSource = new ExtractorSampleSource(sourceUri, dataSource, extractor);
        // The video renderer comes first: BoxPlayer sends the surface to renderer 0.
        mRenderers = new TrackRenderer[]{
                new MediaCodecVideoTrackRenderer(sampleSource),
                new MediaCodecAudioTrackRenderer(sampleSource)
        };
        // The player is prepared with the very array stored above, so getRenderers returns what
        // the player uses.
        player.get().prepare(mRenderers);
    }

    private void setAuthorizationHeaders(DefaultHttpDataSource dataSource) {
        // One request property per header. An empty map leaves the source without authorization
        // headers.
        for (Map.Entry<String, String> header : BoxPreviewUtils.createAuthorizationHeader(mSession).entrySet()) {
            dataSource.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
