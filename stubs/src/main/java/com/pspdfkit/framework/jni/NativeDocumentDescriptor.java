// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * The files a document is read from (their uris, the pages one after the other), with the password of each
 * ({@code null} for none).
 */
public final class NativeDocumentDescriptor {
    private final ArrayList<String> fileUris;
    private final ArrayList<String> passwords;

    public NativeDocumentDescriptor(ArrayList<String> fileUris, ArrayList<String> passwords) {
        this.fileUris = fileUris;
        this.passwords = passwords;
    }

    public ArrayList<String> getFileUris() {
        return fileUris;
    }

    public ArrayList<String> getPasswords() {
        return passwords;
    }
}
