package com.pspdfkit.document.sharing;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.document.processor.ProcessorTask.DocumentProcessorAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What is shared of a document: its pages, what happens to its annotations and the name of the shared copy.
 */
public class SharingOptions {
    @NonNull private final DocumentProcessorAction annotationProcessingMode;
    @NonNull private final List<Range> pageRanges;
    @NonNull private final String documentName;

    /**
     * @param annotationProcessingMode What happens to the annotations of the shared copy.
     * @param pageRanges               The shared pages (zero-based ranges).
     * @param documentName             The name of the shared copy, without extension.
     */
    public SharingOptions(@NonNull DocumentProcessorAction annotationProcessingMode, @NonNull List<Range> pageRanges,
                          @NonNull String documentName) {
        this.annotationProcessingMode = annotationProcessingMode;
        // Copied, so later changes to the caller's list do not change the shared pages.
        this.pageRanges = new ArrayList<>(pageRanges);
        this.documentName = documentName;
    }

    @NonNull
    public DocumentProcessorAction getAnnotationProcessingMode() {
        return annotationProcessingMode;
    }

    @NonNull
    public List<Range> getPageRanges() {
        // A read-only view. The list behind it is private and never changed after construction.
        return Collections.unmodifiableList(pageRanges);
    }

    @NonNull
    public String getDocumentName() {
        return documentName;
    }

    /**
     * @return A processor task that writes the shared pages of the document with its annotations processed.
     */
    @NonNull
    public PdfProcessorTask createProcessorTask(@NonNull PdfDocument document) {
        // A set, so a page in overlapping ranges is kept once. The end position is exclusive:
        // start 2 and end 5 add pages 2, 3 and 4.
        final Set<Integer> pages = new HashSet<>();
        for (Range range : pageRanges) {
            for (int page = range.getStartPosition(); page < range.getEndPosition(); page++) {
                pages.add(page);
            }
        }
        return PdfProcessorTask.fromDocument(document).keepPages(pages).changeAllAnnotations(annotationProcessingMode);
    }

    /**
     * Parses page ranges as a user types them: one-based pages and ranges separated by commas, e.g. "1-3, 5".
     *
     * @return The zero-based ranges, or an empty list if any part is no page of the document.
     */
    @NonNull
    public static List<Range> parsePageRanges(@NonNull String text, @IntRange(from = 0) int pageCount) {
        final List<Range> ranges = new ArrayList<>();
        // Empty text gives one empty part, which fails to parse, so the result is an empty list.
        for (String part : text.split(",")) {
            // A limit of -1 keeps empty parts. "3-" therefore gives "3" and "", which fails to
            // parse instead of reading as page 3, and "-2" fails the same way.
            final String[] bounds = part.trim().split("-", -1);
            try {
                final int first = Integer.parseInt(bounds[0].trim());
                final int last = bounds.length == 2 ? Integer.parseInt(bounds[1].trim()) : first;
                // A part with two dashes, a page below 1 or past the last page, or a reversed
                // range voids the whole input.
                if (bounds.length > 2 || first < 1 || last < first || last > pageCount) {
                    return new ArrayList<>();
                }
                // The one-based "2-4" becomes start 1 and length 3, which is zero-based pages 1, 2
                // and 3.
                ranges.add(new Range(first - 1, last - first + 1));
            } catch (NumberFormatException e) {
                return new ArrayList<>();
            }
        }
        return ranges;
    }
}
