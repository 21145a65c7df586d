// Stand-in for the ExoPlayer library (v1): receives the text cues of the media.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
