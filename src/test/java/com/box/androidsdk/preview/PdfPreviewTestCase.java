package com.box.androidsdk.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pspdfkit.LibraryStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * A test of the PDF preview, begun behind the licence check through the library's internal start.
 */
public abstract class PdfPreviewTestCase extends PreviewTestCase {

    protected BoxPreviewActivity activity;

    @Before
    public void startLibrary() {
        LibraryStart.startBehindTheLicenceCheck(context);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    /**
     * Runs the main thread past the double-tap timeout (which confirms a single tap) and the scroll animations, drawing
     * a frame of the window each time as the screen does (the views scroll as they are drawn), until the preview has
     * settled.
     */
    protected void settle() {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            window.draw(frame);
        }
        PreviewHarness.waitUntilLoaded(activity);
    }
}
