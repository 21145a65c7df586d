package com.pspdfkit.framework.model;

import com.pspdfkit.framework.jni.Page;

/**
 * A page of an open document, holding the engine's page that renders it.
 */
public interface PageReference {

    /**
     * Returns the engine's page that renders this page.
     */
    Page getNativePage();
}
