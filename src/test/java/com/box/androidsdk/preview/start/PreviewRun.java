package com.box.androidsdk.preview.start;

import android.content.Context;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.PreviewHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * One run of the preview for {@link PreviewStart}: puts the named files in the account folder
 * (the system property box.account.folder, by default target/account), opens the first one (in
 * the account's folder when several are named), waits until it has loaded, presses the menu item
 * the property preview.menu names (e.g. box_previewsdk_menu_grid) if any, prints what it shows
 * and writes the window to target/preview.png (the property preview.png names another file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewRun {

    static final String FILES_PROPERTY = "preview.files";
    /** Names the id of a toolbar menu item to press once the preview has loaded. */
    static final String MENU_PROPERTY = "preview.menu";

    @Test
    public void run() throws Exception {
        String[] names = System.getProperty(FILES_PROPERTY).split(File.pathSeparator);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(names[i]);
        }
        PreviewHarness.useAccount(new File(System.getProperty("box.account.folder", "target/account")), files);

        Context context = RuntimeEnvironment.getApplication();
        BoxSession session = new BoxSession(context);
        BoxFile file = PreviewHarness.findFile(session, files[0].getName());
        BoxFolder folder = files.length > 1 ? BoxFolder.createFromId("0") : null;
        BoxPreviewActivity activity = PreviewHarness.start(PreviewHarness.createIntent(context, session, file, folder));
        String menuItem = System.getProperty(MENU_PROPERTY);
        if (menuItem != null && !activity.isFinishing()) {
            PreviewHarness.pressMenuItem(activity, menuItem);
        }

        System.out.println(PreviewHarness.describe(activity));
        File png = new File(System.getProperty("preview.png", "target/preview.png"));
        if (!activity.isFinishing()) {
            PreviewHarness.writePng(activity, png);
            System.out.println("window written to " + png.getPath());
        }
    }
}
