// Stand-in for the ExoPlayer library (v1): a cue of text shown over the media.
package com.google.android.exoplayer.text;

public class Cue {
}
