// Stand-in for the ExoPlayer library (v1): a source read from a URI through an extractor.
package com.google.android.exoplayer.extractor;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A local file must exist. Its duration is asked of the device; a remote source, or a file the device cannot
 * tell about, has an unknown duration.
 */
public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;

    /**
     * Nothing is read, so the data source and the extractor are not kept.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Extractor extractor) {
        this.uri = uri;
    }

    @Override
    public long prepare() throws IOException {
        if (!"file".equals(uri.getScheme())) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.getPath());
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? ExoPlayer.UNKNOWN_TIME : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return ExoPlayer.UNKNOWN_TIME;
        } finally {
            retriever.release();
        }
    }
}
