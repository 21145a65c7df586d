package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.eclipsesource.json.JsonObject;
import com.pspdfkit.LibraryStart;
import com.pspdfkit.TestPdf;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Copying selected text in the preview's document page: a long press on "Hello" starts the page's own action mode,
 * whose copy puts the text on the clipboard; a file the user may not download offers no copy. Begun behind the licence
 * check; the test sets the licence checker's answer for text selection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfCopyTest extends PdfPreviewTestCase {

    @After
    public void resetLicenseAnswer() throws Exception {
        LibraryStart.setLicenseAnswer("textSelectionSupported", null);
    }

    /**
     * Opens the file and long-presses "Hello" on its first page; without download permission, the file's permissions
     * (as the server tells them: the local account allows all) lack download.
     */
    private void openAndSelectHello(boolean mayDownload) throws Exception {
        LibraryStart.setLicenseAnswer("textSelectionSupported", true);
        TestPdf.write(new File(account, "hello.pdf"), null, null);
        activity = open("hello.pdf", null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        for (int wait = 0; wait < 100 && (page.getPdfFragment() == null || page.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        PdfFragment fragment = page.getPdfFragment();
        assertNotNull(PreviewHarness.describe(activity), fragment);
        if (!mayDownload) {
            BoxFile file = page.getBoxFile();
            JsonObject json = JsonObject.readFrom(file.toJson());
            json.set("permissions", new JsonObject().add("can_download", false).add("can_preview", true));
            file.createFromJson(json.toString());
        }
        settle();
        DocumentView documentView = fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view);
        float[] hello = {85, 708};
        documentView.getPdfToViewMatrix(0, new Matrix()).mapPoints(hello);
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, hello[0], hello[1], 0);
        documentView.dispatchTouchEvent(press);
        settle();
        MotionEvent release = MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, hello[0], hello[1], 0);
        documentView.dispatchTouchEvent(release);
        settle();
    }

    /** The items of the action mode's menu shown over the toolbar. */
    private static ActionMenuView actionModeMenu(View view) {
        if (view instanceof ActionMenuView && view.getParent() instanceof ActionBarContextView) return (ActionMenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView menu = actionModeMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null) return menu;
            }
        }
        return null;
    }

    private MenuItem copyItem() {
        ActionMenuView menu = actionModeMenu(activity.getWindow().getDecorView());
        assertNotNull("action mode shown", menu);
        return menu.getMenu().findItem(R.id.copy);
    }

    @Test
    public void copyPutsTheSelectedTextOnTheClipboard() throws Exception {
        openAndSelectHello(true);
        MenuItem copy = copyItem();
        assertTrue(copy.isVisible());
        ActionMenuView menu = actionModeMenu(activity.getWindow().getDecorView());
        assertTrue(menu.getMenu().performIdentifierAction(R.id.copy, 0));
        settle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyIsHiddenForAFileThatMayNotBeDownloaded() throws Exception {
        openAndSelectHello(false);
        assertFalse(copyItem().isVisible());
    }
}
