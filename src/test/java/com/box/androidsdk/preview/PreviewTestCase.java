package com.box.androidsdk.preview;

import android.content.Context;
import android.graphics.Bitmap;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A test of the preview on files of a new local account, signed in; the activities it starts are
 * closed after each test.
 */
public abstract class PreviewTestCase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected File account;
    protected Context context;
    protected BoxSession session;

    @Before
    public void signIn() throws IOException {
        // Each test gets its own account folder under the rule's temporary folder, so files
        // written in one test are gone in the next.
        account = PreviewHarness.useAccount(temp.newFolder("account"));
        context = RuntimeEnvironment.getApplication();
        // The application's cache outlives a test: a new account starts with none of another's previews.
        deleteAll(new File(context.getCacheDir(), "box_preview"));
        session = new BoxSession(context);
    }

    @After
    public void close() {
        // Activities left open would still hold the session and fragments when the next test
        // starts.
        PreviewHarness.closeAll();
    }

    /**
     * Children go first because File.delete fails on a directory that is not empty. A missing path
     * lists null and its delete returns false; both are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * The quality of 100 is only a hint, and lossless formats such as PNG ignore it.
     */
    protected void writeImage(String name, int width, int height, int color, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(new File(account, name))) {
            bitmap.compress(format, 100, out);
        }
    }

    protected void writeText(String name, String text) throws IOException {
        Files.write(new File(account, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the account's file of that name as a host app does, with the folder when one is given.
     */
    protected BoxPreviewActivity open(String name, BoxFolder folder) throws Exception {
        return PreviewHarness.start(PreviewHarness.createIntent(context, session, PreviewHarness.findFile(session, name), folder));
    }
}
