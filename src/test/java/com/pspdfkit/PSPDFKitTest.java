package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.exceptions.PSPDFNotInitializedException;
import com.pspdfkit.exceptions.PdfFormException;
import com.pspdfkit.framework.LicenseInitializer;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The licence check in force: no key is accepted, and nothing opens before the library has been started.
 */
@RunWith(RobolectricTestRunner.class)
public class PSPDFKitTest {

    @Test
    public void refusesEveryKeyAndOpensNothingUninitialized() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest names no key, so the library's provider starts nothing.
        assertNull(LicenseInitializer.createLicenseInitialization(context));
        try {
            PSPDFKit.initialize(context, "any key");
            fail("a key was accepted");
        } catch (PSPDFInvalidLicenseException expected) {
            assertFalse(PSPDFKit.isInitialized());
        }
        try {
            PdfDocument.open(context, Uri.fromFile(new File("/no/such/file.pdf")));
            fail("opened without initialization");
        } catch (PdfFormException expected) {
            // Thrown before the file is looked at: a missing file would have given an IOException.
        }
    }

    @Test
    public void olderGenerationsOpeningRefusesUntilTheStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PDFBoxResourceLoader.init(context);
        Uri uri = Uri.fromFile(TestPdf.write(new File(context.getCacheDir(), "open.pdf"), null, null));
        try {
            PSPDFKit.openDocumentAsync(context, uri, null, null);
            fail("opened before the start");
        } catch (PSPDFNotInitializedException expected) {
            // Refused as the 1.5.0 fragment's own check refuses.
        }
        LibraryStart.startBehindTheLicenceCheck(context);
        try {
            PSPDFDocument document = PSPDFKit.openDocumentAsync(context, uri, null, null).toBlocking().single();
            assertEquals(2, document.getPageCount());
        } finally {
            LibraryStart.leaveUninitialized();
        }
    }
}
