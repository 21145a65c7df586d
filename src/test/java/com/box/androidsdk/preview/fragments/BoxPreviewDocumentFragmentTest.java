package com.box.androidsdk.preview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.PreviewHarness;
import com.box.androidsdk.preview.PreviewTestCase;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.ui.BoxTransferProgressBar;
import com.box.androidsdk.preview.ui.ProgressReporter;
import com.pspdfkit.LibraryStart;
import com.pspdfkit.PSPDFKit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxPreviewDocumentFragmentTest extends PreviewTestCase {

    /**
     * No licence key starts the PDF library, so the downloaded document ends in its
     * not-initialized path: the PDF fragment goes and the preview is unavailable.
     */
    @Test
    public void documentEndsInTheLibrarysNotInitializedPath() throws Exception {
        // A PDF header and an end marker with no pages, enough to be taken for a PDF.
        writeText("report.pdf", "%PDF-1.4\n%%EOF\n");

        BoxPreviewActivity activity = open("report.pdf", null);

        // Nothing in this test starts the library, so it stays uninitialized.
        assertFalse(PSPDFKit.isInitialized());
        BoxPreviewFragment fragment = PreviewHarness.currentFragment(activity);
        assertSame(BoxPreviewDocumentFragment.class, fragment.getClass());
        // The PDF fragment object remains but has no view.
        assertNull(((BoxPreviewDocumentFragment) fragment).getPdfFragment().getView());
        TextView message = fragment.getView().findViewById(R.id.error_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Preview unavailable", message.getText().toString());
    }

    /**
     * Behind the licence check, a file named .pdf that is no PDF fails to load in the library, and the preview's
     * load-failure path removes the PDF fragment and shows that the preview is unavailable.
     */
    @Test
    public void fileThatIsNoPdfEndsInTheLoadFailurePath() throws Exception {
        writeText("notes.pdf", "These are plain notes, not a PDF.\n");
        // The library is started only for this test. The finally block leaves it uninitialized
        // again, since the other tests in the process expect it so.
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        try {
            BoxPreviewActivity activity = open("notes.pdf", null);

            assertTrue(PSPDFKit.isInitialized());
            BoxPreviewDocumentFragment fragment = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
            assertNull(fragment.getPdfFragment().getView());
            TextView message = fragment.getView().findViewById(R.id.error_message);
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals("Preview unavailable", message.getText().toString());
        } finally {
            LibraryStart.leaveUninitialized();
        }
    }

    /** A restarted download binds the bar without fake progress: a finished transfer fills all of it. */
    @Test
    public void progressBarWithoutFakeProgressCountsAllBytes() {
        // The subclass is needed to read getActualProgress from the test.
        class Bar extends BoxTransferProgressBar {
            Bar() {
                super(RuntimeEnvironment.getApplication(), null);
            }

            float actual() {
                return getActualProgress();
            }
        }
        Bar bar = new Bar();
        ProgressReporter reporter = new ProgressReporter(1000);
        // False binds without fake progress, so the bar follows only the reported bytes.
        bar.onBind(reporter, false);
        reporter.onProgress(1000);
        // With a total of 1000 and 1000 bytes reported, 1000 / 1000 gives 1.0 within 0.001.
        assertEquals(1f, bar.actual(), 0.001f);
    }
}
