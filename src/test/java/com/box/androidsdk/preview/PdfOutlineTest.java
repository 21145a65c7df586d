package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.TestPdf;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfOutlineView;
import com.tom_roush.harmony.awt.AWTColor;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The outline of the preview's document page (menu item "outline"), begun behind the licence check: the entries of the
 * PDF's outline lead to their pages, and the bookmark tab keeps bookmarks of pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfOutlineTest extends PdfPreviewTestCase {


    /**
     * The two-page test PDF, with an outline when asked for: "Hello" (page 0, red and bold), "Second" (page 1, open)
     * with its child "Part" (page 1).
     */
    private PdfFragment openPdf(boolean withOutline) throws Exception {
        File file = TestPdf.write(new File(account, "report.pdf"), null, null);
        if (withOutline) {
            try (PDDocument document = PDDocument.load(file)) {
                PDDocumentOutline outline = new PDDocumentOutline();
                String[] titles = {"Hello", "Second", "Part"};
                PDOutlineItem[] items = new PDOutlineItem[3];
                for (int i = 0; i < 3; i++) {
                    items[i] = new PDOutlineItem();
                    items[i].setTitle(titles[i]);
                    items[i].setDestination(document.getPage(Math.min(i, 1)));
                }
                items[0].setTextColor(new AWTColor(255, 0, 0));
                items[0].setBold(true);
                items[1].addLast(items[2]);
                items[1].openNode();
                outline.addLast(items[0]);
                outline.addLast(items[1]);
                document.getDocumentCatalog().setDocumentOutline(outline);
                document.save(file);
            }
        }
        activity = open("report.pdf", null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        for (int wait = 0; wait < 100 && (page.getPdfFragment() == null || page.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        assertNotNull(PreviewHarness.describe(activity), page.getPdfFragment());
        settle();
        return page.getPdfFragment();
    }

    private PdfOutlineView openOutline() {
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_outline");
        settle();
        PdfOutlineView outline = activity.findViewById(com.pspdfkit.R.id.pspdf__activity_outline_view);
        assertTrue(outline.isShown());
        return outline;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int page(PdfFragment fragment) {
        return ((DocumentView) fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view)).getPage();
    }

    @Test
    public void outlineEntriesAndBookmarksLeadToTheirPages() throws Exception {
        PdfFragment fragment = openPdf(true);
        PdfOutlineView outline = openOutline();

        RecyclerView entries = outline.findViewById(com.pspdfkit.R.id.pspdf__outline_recycler_view);
        assertEquals(3, entries.getAdapter().getItemCount());
        View second = entries.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hello", text(entries.findViewHolderForAdapterPosition(0).itemView, com.pspdfkit.R.id.pspdf__outline_text));
        assertEquals("Second", text(second, com.pspdfkit.R.id.pspdf__outline_text));
        assertEquals("2", text(second, com.pspdfkit.R.id.pspdf__outline_page_number));
        second.performClick();
        settle();
        assertEquals(1, page(fragment));
        assertFalse(outline.isShown());

        // The bookmark tab: a bookmark for the page shown (the second), listed, and tapped from the first page.
        outline = openOutline();
        outline.findViewById(com.pspdfkit.R.id.pspdf__outline_pager_button_bookmark_list).performClick();
        settle();
        RecyclerView bookmarks = outline.findViewById(com.pspdfkit.R.id.pspdf__bookmark_list_recycler_view);
        assertFalse(bookmarks.isShown());
        outline.findViewById(com.pspdfkit.R.id.pspdf__bookmark_list_add).performClick();
        settle();
        assertEquals(1, fragment.getDocument().getBookmarkProvider().getBookmarks().size());
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        View bookmark = bookmarks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Page 2", text(bookmark, com.pspdfkit.R.id.pspdf__bookmark_list_item_title));
        assertFalse(outline.findViewById(com.pspdfkit.R.id.pspdf__bookmark_list_add).isEnabled());

        fragment.setPageIndex(0, false);
        settle();
        assertEquals(0, page(fragment));
        bookmark.performClick();
        settle();
        assertEquals(1, page(fragment));
    }

    @Test
    public void aPdfWithoutAnOutlineShowsTheEmptyState() throws Exception {
        openPdf(false);
        PdfOutlineView outline = openOutline();

        assertFalse(outline.findViewById(com.pspdfkit.R.id.pspdf__outline_recycler_view).isShown());
        TextView empty = outline.findViewById(com.pspdfkit.R.id.pspdf__outline_no_match_text);
        assertTrue(empty.isShown());
        assertEquals("No outline", empty.getText().toString());
    }

    @Test
    public void outlineShowsTheEntriesColourBoldAndOpenChildren() throws Exception {
        PdfFragment fragment = openPdf(true);
        RecyclerView entries = openOutline().findViewById(com.pspdfkit.R.id.pspdf__outline_recycler_view);

        TextView hello = entries.findViewHolderForAdapterPosition(0).itemView.findViewById(com.pspdfkit.R.id.pspdf__outline_text);
        assertEquals(Color.RED, hello.getCurrentTextColor());
        assertTrue(hello.getTypeface().isBold());
        TextView second = entries.findViewHolderForAdapterPosition(1).itemView.findViewById(com.pspdfkit.R.id.pspdf__outline_text);
        assertFalse(second.getTypeface() != null && second.getTypeface().isBold());
        assertTrue(fragment.getDocument().getOutline().get(1).isExpanded());
        View part = entries.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Part", text(part, com.pspdfkit.R.id.pspdf__outline_text));
        assertTrue(part.getPaddingLeft() > 0);
    }

    @Test
    public void outlineTabsLieBelowTheToolbarUnderTheStatusBar() throws Exception {
        openPdf(true);
        PdfOutlineView outline = openOutline();

        android.graphics.Rect tabs = new android.graphics.Rect();
        android.graphics.Rect toolbar = new android.graphics.Rect();
        outline.findViewById(com.pspdfkit.R.id.pspdf__outline_pager_button_bookmark_list).getGlobalVisibleRect(tabs);
        activity.findViewById(R.id.box_previewsdk_toolbar).getGlobalVisibleRect(toolbar);
        assertTrue(tabs + " under " + toolbar, toolbar.top > 0 && tabs.top >= toolbar.bottom);
    }
}
