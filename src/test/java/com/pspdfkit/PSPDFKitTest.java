package com.pspdfkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.exceptions.PdfFormException;
import com.pspdfkit.framework.LicenseInitializer;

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
}
