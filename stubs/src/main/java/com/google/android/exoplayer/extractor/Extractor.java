// Stand-in for the ExoPlayer library (v1): reads samples out of a container format.
package com.google.android.exoplayer.extractor;

import java.io.File;
import java.io.IOException;

/**
 * Nothing is decoded: an extractor only finds out whether the bytes are of its format and how long they last.
 */
public interface Extractor {

    /**
     * @return the duration in ms, or {@link com.google.android.exoplayer.ExoPlayer#UNKNOWN_TIME}
     * @throws IOException when the file is not of the extractor's format
     */
    long readDuration(File file) throws IOException;
}
