package com.pspdfkit.document;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * Metadata read from a document. Each of the eight values is null when the document lacks it.
 */
public abstract class PSPDFDocumentMetadata implements Parcelable {

    /**
     * Document Title.
     */
    @Nullable
    public abstract String getTitle();

    /**
     * Author of the document.
     */
    @Nullable
    public abstract String getAuthor();

    /**
     * Subject of the document.
     */
    @Nullable
    public abstract String getSubject();

    /**
     * Keywords to this document.
     */
    @Nullable
    public abstract String getKeywords();

    /**
     * Name of the application that created the document.
     */
    @Nullable
    public abstract String getCreator();

    /**
     * Name of the application that saved the document.
     */
    @Nullable
    public abstract String getProducer();

    /**
     * Creation date of the document.
     */
    @Nullable
    public abstract String getCreationDate();

    /**
     * Modification date of the document.
     */
    @Nullable
    public abstract String getModDate();

    /**
     * Keys are case-sensitive: "Title", "Author" and so on. A missing key gives a null field,
     * while extra keys are ignored. The map itself must not be null.
     */
    public static PSPDFDocumentMetadata create(HashMap<String, String> metaData) {
        return new AutoParcel_PSPDFDocumentMetadata(
                metaData.get("Title"),      // Title
                metaData.get("Author"),     // Author
                metaData.get("Subject"),    // Subject
                metaData.get("Keywords"),   // KeyWords
                metaData.get("Creator"),    // Creator
                metaData.get("Producer"),   // Producer
                metaData.get("CreationDate"),       // CreationDate
                metaData.get("ModDate")     // ModDate
        );
    }
}
