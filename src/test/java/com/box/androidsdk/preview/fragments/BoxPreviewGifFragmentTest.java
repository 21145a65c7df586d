package com.box.androidsdk.preview.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.PreviewTestCase;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GIF and web images, shown in the fragment's WebView from the cached file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewGifFragmentTest extends PreviewTestCase {

    /** Two frames of 8x6 pixels: red, then blue. */
    private static final byte[] GIF = Base64.decode(
            "R0lGODlhCAAGAPAAAP8AAAAA/ywAAAAACAAGAEACBoSPqct9BQAsAAAAAAgABgBAAgaMj6nLfQUAOw==", Base64.DEFAULT);
    /**
     * An 8x6 green rectangle: a web image with a text format.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"8\" height=\"6\">"
            + "<rect width=\"8\" height=\"6\" fill=\"green\"/></svg>";

    /**
     * Fails unless the WebView is visible, then returns the image source it shows.
     */
    private static String shownImage(BoxPreviewActivity activity) {
        WebView web = PreviewHarness.currentFragment(activity).getView().findViewById(R.id.preview_gif);
        assertEquals(View.VISIBLE, web.getVisibility());
        return PreviewHarness.webImageSource(web);
    }

    private static TextView message(BoxPreviewActivity activity) {
        return PreviewHarness.currentFragment(activity).getView().findViewById(R.id.error_message);
    }

    @Test
    public void gifAndWebImageAreShownFromTheCacheAndAgainWithoutDownload() throws Exception {
        Files.write(new File(account, "anim.gif").toPath(), GIF);
        writeText("picture.svg", SVG);
        PreviewStorage storage = new PreviewStorage(session);
        // The cache paths are taken before opening, so the files written by the preview can be
        // read back.
        File cachedGif = storage.getCachedPreviewFile(PreviewHarness.findFile(session, "anim.gif"), null);
        File cachedSvg = storage.getCachedPreviewFile(PreviewHarness.findFile(session, "picture.svg"), null);

        BoxPreviewActivity activity = open("anim.gif", BoxFolder.createFromId("0"));

        assertSame(BoxPreviewGifFragment.class, PreviewHarness.currentFragment(activity).getClass());
        assertArrayEquals(GIF, Files.readAllBytes(cachedGif.toPath()));
        assertEquals("file:///" + cachedGif.getAbsolutePath(), shownImage(activity));

        // The web image has no thumbnail (the server makes none of an SVG): that is no error.
        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        // Position 1 is picture.svg, the file whose cached copy is checked next.
        pager.setCurrentItem(1);
        PreviewHarness.waitUntilLoaded(activity);
        assertEquals(SVG, new String(Files.readAllBytes(cachedSvg.toPath()), StandardCharsets.UTF_8));
        assertEquals("file:///" + cachedSvg.getAbsolutePath(), shownImage(activity));
        // GONE, not just invisible: no error state is left on the page.
        assertEquals(View.GONE, message(activity).getVisibility());

        // The file is found before its account copy is deleted; the second start then can only
        // show the cached GIF.
        BoxFile gif = PreviewHarness.findFile(session, "anim.gif");
        PreviewHarness.closeAll();
        new File(account, "anim.gif").delete();
        activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, gif, null));

        assertEquals("file:///" + cachedGif.getAbsolutePath(), shownImage(activity));
    }

    @Test
    public void gifWhoseDownloadFailsShowsItsCachedThumbnailAndTheErrorMessage() throws Exception {
        Files.write(new File(account, "anim.gif").toPath(), GIF);
        BoxFile gif = PreviewHarness.findFile(session, "anim.gif");
        PreviewStorage storage = new PreviewStorage(session);
        // The first opening caches the preview and its 256 thumbnail. Deleting the cached preview
        // and the account file then leaves only the thumbnail and makes the download fail.
        open("anim.gif", null);
        PreviewHarness.closeAll();
        storage.getCachedPreviewFile(gif, null).delete();
        new File(account, "anim.gif").delete();

        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, gif, null));

        byte[] thumbnail = Files.readAllBytes(storage.getCachedThumbnailFile(gif, "256").toPath());
        // The thumbnail is inlined as a base64 data URI. The expected string uses the same DEFAULT
        // flags, so any line breaks match.
        assertEquals("data:image/gif;base64," + Base64.encodeToString(thumbnail, Base64.DEFAULT), shownImage(activity));
        assertEquals(View.VISIBLE, message(activity).getVisibility());
        assertEquals("Preview unavailable", message(activity).getText().toString());
    }
}
