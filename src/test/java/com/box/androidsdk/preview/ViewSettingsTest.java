package com.box.androidsdk.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.pspdfkit.TestPdf;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.framework.HorizontalLayout;
import com.pspdfkit.framework.PageLayoutBase;
import com.pspdfkit.framework.VerticalLayout;
import com.pspdfkit.framework.VerticalScrollController;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.settings.SettingsModePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The view settings of the PDF viewer, begun behind the licence check: the settings picker, with the PDF fragment as
 * its listener, changes how the document view lays out the pages of a two-page PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewSettingsTest extends PdfPreviewTestCase {


    @Test
    public void pickingScrollDirectionAndPageTransitionLaysThePagesOutAnew() throws Exception {
        TestPdf.write(new File(account, "report.pdf"), null, null);
        activity = open("report.pdf", null);
        BoxPreviewDocumentFragment page = (BoxPreviewDocumentFragment) PreviewHarness.currentFragment(activity);
        // The PDF document loads in the background, so this settles up to 100 times until the
        // fragment and its document exist.
        for (int wait = 0; wait < 100 && (page.getPdfFragment() == null || page.getPdfFragment().getDocument() == null); wait++) {
            settle();
        }
        PdfFragment fragment = page.getPdfFragment();
        // On failure, the message describes the activity's state.
        assertNotNull(PreviewHarness.describe(activity), fragment);
        settle();
        DocumentView documentView = fragment.getView().findViewById(com.pspdfkit.R.id.pspdf__document_view);
        // Page 1 is made current so the later asserts can check that each relayout keeps the same
        // page shown.
        fragment.setPageIndex(1, false);
        settle();

        // The picker shows the fragment's modes and tells the fragment what is picked.
        SettingsModePicker picker = new SettingsModePicker(activity);
        picker.setScrollMode(fragment.getConfiguration().getScrollDirection());
        // The configuration's scroll mode is a PageTransition, the picker's transition mode, as
        // the assert on it below shows.
        picker.setTransitionMode(fragment.getConfiguration().getScrollMode());
        // With the fragment as listener, a click on the picker changes the fragment's
        // configuration and not just the picker.
        picker.setOnModeChangedListener(fragment);
        // The preview shows the pages one at a time, side by side.
        PageLayoutBase layout = documentView.getLayoutManager();
        assertTrue(layout.getClass().getName(), layout instanceof HorizontalLayout);
        // Page 1 starts at or beyond the right edge of page 0, that is x plus its width times its
        // zoom, so the pages do not overlap.
        assertTrue(layout.getPageX(1) >= layout.getPageX(0) + layout.getPageSize(0).width * layout.getPageZoom(0));

        picker.findViewById(com.pspdfkit.R.id.pspdf__scroll_vertical_button).performClick();
        // Settling lets the new layout manager replace the old one before it is read again.
        settle();
        layout = documentView.getLayoutManager();
        assertEquals(ScrollDirection.VERTICAL, fragment.getConfiguration().getScrollDirection());
        // Paged vertical scrolling, not yet the continuous strip that VerticalLayout gives below.
        assertTrue(layout.getClass().getName(), layout instanceof VerticalScrollController);
        // The second page now stands below the first.
        assertTrue(layout.getPageY(1) >= layout.getPageY(0) + layout.getPageSize(0).height * layout.getPageZoom(0));
        assertEquals(1, documentView.getPage());
        // The current page still has a layout after the switch.
        assertNotNull(documentView.getPageLayout(1));

        picker.findViewById(com.pspdfkit.R.id.pspdf__transition_continuous_button).performClick();
        settle();
        layout = documentView.getLayoutManager();
        assertEquals(PageTransition.CONTINUOUS, fragment.getConfiguration().getScrollMode());
        assertTrue(layout.getClass().getName(), layout instanceof VerticalLayout);
        assertTrue(layout.getPageY(1) >= layout.getPageY(0) + layout.getPageSize(0).height * layout.getPageZoom(0));
        assertEquals(1, documentView.getPage());
        // In the continuous strip the page layout cannot be picked.
        assertTrue(picker.findViewById(com.pspdfkit.R.id.pspdf__transition_continuous_button).isActivated());
        assertFalse(picker.findViewById(com.pspdfkit.R.id.pspdf__layout_single_button).isEnabled());
    }
}
