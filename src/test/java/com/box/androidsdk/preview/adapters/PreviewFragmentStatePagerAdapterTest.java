package com.box.androidsdk.preview.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The pager's thumbnails fetched ahead for the neighbours of an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFragmentStatePagerAdapterTest extends PreviewTestCase {

    @Test
    public void firstFileThumbnailIsFetchedAheadOnceAndNotTakenForALaterPreviews() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            writeImage(name, 400, 300, Color.GREEN, Bitmap.CompressFormat.PNG);
        }
        // The thumbnail's path at size "256" is taken before the pager opens, so the same file can
        // be checked later.
        File thumbnail = new PreviewStorage(session).getCachedThumbnailFile(PreviewHarness.findFile(session, "a.png"), "256");

        // The pager shows c.png with b.png beside it. Whether a.png had a fragment for a moment
        // depends on whether the pager was laid out before the folder's items came, so a fresh
        // adapter over the pager's files, with no fragments yet, is asked for b.png's page.
        BoxPreviewActivity activity = open("c.png", BoxFolder.createFromId("0"));
        BoxPreviewViewPager pager = (BoxPreviewViewPager) activity.findViewById(R.id.box_view_pager);
        List<BoxFile> files = new ArrayList<BoxFile>();
        // Copies the pager's items in its order, so position 1 of the fresh adapter is b.png with
        // a.png before it.
        for (int position = 0; position < pager.getAdapter().getCount(); position++) {
            files.add((BoxFile) ((PreviewFragmentStatePagerAdapter) pager.getAdapter()).getBoxItemAt(position));
        }
        // Whatever the activity fetched is removed, so only the fresh adapter's fetch ahead can
        // write this file.
        thumbnail.delete();
        new PreviewFragmentStatePagerAdapter(activity.getSupportFragmentManager(), files, pager).getItem(1);
        // The fetch ahead runs in the background.
        for (int wait = 0; wait < 200 && BitmapFactory.decodeFile(thumbnail.getPath()) == null; wait++) {
            Thread.sleep(100);
            PreviewHarness.waitUntilLoaded(activity);
        }

        // The fetched thumbnail is 256 pixels wide, the size asked for.
        assertEquals(256, BitmapFactory.decodeFile(thumbnail.getPath()).getWidth());

        // A cached thumbnail is not fetched again.
        PreviewHarness.closeAll();
        // These bytes are no image, so a second fetch would overwrite them and the assert below
        // would fail.
        byte[] marker = "cached before".getBytes(StandardCharsets.UTF_8);
        Files.write(thumbnail.toPath(), marker);
        open("c.png", BoxFolder.createFromId("0"));

        assertArrayEquals(marker, Files.readAllBytes(thumbnail.toPath()));

        // A later preview's file at position 0 fetches its own thumbnail: the one fetched ahead
        // above is not taken for it.
        PreviewHarness.closeAll();
        writeImage("d.png", 400, 300, Color.RED, Bitmap.CompressFormat.PNG);
        open("d.png", null);

        assertTrue(new PreviewStorage(session).isThumbnailFilePresent(PreviewHarness.findFile(session, "d.png"), "256"));
    }
}
