// Stand-in for the ExoPlayer library (v1): reads samples out of a container format (nothing is read here).
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
