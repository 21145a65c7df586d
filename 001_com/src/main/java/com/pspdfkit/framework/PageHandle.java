/*
 * Holds the native page for one page index of a native document, fetched once at construction, and
 * answers page-box queries against it.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PageBox;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativePage;

public final class PageHandle {
    private final NativeDocument document;
    @NonNull
    public NativePage nativePage;
    private final int pageIndex;
    private final int pageOffset;
    public String cachedText;

    /**
     * pageIndex must be non-negative; the native page is looked up here, so the handle stays bound
     * to this document.
     */
    PageHandle(NativeDocument document, @IntRange(from = 0L) int pageIndex, int pageOffset) {
        this.cachedText = null;
        this.document = document;
        this.pageIndex = pageIndex;
        this.pageOffset = pageOffset;
        (new Object[1])[0] = this.pageIndex;
        this.nativePage = document.getPage(this.pageIndex);
    }

    @Nullable
    public final RectF getPageBox(@NonNull PageBox boxType) {
        // Maps the public PageBox enum to the native box type before querying the native page; the
        // result can be null.
        return this.nativePage.getBox(Converters.pdfBoxToNativeBox(boxType));
    }
}
