package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.ui.PSPDFKitYouTubeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The 1.2.3 viewer (005), begun behind the licence check through the library's internal start. Its activity and
 * fragment chain does not compile yet; these tests go through the parts of it that do.
 */
@RunWith(RobolectricTestRunner.class)
public class PSPDFKitActivityTest {

    private ActivityController<PSPDFKitYouTubeActivity> youTube;

    @Before
    public void startBehindTheLicenceCheck() {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveUninitialized() throws Exception {
        if (youTube != null) {
            youTube.pause().stop().destroy();
        }
        LibraryStart.leaveUninitialized();
    }

    /**
     * Job 4: the YouTube activity, started as the 1.2.3 action resolver starts it for a link's target (the pseudo
     * scheme taken off), plays the link's video id from the link's options through the player.
     */
    @Test
    public void youTubeActivityPlaysTheLinksVideo() throws Exception {
        final YouTubePlayerView.Player player = startYouTube("[autoplay:true,offset:5]www.youtube.com/watch?v=abc123", "app-developer-key");

        assertEquals("abc123", player.getLoadedVideoId());
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentTimeMillis());
        assertEquals(View.GONE, youTube.get().findViewById(R.id.pspdf__youtube_progressbar).getVisibility());
    }

    /** Job 4's error: without a YouTube key in the app's manifest the player is not made and the code says so. */
    @Test
    public void youTubeActivityWithoutAKeyShowsTheInitializationError() throws Exception {
        assertNull(startYouTube("www.youtube.com/watch?v=abc123", null));
        assertEquals("YouTubeAPI Initialization Failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(youTube.get().isFinishing());
    }

    private YouTubePlayerView.Player startYouTube(String target, String key) throws Exception {
        if (key != null) {
            // The app names its YouTube developer key in its manifest's meta-data.
            final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
            final PackageInfo app = packageManager.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            app.applicationInfo.metaData = new Bundle();
            app.applicationInfo.metaData.putString("youtube_api_key", key);
            Shadows.shadowOf(packageManager).installPackage(app);
        }
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSPDFKitYouTubeActivity.class)
                .putExtra(PSPDFKitYouTubeActivity.ARG_YOUTUBE_URL, target);
        youTube = Robolectric.buildActivity(PSPDFKitYouTubeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return ((YouTubePlayerView) youTube.get().findViewById(R.id.pspdf__youtube_player)).getPlayer();
    }
}
