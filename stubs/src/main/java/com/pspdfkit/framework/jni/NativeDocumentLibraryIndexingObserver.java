// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Told how a library indexes its documents; implemented on the Java side. Called on the library's indexing thread.
 */
public abstract class NativeDocumentLibraryIndexingObserver {

    public abstract void didStartIndexing(String uid);

    /**
     * @param aborted Whether indexing stopped before the last page.
     */
    public abstract void didFinishIndexing(String uid, boolean aborted);

    /**
     * @return Whether indexing should stop.
     */
    public abstract boolean shouldCancel();

    /**
     * A page of the document was indexed with the given text.
     */
    public abstract void didIndexPage(String uid, int pageIndex, String pageText);
}
