// Stand-in for the ExoPlayer library (v1): the extractor of MP4 files.
package com.google.android.exoplayer.extractor.mp4;

import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.Extractor;

import java.io.File;
import java.io.IOException;

/**
 * The duration is asked of the device; a file the device cannot tell about has an unknown duration.
 */
public final class Mp4Extractor implements Extractor {

    @Override
    public long readDuration(File file) throws IOException {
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
