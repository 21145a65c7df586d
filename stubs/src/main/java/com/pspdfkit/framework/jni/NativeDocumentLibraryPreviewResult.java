// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.pspdfkit.datastructures.Range;

/**
 * A text found by a library search: its document and page, where it is in the page's text, a snippet of the text
 * around it and where it is in the snippet.
 */
public final class NativeDocumentLibraryPreviewResult {
    private final String uid;
    private final long pageIndex;
    private final Range range;
    private final String previewText;
    private final Range rangeInPreviewText;

    public NativeDocumentLibraryPreviewResult(String uid, long pageIndex, Range range, String previewText, Range rangeInPreviewText) {
        this.uid = uid;
        this.pageIndex = pageIndex;
        this.range = range;
        this.previewText = previewText;
        this.rangeInPreviewText = rangeInPreviewText;
    }

    public String getUid() {
        return uid;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public Range getRange() {
        return range;
    }

    public String getPreviewText() {
        return previewText;
    }

    public Range getRangeInPreviewText() {
        return rangeInPreviewText;
    }
}
