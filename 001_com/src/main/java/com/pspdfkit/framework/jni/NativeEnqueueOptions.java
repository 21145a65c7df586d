/*
 * Declares five option constants for enqueuing documents, with NONE declared last.
 */
package com.pspdfkit.framework.jni;

public enum NativeEnqueueOptions {
    FORCE_RE_INDEX,
    DONT_INDEX_IF_EXISTS,
    IGNORE_ANNOTATIONS,
    IGNORE_DOCUMENT_TEXT,
    NONE,
}
