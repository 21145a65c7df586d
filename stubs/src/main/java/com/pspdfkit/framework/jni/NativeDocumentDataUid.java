// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A document of a data store: its uid and when its data was last read and last changed (milliseconds).
 */
public final class NativeDocumentDataUid {
    private final String documentUid;
    private final long lastAccessed;
    private final long lastUpdated;

    public NativeDocumentDataUid(String documentUid, long lastAccessed, long lastUpdated) {
        this.documentUid = documentUid;
        this.lastAccessed = lastAccessed;
        this.lastUpdated = lastUpdated;
    }

    public String getDocumentUid() {
        return documentUid;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }
}
