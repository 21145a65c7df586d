package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.preview.fragments.BoxPreviewDefaultFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewImageFragment;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview activity started as a host app starts it, on files of the local account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewActivityTest extends PreviewTestCase {

    private static TextView text(BoxPreviewFragment fragment, int id) {
        // The fragment's view must already be created, or this throws.
        return fragment.getView().findViewById(id);
    }

    private static Bitmap shownImage(BoxPreviewFragment fragment) {
        // The image must be visible, and its drawable a BitmapDrawable, or the helper fails.
        ImageView image = fragment.getView().findViewById(R.id.preview_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static String title(BoxPreviewActivity activity) {
        // A null title reads as "null" rather than throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.box_previewsdk_toolbar)).getTitle());
    }

    @Test
    public void fileWithoutPreviewShowsItsIconNameAndUnavailableMessage() throws Exception {
        // The .xyz extension has no preview, so the default fragment shows it.
        writeText("notes.xyz", "some notes");
        BoxFile file = PreviewHarness.findFile(session, "notes.xyz");

        // A null folder previews this one file alone.
        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, file, null));

        BoxPreviewFragment fragment = PreviewHarness.currentFragment(activity);
        assertSame(BoxPreviewDefaultFragment.class, fragment.getClass());
        assertEquals("notes.xyz", text(fragment, R.id.file_name).getText().toString());
        TextView message = text(fragment, R.id.error_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Preview unavailable", message.getText().toString());
        ImageView icon = fragment.getView().findViewById(R.id.file_icon);
        // The icon is matched by the resource it was made from, not by its pixels.
        assertEquals(R.drawable.ic_box_previewsdk_file, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imagesOfTheFolderArePagedThrough() throws Exception {
        // Swapped sizes and distinct colours let each check tell the two files apart.
        writeImage("a.png", 300, 200, Color.RED, Bitmap.CompressFormat.PNG);
        writeImage("b.jpg", 200, 300, Color.BLUE, Bitmap.CompressFormat.JPEG);
        // Not an image, so it is left out: the pager holds 2 of the 3 files.
        writeText("c.xyz", "not an image");
        BoxFile file = PreviewHarness.findFile(session, "a.png");

        // Folder "0" holds the files written above; the pager pages through its images.
        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, file, BoxFolder.createFromId("0")));

        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        BoxPreviewFragment first = PreviewHarness.currentFragment(activity);
        assertTrue(first instanceof BoxPreviewImageFragment);
        Bitmap red = shownImage(first);
        assertEquals(300, red.getWidth());
        assertEquals(200, red.getHeight());
        // The centre pixel of a 300×200 image is (150, 100). Thresholds rather than equality allow
        // for the JPEG case below.
        int pixel = red.getPixel(150, 100);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        assertEquals("a.png", title(activity));

        pager.setCurrentItem(1);
        // Waits until the second page has loaded before its fragment is read.
        PreviewHarness.waitUntilLoaded(activity);

        BoxPreviewFragment second = PreviewHarness.currentFragment(activity);
        assertEquals("b.jpg", second.getBoxFile().getName());
        Bitmap blue = shownImage(second);
        assertEquals(200, blue.getWidth());
        assertEquals(300, blue.getHeight());
        // JPEG compression shifts the channels, so only their rough balance is checked.
        pixel = blue.getPixel(100, 150);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        assertEquals("b.jpg", title(activity));
    }

    @Test
    public void fileGivenByIdIsFetchedBeforeItsPreviewIsChosen() throws Exception {
        writeImage("photo.png", 120, 80, Color.GREEN, Bitmap.CompressFormat.PNG);
        String id = PreviewHarness.findFile(session, "photo.png").getId();
        // This file carries only its id, with an empty name. The name asserted below can only come
        // from fetching the file.
        BoxFile byId = new BoxFile(new JsonObject().add("type", "file").add("id", id).add("name", ""));

        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, byId, null));

        BoxPreviewFragment fragment = PreviewHarness.currentFragment(activity);
        assertTrue(fragment instanceof BoxPreviewImageFragment);
        assertEquals("photo.png", fragment.getBoxFile().getName());
        assertNotNull(shownImage(fragment));
    }

    @Test
    public void fileMissingFromTheAccountEndsInUnableToAccessFile() throws Exception {
        // No written file has this id.
        BoxFile missing = new BoxFile(new JsonObject().add("type", "file").add("id", "123456").add("name", ""));

        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, missing, null));

        // Failing to fetch the file ends the activity with a toast.
        assertTrue(activity.isFinishing());
        assertEquals("Unable to access file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchIntentWithoutControllerShowsTheFile() throws Exception {
        writeText("notes.xyz", "some notes");
        BoxFile file = PreviewHarness.findFile(session, "notes.xyz");

        // The launch intent carries no folder and no controller, yet the file still shows.
        BoxPreviewActivity activity = PreviewHarness.start(BoxPreviewActivity.getLaunchIntent(context, session, file));

        assertEquals("notes.xyz", PreviewHarness.currentFragment(activity).getBoxFile().getName());
    }

    @Test
    public void folderThatCannotBeRefreshedStillShowsTheFile() throws Exception {
        writeImage("a.png", 300, 200, Color.RED, Bitmap.CompressFormat.PNG);
        BoxFile file = PreviewHarness.findFile(session, "a.png");

        // This folder id cannot be refreshed. The test expects a toast, a hidden progress bar, and
        // the file still shown.
        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, file, BoxFolder.createFromId("123456")));

        assertEquals("Unable to refresh folder", ShadowToast.getTextOfLatestToast());
        // INVISIBLE, not GONE, is what the activity leaves behind.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.box_previewsdk_activity_progress_bar).getVisibility());
        assertNotNull(shownImage(PreviewHarness.currentFragment(activity)));
    }
}
