// Stand-in for the YouTube Android player API: the activity that hosts player views.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * An activity whose layout may hold {@link YouTubePlayerView}s.
 */
public class YouTubeBaseActivity extends Activity {
}
