/*
 * Feeds a page's text to accessibility services. Each accessibility event populated for the page
 * view gets that page's document text appended to it.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pspdfkit.document.PdfDocument;

public final class PageAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final PdfDocument document;

    private final int pageIndex;

    private final PageLayoutEvents pageView;

    public PageAccessibilityDelegate(@NonNull PageLayoutEvents pageView, @NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {
        this.pageView = pageView;
        this.document = document;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

        super.onPopulateAccessibilityEvent(host, event);

        Object[] objArr = new Object[1];
        objArr[0] = event.toString();
        String pageText = this.document.getPageText(this.pageIndex);

        // A page whose text is null or empty leaves the event with only what the base delegate put
        // in it.
        if (TextUtils.isEmpty(pageText)) return;

        event.getText().add(pageText);
    }
}
