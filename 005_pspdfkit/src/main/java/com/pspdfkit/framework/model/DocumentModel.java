package com.pspdfkit.framework.model;

/**
 * An open document as the page renderer reads it: its pages and a key per page that names the
 * page's rendering in the bitmap cache.
 */
public abstract class DocumentModel {

    /** @return the engine's page {@code page}. */
    public abstract PageReference getPage(int page);

    /** @return a key unique to this document's page {@code page}. */
    public abstract String getPageKey(int page);
}
