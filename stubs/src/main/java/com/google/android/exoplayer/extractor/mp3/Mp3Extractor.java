// Stand-in for the ExoPlayer library (v1): the extractor of MP3 streams.
package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;

/**
 * The duration is counted from the MPEG audio frames (read by mp3agic); bytes without such frames are not MP3.
 */
public final class Mp3Extractor implements Extractor {

    @Override
    public long readDuration(File file) throws IOException {
        try {
            return new Mp3File(file).getLengthInMilliseconds();
        } catch (InvalidDataException | UnsupportedTagException | IllegalArgumentException e) {
            throw new IOException("Not an MP3 stream", e);
        }
    }
}
