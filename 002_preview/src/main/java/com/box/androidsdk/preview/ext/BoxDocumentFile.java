/*
 * Copies a BoxFile's JSON into a file model that can also store and return a content size under
 * its own field.
 */
package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxFile;

public class BoxDocumentFile extends BoxFile {
    public final static String FIELD_CONTENT_SIZE = "content_size";

    public BoxDocumentFile(BoxFile boxFile) {
        this.createFromJson(boxFile.toJson());
    }

    /**
     * Returns this so calls can be chained, as when the size is set after a document download.
     */
    public BoxDocumentFile setContentLength(long contentLength) {
        set(FIELD_CONTENT_SIZE, contentLength);
        return this;
    }

    public Long getContentLength() {
        return getPropertyAsLong(FIELD_CONTENT_SIZE);
    }
}
