package com.box.androidsdk.preview.ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MimeTypeHelperTest {

    @Test
    public void extensionsAreComparedWholeAndWithoutCase() {
        // Extensions are passed without a dot, and case is ignored, as "JPG" shows.
        assertTrue(MimeTypeHelper.isImageExtension("png"));
        assertTrue(MimeTypeHelper.isImageExtension("JPG"));
        assertTrue(MimeTypeHelper.isWebImageExtension("gif"));
        assertTrue(MimeTypeHelper.isDocumentExtension("pdf"));
        assertTrue(MimeTypeHelper.isCodeExtension("java"));
        // the cache requests pass whole names and throw when one matches
        assertFalse(MimeTypeHelper.isImageExtension("photo.png"));
        assertFalse(MimeTypeHelper.isDocumentExtension("report.pdf"));
        // A prefix of an extension does not match.
        assertFalse(MimeTypeHelper.isImageExtension("pn"));
        // Null gives false and does not throw.
        assertFalse(MimeTypeHelper.isImageExtension(null));
    }
}
