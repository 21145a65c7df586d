package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridEditingController;
import com.pspdfkit.listeners.DefaultDocumentEditorListener;
import com.pspdfkit.listeners.PdfDocumentEditorListenerCallback;
import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.ui.toolbar.DocumentEditingToolbar;
import com.pspdfkit.ui.toolbar.ToolbarItem;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page grid's editing mode on a three-page PDF, driven as a user drives it: taps on the thumbnails select pages,
 * the document editing toolbar's items change them, and its done and export items write files through the default
 * document editor listener (its save menu and file chooser answered here). The library is started behind its licence
 * check; the test sets the licence checker's cached answer for the document editor itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1000dp-h800dp")
public class DocumentEditorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<AppCompatActivity> activityController;
    private AppCompatActivity activity;
    private PdfThumbnailGrid grid;
    private DocumentEditingToolbar toolbar;
    private DefaultDocumentEditorListener listener;
    private ThumbnailGridEditingController controller;

    @Before
    public void start() throws Exception {
        activityController = Robolectric.buildActivity(AppCompatActivity.class);
        activity = activityController.get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activityController.setup();
        LibraryStart.startBehindTheLicenceCheck(activity);
        LibraryStart.setLicenseAnswer("documentEditingSupported", true);

        final PdfDocument document = PdfDocument.open(activity,
                Uri.fromFile(writeTextPdf(temp.newFile("three.pdf"), "Page one", "Page two", "Page three")));
        final FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        grid = new PdfThumbnailGrid(activity);
        content.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setDocument(document, new PdfActivityConfiguration.Builder(activity).build().getConfiguration());
        toolbar = new DocumentEditingToolbar(activity);
        content.addView(toolbar);
        listener = new DefaultDocumentEditorListener();
        controller = new ThumbnailGridEditingController(grid, document, listener);
        toolbar.bindController(controller);
        controller.enterEditingMode();
        settle();
    }

    @After
    public void end() throws Exception {
        activityController.pause().stop().destroy();
        LibraryStart.setLicenseAnswer("documentEditingSupported", null);
        LibraryStart.leaveUninitialized();
    }

    @Test
    public void editedPagesAreSavedAsANewFileAndTheSelectedOnesExportedWithUndoAndRedoStepping() throws Exception {
        tapPages(0);
        tap(R.id.pspdf__document_editing_toolbar_item_rotate_pages);
        tapPages(0, 1);
        tap(R.id.pspdf__document_editing_toolbar_item_remove_pages);
        tapPages(1);
        tap(R.id.pspdf__document_editing_toolbar_item_duplicate_pages);
        controller.movePages(Collections.singleton(2), 0);
        controller.addBlankPage(3);
        settle();
        assertEquals(4, controller.getPageCount());

        assertFalse(item(R.id.pspdf__document_editing_toolbar_item_redo).isEnabled());
        tap(R.id.pspdf__document_editing_toolbar_item_undo);
        assertEquals(3, controller.getPageCount());
        assertTrue(item(R.id.pspdf__document_editing_toolbar_item_redo).isEnabled());
        tap(R.id.pspdf__document_editing_toolbar_item_redo);
        assertEquals(4, controller.getPageCount());

        tapPages(1, 2);
        tap(R.id.pspdf__document_editing_toolbar_item_export_pages);
        final File exported = new File(temp.getRoot(), "exported.pdf");
        chooseFile(999, exported);
        assertPages(exported, "Page one", 90, "Page three", 0);

        tap(R.id.pspdf__document_editing_toolbar_item_done);
        final ListView menu = findList(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, 1, menu.getAdapter().getItemId(1));
        final File saved = new File(temp.getRoot(), "saved.pdf");
        chooseFile(998, saved);
        assertPages(saved, "Page three", 0, "Page one", 90, "Page three", 0, "", 0);
    }

    @Test
    public void removingEveryPageIsRefused() throws Exception {
        tapPages(0, 1, 2);
        tap(R.id.pspdf__document_editing_toolbar_item_remove_pages);
        assertEquals(3, controller.getPageCount());
        assertFalse(item(R.id.pspdf__document_editing_toolbar_item_undo).isEnabled());
    }

    private void tapPages(int... pageIndices) throws InterruptedException {
        for (int pageIndex : pageIndices) {
            grid.getRecyclerView().findViewHolderForAdapterPosition(pageIndex).itemView.performClick();
        }
        settle();
    }

    private ToolbarItem item(int id) {
        return toolbar.findItemById(id);
    }

    private void tap(int id) throws InterruptedException {
        item(id).performClick();
        settle();
    }

    /** Answers the file chooser the listener opened with the given file, and waits until the file is written. */
    private void chooseFile(int requestCode, File file) throws InterruptedException {
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult chooser = null;
        for (int wait = 0; wait < 250 && chooser == null; wait++) {
            settle();
            chooser = shadow.getNextStartedActivityForResult();
        }
        assertNotNull("file chooser", chooser);
        assertEquals(requestCode, chooser.requestCode);
        final AtomicReference<Uri> written = new AtomicReference<>();
        listener.onFileChooserResult(activity, Uri.fromFile(file), chooser.requestCode, new PdfDocumentEditorListenerCallback() {
            @Override
            public void onFileWriteComplete(Uri documentUri) {
                written.set(documentUri);
            }
        });
        for (int wait = 0; wait < 250 && written.get() == null; wait++) {
            settle();
        }
        assertEquals(Uri.fromFile(file), written.get());
    }

    /** Checks the text (white space aside: the text of a turned page comes in pieces) and rotation of each page of the file. */
    private static void assertPages(File file, Object... textsAndRotations) throws IOException {
        try (PDDocument document = PDDocument.load(file)) {
            final List<Object> pages = new ArrayList<>();
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                final PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                pages.add(stripper.getText(document).replaceAll("\\s", ""));
                pages.add(document.getPage(i).getRotation());
            }
            final List<Object> expected = new ArrayList<>();
            for (Object value : textsAndRotations) {
                expected.add(value instanceof String ? ((String) value).replace(" ", "") : value);
            }
            assertEquals(expected, pages);
        }
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a PDF of Letter pages, each with one line of the given texts.
     */
    public static File writeTextPdf(File file, String... pageTexts) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                final PDPage page = new PDPage(PDRectangle.LETTER);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }
}
