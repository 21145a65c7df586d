// Stand-in for the ExoPlayer library (v1): where the bytes of a source come from (nothing is read here).
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
