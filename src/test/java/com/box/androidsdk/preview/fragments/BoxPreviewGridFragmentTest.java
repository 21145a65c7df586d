package com.box.androidsdk.preview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.PreviewTestCase;
import com.box.androidsdk.preview.R;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The gallery's grid of the folder's media files, opened from the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewGridFragmentTest extends PreviewTestCase {

    @Before
    public void writeFiles() throws IOException {
        writeImage("a.png", 300, 200, Color.RED, Bitmap.CompressFormat.PNG);
        writeImage("b.jpg", 300, 200, Color.BLUE, Bitmap.CompressFormat.JPEG);
        writeText("c.mp4", "not decoded");
        writeText("notes.xyz", "not media");
    }

    private static Toolbar toolbar(BoxPreviewActivity activity) {
        return activity.findViewById(R.id.box_previewsdk_toolbar);
    }

    private static boolean isVisible(BoxPreviewActivity activity, int menuItem) {
        Menu menu = toolbar(activity).getMenu();
        return menu.findItem(menuItem).isVisible();
    }

    private static int centrePixel(ImageView cell) {
        Bitmap bitmap = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void gridShowsTheMediaFilesAndATappedOneBecomesTheCurrentFile() throws Exception {
        BoxPreviewActivity activity = open("a.png", BoxFolder.createFromId("0"));

        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_grid");

        RecyclerView grid = activity.findViewById(R.id.image_gridview);
        assertEquals(3, grid.getAdapter().getItemCount());
        ImageView a = (ImageView) grid.getChildAt(0);
        ImageView b = (ImageView) grid.getChildAt(1);
        ImageView c = (ImageView) grid.getChildAt(2);
        assertEquals("a.png", a.getContentDescription());
        assertEquals("b.jpg", b.getContentDescription());
        assertEquals("c.mp4", c.getContentDescription());
        assertTrue(Color.red(centrePixel(a)) > 200 && Color.blue(centrePixel(a)) < 50);
        assertTrue(Color.blue(centrePixel(b)) > 200 && Color.red(centrePixel(b)) < 50);
        // The server makes no thumbnail of a video: its cell keeps the placeholder.
        assertNull(c.getDrawable());
        assertEquals("", String.valueOf(toolbar(activity).getTitle()));

        b.performClick();
        PreviewHarness.waitUntilLoaded(activity);

        assertNull(activity.findViewById(R.id.image_gridview));
        BoxPreviewViewPager pager = activity.findViewById(R.id.box_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", PreviewHarness.currentFragment(activity).getBoxFile().getName());
        assertEquals("b.jpg", String.valueOf(toolbar(activity).getTitle()));
        assertTrue(isVisible(activity, R.id.box_previewsdk_menu_grid));
    }

    @Test
    public void gridKeptThroughARotationStillMovesThePagerAndTheTitle() throws Exception {
        BoxPreviewActivity activity = open("a.png", BoxFolder.createFromId("0"));
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_grid");

        activity = PreviewHarness.recreate(activity);
        RecyclerView grid = activity.findViewById(R.id.image_gridview);
        grid.getChildAt(1).performClick();
        PreviewHarness.waitUntilLoaded(activity);

        assertNull(activity.findViewById(R.id.image_gridview));
        assertEquals(1, ((BoxPreviewViewPager) activity.findViewById(R.id.box_view_pager)).getCurrentItem());
        assertEquals("b.jpg", String.valueOf(toolbar(activity).getTitle()));
    }

    @Test
    public void gridItemWhileTheGridShowsIsIgnoredAndTheImageItemClosesIt() throws Exception {
        BoxPreviewActivity activity = open("b.jpg", BoxFolder.createFromId("0"));
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_grid");

        assertFalse(isVisible(activity, R.id.box_previewsdk_menu_grid));
        assertTrue(isVisible(activity, R.id.box_previewsdk_menu_image));
        assertFalse(PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_grid"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_image");

        assertNull(activity.findViewById(R.id.image_gridview));
        assertEquals(1, ((BoxPreviewViewPager) activity.findViewById(R.id.box_view_pager)).getCurrentItem());
        assertEquals("b.jpg", String.valueOf(toolbar(activity).getTitle()));
        assertTrue(isVisible(activity, R.id.box_previewsdk_menu_grid));
        assertFalse(isVisible(activity, R.id.box_previewsdk_menu_image));
    }

    @Test
    public void gridOfAFileGivenByIdKeptThroughARotationStillMovesThePager() throws Exception {
        String id = PreviewHarness.findFile(session, "a.png").getId();
        BoxFile byId = new BoxFile(new JsonObject().add("type", "file").add("id", id).add("name", ""));
        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, byId, BoxFolder.createFromId("0")));
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_grid");

        activity = PreviewHarness.recreate(activity);
        ((RecyclerView) activity.findViewById(R.id.image_gridview)).getChildAt(1).performClick();
        PreviewHarness.waitUntilLoaded(activity);

        assertEquals(1, ((BoxPreviewViewPager) activity.findViewById(R.id.box_view_pager)).getCurrentItem());
    }
}
