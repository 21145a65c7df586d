// Stand-in for the ExoPlayer library (v1): the extractor of MP3 streams.
package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
}
