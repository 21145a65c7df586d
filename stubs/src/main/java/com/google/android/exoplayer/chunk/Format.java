// Stand-in for the ExoPlayer library (v1): the format of a chunk of media.
package com.google.android.exoplayer.chunk;

public class Format {
}
