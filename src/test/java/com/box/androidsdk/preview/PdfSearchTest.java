package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.search.PdfSearchViewInline;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Search in the preview's document page, begun behind the licence check through the library's internal start, on a
 * two-page PDF with the word "apples" on both pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSearchTest extends PdfPreviewTestCase {


    private void writePdf(File file) throws Exception {
        try (PDDocument document = new PDDocument()) {
            String[] texts = {"Fresh apples and pears", "More apples on page two"};
            for (String text : texts) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    content.newLineAtOffset(72, 400);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The list of results dropped down below the search field, or {@code null} if none is shown. */
    private static ListView shownResults() {
        PopupWindow popup = Shadows.shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? findList(popup.getContentView()) : null;
    }

    private static int highlights(PageLayout page) {
        int count = 0;
        for (List<? extends PdfDrawable> drawables : page.getPageLayoutEvents().drawableProviderManager.drawablesByProvider.values()) {
            count += drawables.size();
        }
        return count;
    }

    /** Pixels of the highlight colour (a pink over the white page) on the page's part of the window. */
    private int highlightPixels(PageLayout page) throws Exception {
        File png = new File(temp.getRoot(), "window.png");
        PreviewHarness.writePng(activity, png);
        Bitmap window = BitmapFactory.decodeFile(png.getPath());
        Rect onScreen = new Rect();
        page.getGlobalVisibleRect(onScreen);
        int pink = 0;
        // Below the toolbar, whose icons are of like colours: the words stand in the middle of the page.
        for (int y = Math.max(0, onScreen.top + onScreen.height() / 4); y < Math.min(window.getHeight(), onScreen.bottom); y++) {
            for (int x = Math.max(0, onScreen.left); x < Math.min(window.getWidth(), onScreen.right); x++) {
                int pixel = window.getPixel(x, y);
                if (Color.red(pixel) > 150 && Color.green(pixel) < 140 && Color.blue(pixel) > 150) pink++;
            }
        }
        return pink;
    }

    @Test
    public void searchListsAndHighlightsTheWordOnBothPagesAndSelectingOneScrollsToIt() throws Exception {
        writePdf(new File(account, "fruit.pdf"));
        activity = open("fruit.pdf", null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        for (int wait = 0; wait < 100 && (page.getPdfFragment() == null || page.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        PdfFragment fragment = page.getPdfFragment();
        assertNotNull(PreviewHarness.describe(activity), fragment);
        settle();
        DocumentView documentView = fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view);
        int unmarked = highlightPixels(documentView.getPageLayout(0));

        // The menu's search opens the search field.
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_search");
        PdfSearchViewInline searchView = activity.findViewById(com.pspdfkit.R.id.pspdf__search_view_inline);
        assertTrue(searchView.isDisplayed());
        EditText field = searchView.findViewById(com.pspdfkit.R.id.pspdf__search_edit_text_inline);

        // Typing a word on both pages lists two results, with page and snippet, and highlights them on the page.
        field.setText("apples");
        settle();
        ListView results = shownResults();
        assertNotNull("no results shown", results);
        assertEquals(2, results.getAdapter().getCount());
        View first = results.getAdapter().getView(0, null, results);
        View second = results.getAdapter().getView(1, null, results);
        assertEquals("Page 1", ((TextView) first.findViewById(com.pspdfkit.R.id.pspdf__search_item_page)).getText().toString());
        assertTrue(((TextView) first.findViewById(com.pspdfkit.R.id.pspdf__search_item_snippet)).getText().toString().contains("Fresh apples and pears"));
        assertEquals("Page 2", ((TextView) second.findViewById(com.pspdfkit.R.id.pspdf__search_item_page)).getText().toString());
        assertTrue(((TextView) second.findViewById(com.pspdfkit.R.id.pspdf__search_item_snippet)).getText().toString().contains("More apples on page two"));
        assertEquals(0, documentView.getPage());
        assertEquals(1, highlights(documentView.getPageLayout(0)));
        assertTrue("highlight drawn on the page", highlightPixels(documentView.getPageLayout(0)) > unmarked + 200);

        // Selecting the second result scrolls to page 2, where it is highlighted too.
        results.performItemClick(second, 1, results.getAdapter().getItemId(1));
        settle();
        settle();
        assertEquals(1, documentView.getPage());
        assertEquals(1, highlights(documentView.getPageLayout(1)));
        assertTrue("highlight drawn on page 2", highlightPixels(documentView.getPageLayout(1)) > unmarked + 200);

        // A word that is not in the document ends with no results and no highlights.
        field.setText("bananas");
        settle();
        assertEquals(null, shownResults());
        assertEquals(0, highlights(documentView.getPageLayout(1)));

        // Cancel closes the search.
        field.setText("apples");
        settle();
        assertNotNull(shownResults());
        PreviewHarness.pressMenuItem(activity, "box_previewsdk_menu_cancel_search");
        settle();
        assertFalse(searchView.isDisplayed());
        assertEquals("", field.getText().toString());
        assertEquals(null, shownResults());
        assertEquals(0, highlights(documentView.getPageLayout(1)));
    }
}
