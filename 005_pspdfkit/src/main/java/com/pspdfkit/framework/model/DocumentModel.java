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

    /** @return the rects of the text on page {@code page}, in page coordinates (search, PageRectsSupplier). */
    public abstract java.util.List<android.graphics.RectF> getPageTextRects(int page);

    /** @return the engine's annotations of page {@code page} (AnnotationLoader). */
    public abstract java.util.List<com.pspdfkit.framework.jni.Annotation> getAnnotations(int page);

    /** @return the top-level entries of the document's outline as the engine gives them (bookmarks, outline menu item). */
    public abstract java.util.List<com.pspdfkit.framework.jni.OutlineElement> getOutlineElements();

    // The 1.2.3 document loaders' opening (FileDocumentSubscribe, FilesDocumentSubscribe): 1.5.0's model opens the files.

    /** Opens the PDF file {@code file} with {@code password} (or none). */
    public static DocumentModel openDocument(java.io.File file, String password) throws java.io.IOException {
        // Only the path is handed on; the file itself is not opened or checked here.
        return PdfDocumentModel.openFile(file.getPath(), password, null);
    }

    /** Opens the PDF files as one document, each with the password at its index (or none). */
    public static DocumentModel openDocuments(java.io.File[] files, String[] passwords) throws java.io.IOException {
        // The two lists keep the same length and are paired by index, one password entry per file.
        final java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        final java.util.ArrayList<String> filePasswords = new java.util.ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            paths.add(files[i].getPath());
            // A null or shorter passwords array leaves the remaining files with no password (null)
            // rather than throwing; extra passwords are ignored.
            filePasswords.add(passwords != null && i < passwords.length ? passwords[i] : null);
        }
        return PdfDocumentModel.openFiles(paths, filePasswords, null);
    }
}
