// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A document to index: where it is read from, the metadata kept with it in the index (may be {@code null}), its
 * title (may be {@code null}) and the uid it is found under.
 */
public final class NativeLibraryDocumentDescriptor {
    private final NativeDocumentDescriptor documentDescriptor;
    private final byte[] metadata;
    private final String title;
    private final String uid;

    public NativeLibraryDocumentDescriptor(NativeDocumentDescriptor documentDescriptor, byte[] metadata, String title, String uid) {
        this.documentDescriptor = documentDescriptor;
        this.metadata = metadata;
        this.title = title;
        this.uid = uid;
    }

    public NativeDocumentDescriptor getDocumentDescriptor() {
        return documentDescriptor;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }
}
