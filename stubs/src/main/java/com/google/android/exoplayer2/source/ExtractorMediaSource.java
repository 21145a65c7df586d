// Stand-in for the ExoPlayer library (v2): media read from a URI in a container format.
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A local file must exist. Its duration is asked of the device; a remote source, or a file the device cannot
 * tell about, has an unknown duration.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Creates sources read through the data sources of a factory.
     */
    public static final class Factory {

        /**
         * Nothing is read, so the factory is not kept.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public long prepareSource() throws IOException {
        if (!"file".equals(uri.getScheme())) {
            return -1;
        }
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            retriever.release();
        }
    }
}
