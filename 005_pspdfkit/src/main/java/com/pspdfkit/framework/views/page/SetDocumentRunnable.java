/*
 * Captures a page view, a document and a page number, so the call to setDocument can be deferred
 * and made later by whatever runs this Runnable.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.document.PSPDFDocument;

final class SetDocumentRunnable implements Runnable {
    private final PSPDFKitPageView pageView;
    private final PSPDFDocument document;
    private final int pageNumber;

    SetDocumentRunnable(PSPDFKitPageView pageView, PSPDFDocument document, int pageNumber) {
        this.pageView = pageView;
        this.document = document;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run() {
        pageView.setDocument(document, pageNumber);
    }
}
