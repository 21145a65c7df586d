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

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.Bookmark;
import com.pspdfkit.framework.jni.OutlineElement;
import com.pspdfkit.framework.model.DocumentModel;
import com.pspdfkit.framework.views.adapters.BookmarkAdapter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Job 2's outline: the bookmarks of a file's outline (read as the 1.2.3 model gives them) list each entry with its
     * page, its colour and its style, and each leads to its page.
     */
    @Test
    public void bookmarksListTheOutlineWithTheirPages() throws Exception {
        final File file = TestPdf.write(File.createTempFile("outline", ".pdf"), null, null);
        try (PDDocument document = PDDocument.load(file)) {
            final PDDocumentOutline outline = new PDDocumentOutline();
            final String[] titles = {"Hello", "Second"};
            for (int i = 0; i < 2; i++) {
                final PDOutlineItem item = new PDOutlineItem();
                item.setTitle(titles[i]);
                item.setDestination(document.getPage(i));
                outline.addLast(item);
            }
            outline.getLastChild().setBold(true);
            outline.getLastChild().setTextColor(new PDColor(new float[]{1, 0, 0}, PDDeviceRGB.INSTANCE));
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.save(file);
        }
        final List<Bookmark> bookmarks = new ArrayList<>();
        for (OutlineElement element : DocumentModel.openDocument(file, null).getOutlineElements()) {
            bookmarks.add(new Bookmark(element));
        }
        final BookmarkAdapter adapter = new BookmarkAdapter(RuntimeEnvironment.getApplication(), bookmarks);

        assertEquals(2, adapter.getCount());
        assertEquals(1, ((GoToAction) adapter.getBookmark(1).getAction()).getPage());
        final View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        final TextView title = row.findViewById(R.id.pspdf__outline_text);
        assertEquals("Second", title.getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.pspdf__outline_page_number)).getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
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
