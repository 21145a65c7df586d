package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.document.processor.ProcessorTask.DocumentProcessorAction;
import com.pspdfkit.document.printing.PrintingOptions;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareTarget;
import com.pspdfkit.document.sharing.SharingAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.actionmenu.DocumentActionMenu;
import com.pspdfkit.ui.dialog.DialogConfiguration;
import com.pspdfkit.ui.dialog.DocumentPrintDialog;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Sharing and printing a document through its action menu (DocumentActionMenu), with the app's glue an app writes
 * around the library's dialogs (the sharing and print dialogs, the sharing and print managers). The library is begun
 * behind the licence check; neither path checks a licensed feature.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareAndPrintTest.RecordingPrintManager.class)
public class ShareAndPrintTest {

    /** The system's print service, as far as an app sees it: takes the print job's adapter. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FragmentActivity activity;
    private PdfDocument document;

    @Before
    public void openDocument() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        document = PdfDocument.open(activity, Uri.fromFile(TestPdf.write(temp.newFile("report.pdf"), "Report", null)));
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.leaveUninitialized();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
        }
        assertTrue("waited too long", condition.call());
    }

    private Dialog dialogOf(String tag) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    /** Clicks the item of the shown action menu with the label. */
    private void clickMenuItem(String label) throws Exception {
        idle();
        final View item = findWithText(dialogOf("com.pspdfkit.ui.dialog.ActionMenuDialog.FRAGMENT_TAG").getWindow().getDecorView(), label);
        assertNotNull("menu item " + label, item);
        ((View) item.getParent()).performClick();
        idle();
    }

    private static View findWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An action menu whose app shows the library's dialogs for its items, as an app does. */
    private class AppMenuListener implements DocumentActionMenu.Listener {
        @Override
        public void onShareTargetSelected(@NonNull final ShareTarget shareTarget) {
            DocumentSharingDialog.show(activity.getSupportFragmentManager(),
                    new DialogConfiguration.Builder(activity, shareTarget.getShareAction(), document, 0).build(),
                    new DocumentSharingDialog.SharingDialogListener() {
                        @Override
                        public void onShareRequested(@NonNull SharingOptions options) {
                            DocumentSharingManager.shareDocumentToTarget(activity, document, shareTarget, options);
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
        }

        @Override
        public void onPrint() {
            DocumentPrintDialog.show(activity, activity.getSupportFragmentManager(), 1, document.getPageCount(), "Report",
                    new DocumentPrintDialog.PrintDialogListener() {
                        @Override
                        public void onPrintRequested(@NonNull PrintingOptions options) {
                            DocumentPrintManager.getInstance().print(activity, document, options);
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
        }

        @Override
        public void onSharingAction(@NonNull SharingAction action) {
        }

        @Override
        public void onSaveAs() {
        }
    }

    @Test
    public void theMenuOffersAShareTargetThatReceivesANamedCopyOfTheDocument() throws Exception {
        final ActivityInfo mail = new ActivityInfo();
        mail.packageName = "com.example.mail";
        mail.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(mail);
        final IntentFilter sendsPdf = new IntentFilter(Intent.ACTION_SEND);
        sendsPdf.addCategory(Intent.CATEGORY_DEFAULT);
        sendsPdf.addDataType("application/pdf");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(mail.packageName, mail.name), sendsPdf);

        new DocumentActionMenu(activity, document, new AppMenuListener()).show();
        clickMenuItem("Mail");

        final Dialog sharing = dialogOf("com.pspdfkit.ui.dialog.DocumentSharingDialog.FRAGMENT_TAG");
        ((EditText) sharing.findViewById(R.id.pspdf__share_dialog_document_name)).setText("Quarterly report");
        sharing.findViewById(R.id.pspdf__positive_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        final Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(mail.packageName, mail.name), sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        final Uri copy = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", copy.getScheme());
        try (Cursor cursor = activity.getContentResolver().query(copy, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Quarterly report.pdf", cursor.getString(0));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(copy); PDDocument shared = PDDocument.load(in)) {
            assertEquals(2, shared.getNumberOfPages());
            assertEquals("Report", shared.getDocumentInformation().getTitle());
            final String text = new PDFTextStripper().getText(shared);
            assertTrue(text, text.contains("Hello world"));
        }
    }

    @Test
    public void theMenuPrintsTheChosenPageThroughThePrintFramework() throws Exception {
        new DocumentActionMenu(activity, document, new AppMenuListener()).show();
        clickMenuItem("Print");

        final Dialog print = dialogOf("com.pspdfkit.ui.dialog.DocumentPrintDialog.FRAGMENT_TAG");
        // The pages spinner: the current page (page 2).
        ((Spinner) print.findViewById(R.id.pspdf__share_dialog_pages_spinner)).setSelection(0);
        idle();
        print.findViewById(R.id.pspdf__positive_button).performClick();
        idle();
        assertEquals("Report", RecordingPrintManager.jobName);

        // The print spooler lays the job out on A4, then has the chosen pages written.
        final PrintDocumentAdapter adapter = RecordingPrintManager.adapter;
        final PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        adapter.onStart();
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("r", "300 dpi", 300, 300))
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        layout[0] = info;
                    }
                }, new Bundle());
        waitFor(() -> layout[0] != null);
        assertEquals(1, layout[0].getPageCount());

        final File printed = temp.newFile("printed.pdf");
        final PageRange[][] written = new PageRange[1][];
        adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        waitFor(() -> written[0] != null);
        adapter.onFinish();
        try (PDDocument output = PDDocument.load(printed)) {
            assertEquals(1, output.getNumberOfPages());
            // The sheet is A4 in points; the page drawn on it is the second page, turned, as shown.
            assertEquals(595, output.getPage(0).getMediaBox().getWidth(), 1);
            assertEquals(841, output.getPage(0).getMediaBox().getHeight(), 1);
            assertTrue(output.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    @Test
    public void flatteningDrawsTheAnnotationsIntoThePages() throws Exception {
        final PdfDocument annotated = PdfDocument.open(activity, Uri.fromFile(AnnotationsTest.writeAnnotatedPdf(temp.newFile("annotated.pdf"))));
        final File flat = temp.newFile("flat.pdf");
        PdfProcessor.processDocument(PdfProcessorTask.fromDocument(annotated).changeAllAnnotations(DocumentProcessorAction.FLATTEN), flat)
                .blockingSubscribe();

        try (PDDocument output = PDDocument.load(flat)) {
            assertTrue(output.getPage(0).getAnnotations().isEmpty());
            final Bitmap page = new PDFRenderer(output).renderImage(0, 1f, ImageType.RGB);
            // The red square's border (300, 300 to 400, 400, 4 points wide) is now page content; its inside stays white.
            final int border = page.getPixel(301, 792 - 350);
            assertTrue(Integer.toHexString(border), Color.red(border) > 200 && Color.green(border) < 80);
            assertEquals(Color.WHITE, page.getPixel(350, 792 - 350));
        }
    }
}
