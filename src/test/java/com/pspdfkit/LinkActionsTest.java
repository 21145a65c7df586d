package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;
import com.pspdfkit.annotations.actions.GoToRemoteAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.media.MediaSource;
import com.pspdfkit.ui.PdfMediaDialog;
import com.pspdfkit.ui.YouTubeActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionNamed;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/**
 * Tapping the link annotations of a PDF in a PDF fragment hosted by an activity: a go-to link, a URI link, a named
 * action, a YouTube link, a video link and a YouTube short link. The library is begun behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class LinkActionsTest {

    private static final String YOUTUBE = "pspdfkit://www.youtube.com/watch?v=abc123&autoplay=1";
    private static final String VIDEO = "pspdfkit://localhost/clip.mp4";
    private static final String YOUTUBE_SHORT = "pspdfkit://youtu.be/abc123";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PdfFragmentHost host;

    @Before
    public void openLinkedPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        // Links to media files are shown when the configuration enables media.
        final PdfActivityConfiguration configuration = new PdfActivityConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setConfiguration(new PdfConfiguration.Builder().setAnimationEnabled(true).build()).build();
        host = new PdfFragmentHost(writeLinkedPdf(new File(temp.getRoot(), "links.pdf")), configuration);
    }

    @After
    public void leaveUninitialized() throws Exception {
        host.close();
    }

    /** Two Letter pages; page 1 holds a link per kind, each 100 x 40 points, at y = 600, 500, 400, 300, 200 and 100. */
    private static File writeLinkedPdf(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDPage first = new PDPage(PDRectangle.LETTER);
            final PDPage second = new PDPage(PDRectangle.LETTER);
            document.addPage(first);
            document.addPage(second);
            final PDActionGoTo goTo = new PDActionGoTo();
            final PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(second);
            goTo.setDestination(destination);
            final PDActionNamed next = new PDActionNamed();
            next.setN("NextPage");
            final PDAction[] actions = {goTo, uri("https://example.com/info"), next, uri(YOUTUBE), uri(VIDEO), uri(YOUTUBE_SHORT)};
            for (int i = 0; i < actions.length; i++) {
                final PDAnnotationLink link = new PDAnnotationLink();
                link.setRectangle(new PDRectangle(50, 600 - 100 * i, 100, 40));
                link.setAction(actions[i]);
                first.getAnnotations().add(link);
            }
            document.save(file);
        }
        return file;
    }

    private static PDActionURI uri(String uri) {
        final PDActionURI action = new PDActionURI();
        action.setURI(uri);
        return action;
    }

    /** Taps the link of the given row of page 1 and returns the activity it started, if any. */
    private Intent tapLink(int row) throws InterruptedException {
        host.tap(host.onView(0, 100, 620 - 100 * row));
        return Shadows.shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void goToLinkAndNamedActionMoveToTheNextPage() throws Exception {
        tapLink(0);
        assertEquals(1, host.fragment.getPageIndex());
        host.fragment.setPageIndex(0, false);
        host.settle();
        tapLink(2);
        assertEquals(1, host.fragment.getPageIndex());
    }

    /** Taps the link of the given row of page 1 and checks that it started a view intent for the URI. */
    private void assertViewIntent(int row, String uri) throws InterruptedException {
        final Intent intent = tapLink(row);
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void uriLinkStartsAViewIntent() throws Exception {
        assertViewIntent(1, "https://example.com/info");
    }

    @Test
    public void youTubeLinkPlaysTheVideoInTheYouTubeActivity() throws Exception {
        final Intent intent = tapLink(3);
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        // The app names its YouTube developer key in its manifest's meta-data.
        final PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putString("youtube_api_key", "app-developer-key");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        final ActivityController<YouTubeActivity> youTube = Robolectric.buildActivity(YouTubeActivity.class, intent).setup();
        host.settle();
        final YouTubePlayerView.Player player = ((YouTubePlayerView) youTube.get().findViewById(R.id.pspdf__youtube_player)).getPlayer();
        assertEquals("abc123", player.getLoadedVideoId());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, youTube.get().findViewById(R.id.pspdf__youtube_progressbar).getVisibility());
        youTube.pause().stop().destroy();
    }

    @Test
    public void videoLinkOpensTheMediaDialog() throws Exception {
        final Intent intent = tapLink(4);
        assertEquals(PdfMediaDialog.class.getName(), intent.getComponent().getClassName());
        final MediaSource source = intent.getParcelableExtra(PdfMediaDialog.MEDIA_URI);
        assertEquals(MediaSource.Type.WEB, source.getType());
        final ActivityController<PdfMediaDialog> dialog = Robolectric.buildActivity(PdfMediaDialog.class, intent).setup();
        final android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) dialog.get().findViewById(R.id.pspdf__media_dialog_root)).getChildAt(0);
        assertEquals("http://localhost/clip.mp4", Shadows.shadowOf(web).getLastLoadedUrl());
        dialog.pause().stop().destroy();
    }

    @Test
    public void youTubeShortLinkStartsAViewIntent() throws Exception {
        // The YouTube activity reads the video id from the v parameter only, which a short link lacks.
        assertViewIntent(5, "http://youtu.be/abc123");
    }

    @Test
    public void aRestartedMediaDialogShowsOneMediaView() throws Exception {
        final ActivityController<PdfMediaDialog> dialog = Robolectric.buildActivity(PdfMediaDialog.class, tapLink(4)).setup();
        dialog.pause().stop().restart().start().resume();
        final android.view.ViewGroup root = dialog.get().findViewById(R.id.pspdf__media_dialog_root);
        int webViews = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof android.webkit.WebView) webViews++;
        }
        assertEquals(1, webViews);
        dialog.pause().stop().destroy();
    }

    @Test
    public void remoteGoToActionDoesNotJumpWithinTheDocument() throws Exception {
        host.documentView.getActionResolver().executeAction(new GoToRemoteAction(1, "other.pdf", null));
        host.settle();
        assertEquals(0, host.fragment.getPageIndex());
    }

    @Test
    public void aMediaDialogWhoseMediaFailsToLoadCloses() throws Exception {
        final ActivityController<PdfMediaDialog> dialog = Robolectric.buildActivity(PdfMediaDialog.class, tapLink(4)).setup();
        final android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) dialog.get().findViewById(R.id.pspdf__media_dialog_root)).getChildAt(0);
        // The host cannot be reached: the engine reports the error, then the page as finished.
        final android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        client.onReceivedError(web, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://localhost/clip.mp4");
        client.onPageFinished(web, "http://localhost/clip.mp4");
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop().destroy();
    }
}
