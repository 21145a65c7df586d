package com.pspdfkit.document;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * Metadata for a document.
 * <p>
 * Any info can be missing, which is indicated by returning null.
 */
public abstract class PSPDFDocumentMetadata implements Parcelable {

    /**
     * The document formal title.
     */
    @Nullable
    public abstract String getTitle();

    /**
     * The document author.
     */
    @Nullable
    public abstract String getAuthor();

    /**
     * The document subject (short description).
     */
    @Nullable
    public abstract String getSubject();

    /**
     * Keywords associated with this document.
     */
    @Nullable
    public abstract String getKeywords();

    /**
     * The creator (software) of this document.
     */
    @Nullable
    public abstract String getCreator();

    /**
     * The producer (software) of this document.
     */
    @Nullable
    public abstract String getProducer();

    /**
     * The creation date of this document.
     */
    @Nullable
    public abstract String getCreationDate();

    /**
     * The modification date of this document.
     */
    @Nullable
    public abstract String getModDate();

    /**
     * Creates a metadata instance given the known metadata info.
     */
    @NonNull
    public static PSPDFDocumentMetadata create(@NonNull HashMap<String, String> metaData) {
        // Keys are case sensitive; a key that is absent from the map becomes a null field, which
        // the getters report as missing info.
        return new AutoParcel_PSPDFDocumentMetadata(
            metaData.get("Title"),
            metaData.get("Author"),
            metaData.get("Subject"),
            metaData.get("Keywords"),
            metaData.get("Creator"),
            metaData.get("Producer"),
            metaData.get("CreationDate"),
            metaData.get("ModDate"));
    }

}
