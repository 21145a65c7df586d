package com.box.androidsdk.preview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLinkSession;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.PreviewTestCase;
import com.box.androidsdk.preview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * DICOM files opened from the account as a host app opens them. The viewer is a remote page that no
 * run reaches: the WebView records the URL and headers it was given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewDicomFragmentTest extends PreviewTestCase {

    /** 3500 s of the token's 3600 s are gone: under the 5 minutes the viewer needs. */
    private static final long ALMOST_EXPIRED_MS = 3500 * 1000L;

    @Before
    public void writeScans() throws IOException {
        Files.write(new File(account, "a.dcm").toPath(), new byte[]{'D', 'I', 'C', 'M'});
        Files.write(new File(account, "b.dcm").toPath(), new byte[]{'D', 'I', 'C', 'M'});
    }

    private BoxPreviewActivity open(BoxSession session, String name, BoxFolder folder) throws Exception {
        return PreviewHarness.start(PreviewHarness.createIntent(context, session, PreviewHarness.findFile(session, name), folder));
    }

    private static WebView webView(BoxPreviewFragment fragment) {
        return fragment.getView().findViewById(R.id.preview_gif);
    }

    private static void assertViewerPage(BoxPreviewFragment fragment) {
        assertSame(BoxPreviewDicomFragment.class, fragment.getClass());
        WebView page = webView(fragment);
        assertEquals(View.VISIBLE, page.getVisibility());
        BoxFile file = fragment.getBoxFile();
        assertEquals(fragment.getPreviewController().getApiPreview().getDicomUrl(file.getId(), file.getName()),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void dicomFilesOpenTheViewerPageAndTheMenuDrivesIt() throws Exception {
        BoxSession session = new BoxSession(context);
        BoxPreviewActivity activity = open(session, "a.dcm", BoxFolder.createFromId("0"));

        BoxPreviewFragment first = PreviewHarness.currentFragment(activity);
        assertViewerPage(first);
        assertEquals(Collections.singletonMap("Authorization", "Bearer " + session.getAuthInfo().accessToken()),
                shadowOf(webView(first)).getLastAdditionalHttpHeaders());

        Toolbar toolbar = activity.findViewById(R.id.box_previewsdk_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.box_previewsdk_menu_stack, 0));
        assertEquals("javascript:box.dicom.Application.setSelectedTool('stack');", shadowOf(webView(first)).getLastLoadedUrl());
        assertEquals("Drag to move through the stack", ShadowToast.getTextOfLatestToast());

        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        pager.setCurrentItem(1);
        PreviewHarness.waitUntilLoaded(activity);
        BoxPreviewFragment second = PreviewHarness.currentFragment(activity);
        assertEquals("b.dcm", second.getBoxFile().getName());
        assertViewerPage(second);
    }

    @Test
    public void sharedLinkSessionAboutToExpireIsRefreshedAndSendsItsLink() throws Exception {
        BoxSharedLinkSession session = new BoxSharedLinkSession("https://example.com/s/abc", "secret", context);
        session.getAuthInfo().setRefreshTime(System.currentTimeMillis() - ALMOST_EXPIRED_MS);
        String oldToken = session.getAuthInfo().accessToken();

        BoxPreviewFragment fragment = PreviewHarness.currentFragment(open(session, "a.dcm", null));

        assertViewerPage(fragment);
        Map<String, String> headers = shadowOf(webView(fragment)).getLastAdditionalHttpHeaders();
        String token = fragment.getBoxSession().getAuthInfo().accessToken();
        assertNotEquals(oldToken, token);
        assertEquals("Bearer " + token, headers.get("Authorization"));
        assertEquals("shared_link=https://example.com/s/abc&shared_link_password=secret", headers.get("BoxApi"));
        assertEquals(2, headers.size());
    }

    @Test
    public void signedOutSessionThatCannotRefreshShowsNotAuthenticated() throws Exception {
        BoxSession session = new BoxSession(context);
        BoxFile file = PreviewHarness.findFile(session, "a.dcm");
        PreviewHarness.start(PreviewHarness.createIntent(context, session, file, null));
        PreviewHarness.closeAll();
        session.getAuthInfo().setRefreshTime(System.currentTimeMillis() - ALMOST_EXPIRED_MS);
        session.logout();

        BoxPreviewFragment fragment = PreviewHarness.currentFragment(
                PreviewHarness.start(PreviewHarness.createIntent(context, session, file, null)));

        TextView message = fragment.getView().findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("The session is not authenticated", message.getText().toString());
        assertEquals(View.INVISIBLE, webView(fragment).getVisibility());
        assertNull(shadowOf(webView(fragment)).getLastLoadedUrl());
    }

    @Test
    public void leavingWhileTheSessionIsRefreshedLoadsNothingAndDoesNotCrash() throws Exception {
        session.getAuthInfo().setRefreshTime(System.currentTimeMillis() - ALMOST_EXPIRED_MS);
        // The background work waits here, so the user leaves before the refresh has ended.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        BoxPreviewFragment fragment = PreviewHarness.currentFragment(open(session, "a.dcm", null));
        WebView page = webView(fragment);
        assertEquals(View.INVISIBLE, page.getVisibility());

        PreviewHarness.closeAll();
        for (Runnable work : background) {
            work.run();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(page).getLastLoadedUrl());
    }
}
