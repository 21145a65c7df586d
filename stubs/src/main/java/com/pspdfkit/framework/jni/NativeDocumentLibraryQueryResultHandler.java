// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Receives the results of a library search; implemented on the Java side. The pages found come first, then the
 * previews.
 */
public abstract class NativeDocumentLibraryQueryResultHandler {

    /**
     * @param uidToPageIndices The pages found, by document uid (only documents with pages found).
     */
    public abstract void successHandler(NativeDocumentLibraryQuery query, HashMap<String, HashSet<Long>> uidToPageIndices);

    public abstract void previewHandler(NativeDocumentLibraryQuery query, ArrayList<NativeDocumentLibraryPreviewResult> previews);
}
