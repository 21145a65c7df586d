package com.pspdfkit;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.box.androidsdk.preview.fragments.BoxPSPDFFragment;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * A PDF fragment hosted by a plain activity, as an app embeds it, for tests that drive it with touches. The test begins
 * the library behind the licence check first ({@link LibraryStart}) and sets the licence checker's answers it needs.
 */
public final class PdfFragmentHost {

    public final ActivityController<FragmentActivity> controller;
    public final FragmentActivity activity;
    public final PdfFragment fragment;
    public final DocumentView documentView;

    /** Opens the file in a fragment with the given configuration (the default one when null). */
    public PdfFragmentHost(File pdf, @Nullable PdfActivityConfiguration configuration) throws InterruptedException {
        controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        final FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        activity.setContentView(content);
        fragment = BoxPSPDFFragment.newInstance(Uri.fromFile(pdf), null,
                configuration != null ? configuration : new PdfActivityConfiguration.Builder(activity).build());
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        for (int wait = 0; wait < 200 && fragment.getDocument() == null; wait++) {
            Thread.sleep(20);
            settle();
        }
        assertNotNull("document loaded", fragment.getDocument());
        documentView = fragment.getView().findViewById(R.id.pspdf__document_view);
        settle();
    }

    /** Ends the activity and leaves the library not initialized. */
    public void close() throws Exception {
        controller.pause().stop().destroy();
        LibraryStart.leaveUninitialized();
    }

    /**
     * Runs the main thread past the double-tap timeout and the renders (which run in the background), laying out and
     * drawing the window.
     */
    public void settle() throws InterruptedException {
        final View window = activity.getWindow().getDecorView();
        final Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 4; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            window.draw(frame);
        }
    }

    /** Where the point of a page (PDF coordinates) is on the document view. */
    public PointF onView(int pageIndex, float x, float y) {
        final float[] point = {x, y};
        documentView.getPdfToViewMatrix(pageIndex, new Matrix()).mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public void touch(int action, PointF at, long downTime, long eventTime) {
        final MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, at.x, at.y, 0);
        documentView.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(PointF at) throws InterruptedException {
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, at, down, down);
        touch(MotionEvent.ACTION_UP, at, down, down + 50);
        settle();
    }

    /** Drags in four moves from one point to the other. */
    public void drag(PointF from, PointF to) throws InterruptedException {
        final long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from, down, down);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, new PointF(from.x + (to.x - from.x) * step / 4, from.y + (to.y - from.y) * step / 4), down, down + 20 * step);
        }
        touch(MotionEvent.ACTION_UP, to, down, down + 100);
        settle();
    }
}
