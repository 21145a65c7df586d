/*
 * Lists the permission kinds a document can grant; callers receive them as an EnumSet.
 */
package com.pspdfkit.document;

/**
 * Permissions for this document.
 */
public enum DocumentPermission {
    PRINTING,
    MODIFICATION,
    EXTRACT,
    ANNOTATIONS_AND_FORMS,
    FILL_FORMS,
    EXTRACT_ACCESSIBILITY,
    ASSEMBLE,
    PRINT_HIGH_QUALITY
}
