// Stand-in for the ExoPlayer library (v1): a range of media time that can be played.
package com.google.android.exoplayer;

public interface TimeRange {
}
