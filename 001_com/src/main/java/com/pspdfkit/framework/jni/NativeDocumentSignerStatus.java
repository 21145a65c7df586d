/*
 * Lists thirteen status constants for document signing, SIGNED first and twelve others after it;
 * declaration order fixes each ordinal, so reordering changes ordinal() values.
 */
package com.pspdfkit.framework.jni;

public enum NativeDocumentSignerStatus {
    SIGNED,
    UNSUPPORTED_SUBFILTER_TYPE,
    CANNOT_SAVE_TO_DESTINATION,
    CANNOT_HASH_DOCUMENT,
    CANNOT_SIGN_ATTRIBUTES,
    CANNOT_CREATE_PADDING,
    CANNOT_CREATE_PKCS7_SIGNATURE,
    CANNOT_ADD_SIGNATURE_TO_PKCS7,
    CANNOT_INIT_PKCS7,
    CANNOT_GENERATE_PKCS7_SIGNATURE,
    CANNOT_WRITE_PKCS7_SIGNATURE,
    CANNOT_VERIFY_SIGNATURE,
    CANNOT_FIND_SIGNATURE
}
