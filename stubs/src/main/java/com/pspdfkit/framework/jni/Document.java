// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An open document of the engine: hands on to the newer engine stand-in's {@link NativeDocument}, which reads it
 * with PDFBox.
 */
public final class Document {

    private final NativeDocument document;
    private final Map<Integer, Page> pages = new HashMap<>();

    private Document(NativeDocument document) {
        this.document = document;
    }

    /**
     * Opens the documents of the descriptors as one document.
     *
     * @param options Not used by this stand-in.
     * @throws RuntimeException With a message starting "Invalid password" if a password does not open its source,
     *                          else with the reason the document could not be opened.
     */
    public static Document open(ArrayList<DataDescriptor> descriptors, @Nullable Object options) {
        final ArrayList<NativeDocumentSource> sources = new ArrayList<>();
        for (DataDescriptor descriptor : descriptors) {
            sources.add(new NativeDocumentSource(descriptor.filePath, descriptor.dataProvider, descriptor.password));
        }
        final NativeDocumentOpenResult result = NativeDocument.open(sources);
        if (result.getHasError()) {
            throw new RuntimeException(result.getInvalidPassword() ? "Invalid password." : String.valueOf(result.getErrorString()));
        }
        return new Document(result.getDocument());
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public synchronized Page getPage(int pageIndex) {
        Page page = pages.get(pageIndex);
        if (page == null) {
            page = new Page(document.getPage(pageIndex));
            pages.put(pageIndex, page);
        }
        return page;
    }

    /** @return The page's size as shown: its media box, turned by its rotation. */
    public PageInfo getPageInfo(int pageIndex) {
        final NativePage page = document.getPage(pageIndex);
        final RectF box = page.getBox(NativePDFBoxType.MEDIABOX);
        // The box is in PDF coordinates, its top above its bottom.
        final float width = Math.abs(box.width());
        final float height = Math.abs(box.height());
        final boolean turned = page.getRotation() % 2 == 1;
        return new PageInfo(turned ? new Size(height, width) : new Size(width, height));
    }

    @Nullable
    public String getPageLabel(int pageIndex, boolean fallback) {
        return document.getPageLabel(pageIndex, fallback);
    }

    @Nullable
    public Integer getPageIndexForPageLabel(String pageLabel, boolean complete) {
        return document.getPageIndexForPageLabel(pageLabel, !complete);
    }

    @Nullable
    public String getTitle() {
        return document.getTitle();
    }

    /** @return The document's information entries this stand-in reads: its title. */
    public HashMap<String, String> getMetadata() {
        final HashMap<String, String> metadata = new HashMap<>();
        if (document.getTitle() != null) {
            metadata.put("Title", document.getTitle());
        }
        return metadata;
    }

    public ArrayList<DocumentPermissions> getPermissions() {
        final ArrayList<DocumentPermissions> permissions = new ArrayList<>();
        for (NativeDocumentPermissions permission : document.getPermissions()) {
            permissions.add(DocumentPermissions.values()[permission.ordinal()]);
        }
        return permissions;
    }

    public OutlineParser getOutlineParser() {
        return new OutlineParser(OutlineElement.of(null, null, document.getOutline()));
    }

    /** @return The annotations of the document's pages, read with PDFBox. */
    public AnnotationManager getAnnotationManager() {
        return new DocumentAnnotationManager(document);
    }
}
