package com.pspdfkit.document.library;

import android.support.annotation.NonNull;

import com.pspdfkit.datastructures.Range;

/**
 * A text found by a library search: its document and page, where it is in the page's text, and a snippet of the text
 * around it with where it is in the snippet.
 */
public final class PreviewResult {

    @NonNull private final String uid;
    private final int pageIndex;
    @NonNull private final Range range;
    @NonNull private final String previewText;
    @NonNull private final Range rangeInPreviewText;

    public PreviewResult(@NonNull String uid, int pageIndex, @NonNull Range range, @NonNull String previewText, @NonNull Range rangeInPreviewText) {
        this.uid = uid;
        this.pageIndex = pageIndex;
        this.range = range;
        this.previewText = previewText;
        this.rangeInPreviewText = rangeInPreviewText;
    }

    /**
     * @return The UID of the document the text was found in.
     */
    @NonNull
    public String getUid() {
        return uid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * @return Where the found text is in the text of the page.
     */
    @NonNull
    public Range getRange() {
        return range;
    }

    /**
     * @return A snippet of the page's text around the found text.
     */
    @NonNull
    public String getPreviewText() {
        return previewText;
    }

    /**
     * @return Where the found text is in {@link #getPreviewText()}.
     */
    @NonNull
    public Range getRangeInPreviewText() {
        return rangeInPreviewText;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreviewResult)) {
            return false;
        }
        final PreviewResult other = (PreviewResult) o;
        // Only UID, page index and range count. Two results that differ only in their snippet are
        // equal, so a Set keeps one of them.
        return uid.equals(other.uid) && pageIndex == other.pageIndex && range.equals(other.range);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal results get equal hashes.
        return (uid.hashCode() * 31 + pageIndex) * 31 + range.hashCode();
    }
}
