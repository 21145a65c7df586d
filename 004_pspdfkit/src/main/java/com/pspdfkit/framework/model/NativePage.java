/*
 * Wraps one engine page: the constructor fetches that page from the native document at once and
 * stores its raw pointer, and getNativePage hands the same page object back.
 */
package com.pspdfkit.framework.model;

import android.support.annotation.Nullable;

import com.pspdfkit.framework.jni.Document;
import com.pspdfkit.framework.jni.Page;

/**
 * Wrapper class for native page data.
 */
public final class NativePage implements PageReference {
    /**
     * Copied from the page's raw pointer when the wrapper is built.
     */
    public long rawPointer;
    @Nullable Page page;
    private final int pageIndex;
    private final int pageEnd;
    private final Document document;

    /*package*/ NativePage(Document document, int pageIndex, int endPageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.pageEnd = endPageIndex;
        page = document.getPage(pageIndex);
        rawPointer = page.getRawPointer();
        Object o[] = {this.pageIndex};
    }

    @Override
    public Page getNativePage() {
        return page;
    }
}
