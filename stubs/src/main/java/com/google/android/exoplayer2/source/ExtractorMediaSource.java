// Stand-in for the ExoPlayer library (v2): media read from a URI in a container format.
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The media is loaded whole through a data source into a temporary file, so a source that cannot be had fails. Its
 * duration is asked of the device; a file the device cannot tell about has an unknown duration.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Creates sources read through the data sources of a factory.
     */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory.createDataSource());
        }
    }

    private final Uri uri;
    private final DataSource dataSource;

    private ExtractorMediaSource(Uri uri, DataSource dataSource) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public long prepareSource() throws IOException {
        File loaded = File.createTempFile("source", null);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try (InputStream in = dataSource.open(uri)) {
                Files.copy(in, loaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            retriever.setDataSource(loaded.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            retriever.release();
            loaded.delete();
        }
    }
}
