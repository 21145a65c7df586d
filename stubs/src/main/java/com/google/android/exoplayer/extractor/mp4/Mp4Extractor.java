// Stand-in for the ExoPlayer library (v1): the extractor of MP4 files.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
