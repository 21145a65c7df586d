// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentNameDictionary;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDNameTreeNode;
import com.tom_roush.pdfbox.pdmodel.common.PDPageLabels;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An open document of the engine: the documents of one or more sources, their pages one after the other. This
 * stand-in reads and writes them with Apache PDFBox.
 */
public abstract class NativeDocument {

    public static final class CppProxy extends NativeDocument {

        /**
         * One opened source: its document, where it came from and the index of its first page in the whole document.
         */
        static final class Part {
            final PDDocument document;
            final NativeDocumentSource source;
            final int firstPage;

            Part(PDDocument document, NativeDocumentSource source, int firstPage) {
                this.document = document;
                this.source = source;
                this.firstPage = firstPage;
            }
        }

        private final List<Part> parts;
        private final Map<Integer, NativePage> pages = new HashMap<>();
        private boolean automaticLinkExtraction;
        /** The annotation manager of this document, which gives its annotations their ids; {@code null} until made. */
        NativeAnnotationManager.CppProxy annotationManager;
        private EnumSet<NativeTextParserOptions> textParserOptions = EnumSet.noneOf(NativeTextParserOptions.class);

        private CppProxy(List<Part> parts) {
            this.parts = parts;
        }

        private Part partOf(int pageIndex) {
            for (int i = parts.size() - 1; i >= 0; i--) {
                if (parts.get(i).firstPage <= pageIndex) {
                    return parts.get(i);
                }
            }
            throw new IllegalArgumentException("Invalid page index: " + pageIndex);
        }

        @Override
        public synchronized NativePage getPage(int pageIndex) {
            if (pageIndex < 0 || pageIndex >= getPageCount()) {
                throw new IllegalArgumentException("Invalid page index: " + pageIndex);
            }
            NativePage page = pages.get(pageIndex);
            if (page == null) {
                final Part part = partOf(pageIndex);
                page = new NativePage.CppProxy(this, part.document, pageIndex - part.firstPage);
                pages.put(pageIndex, page);
            }
            return page;
        }

        @Override
        public int getPageCount() {
            final Part last = parts.get(parts.size() - 1);
            return last.firstPage + last.document.getNumberOfPages();
        }

        /**
         * @return The labels of all pages, {@code null} for a page of a source without page labels.
         */
        private String[] pageLabels() {
            final String[] labels = new String[getPageCount()];
            for (Part part : parts) {
                try {
                    final PDPageLabels pageLabels = part.document.getDocumentCatalog().getPageLabels();
                    if (pageLabels != null) {
                        final String[] partLabels = pageLabels.getLabelsByPageIndices();
                        System.arraycopy(partLabels, 0, labels, part.firstPage, partLabels.length);
                    }
                } catch (IOException e) {
                    // A source whose labels cannot be read has none.
                }
            }
            return labels;
        }

        @Override
        public Integer getPageIndexForPageLabel(String pageLabel, boolean caseInsensitive) {
            final String[] labels = pageLabels();
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null && (caseInsensitive ? labels[i].equalsIgnoreCase(pageLabel) : labels[i].equals(pageLabel))) {
                    return i;
                }
            }
            return null;
        }

        @Override
        public String getPageLabel(int pageIndex, boolean fallback) {
            final String label = pageLabels()[pageIndex];
            return label == null && fallback ? String.valueOf(pageIndex + 1) : label;
        }

        @Override
        public boolean hasAnyPasswordSet() {
            for (Part part : parts) {
                if (part.document.isEncrypted()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public NativePDFVersion getCurrentPdfVersion() {
            final int version = Math.round(parts.get(0).document.getVersion() * 10);
            return new NativePDFVersion((byte) (version / 10), (byte) (version % 10));
        }

        @Override
        public void enableAutomaticLinkExtraction(boolean enabled) {
            // This flag is only stored, and nothing reads it. The engine finds links in the page
            // text when this is on, but this stub never extracts them.
            automaticLinkExtraction = enabled;
        }

        @Override
        public synchronized void setTextParserOptions(EnumSet<NativeTextParserOptions> options) {
            textParserOptions = EnumSet.copyOf(options);
        }

        synchronized EnumSet<NativeTextParserOptions> getTextParserOptions() {
            return EnumSet.copyOf(textParserOptions);
        }

        @Override
        public String getTitle() {
            final String title = parts.get(0).document.getDocumentInformation().getTitle();
            return title == null || title.isEmpty() ? null : title;
        }

        @Override
        public EnumSet<NativeDocumentPermissions> getPermissions() {
            final EnumSet<NativeDocumentPermissions> permissions = EnumSet.allOf(NativeDocumentPermissions.class);
            for (Part part : parts) {
                final AccessPermission access = part.document.getCurrentAccessPermission();
                if (!access.canPrint()) permissions.remove(NativeDocumentPermissions.PRINTING);
                if (!access.canModify()) permissions.remove(NativeDocumentPermissions.MODIFICATION);
                if (!access.canExtractContent()) permissions.remove(NativeDocumentPermissions.EXTRACT);
                if (!access.canModifyAnnotations()) permissions.remove(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS);
                if (!access.canFillInForm()) permissions.remove(NativeDocumentPermissions.FILL_FORMS);
                if (!access.canExtractForAccessibility()) permissions.remove(NativeDocumentPermissions.EXTRACT_ACCESSIBILITY);
                if (!access.canAssembleDocument()) permissions.remove(NativeDocumentPermissions.ASSEMBLE);
                if (!access.canPrintFaithful()) permissions.remove(NativeDocumentPermissions.PRINT_HIGH_QUALITY);
            }
            return permissions;
        }

        @Override
        public ArrayList<NativeOutlineElement> getOutline() {
            final ArrayList<NativeOutlineElement> outline = new ArrayList<>();
            for (Part part : parts) {
                outline.addAll(outlineChildren(part, part.document.getDocumentCatalog().getDocumentOutline()));
            }
            return outline;
        }

        private static ArrayList<NativeOutlineElement> outlineChildren(Part part, PDOutlineNode node) {
            final ArrayList<NativeOutlineElement> children = new ArrayList<>();
            if (node != null) {
                for (PDOutlineItem item : node.children()) {
                    children.add(new NativeOutlineElement(item.getTitle(), outlineChildren(part, item), targetPage(part, item),
                            textColor(item), item.isBold(), item.isItalic(), item.isNodeOpen()));
                }
            }
            return children;
        }

        /** @return The entry's title colour (black where the file gives none that can be read). */
        private static int textColor(PDOutlineItem item) {
            try {
                return 0xff000000 | item.getTextColor().toRGB();
            } catch (IOException | RuntimeException e) {
                return 0xff000000;
            }
        }

        /**
         * @return The index in the whole document of the page the entry leads to (its destination or its go-to
         * action), {@code null} if it leads to no page of its source.
         */
        private static Integer targetPage(Part part, PDOutlineItem item) {
            try {
                final PDPage page = item.findDestinationPage(part.document);
                final int index = page == null ? -1 : part.document.getPages().indexOf(page);
                return index < 0 ? null : part.firstPage + index;
            } catch (IOException e) {
                // A destination that cannot be read leads nowhere.
                return null;
            }
        }

        @Override
        public ArrayList<String> getEmbeddedFileNames() {
            final ArrayList<String> names = new ArrayList<>();
            for (Part part : parts) {
                final PDDocumentNameDictionary nameDictionary = part.document.getDocumentCatalog().getNames();
                if (nameDictionary != null && nameDictionary.getEmbeddedFiles() != null) {
                    addEmbeddedFileNames(nameDictionary.getEmbeddedFiles(), names);
                }
            }
            return names;
        }

        private static void addEmbeddedFileNames(PDNameTreeNode<PDComplexFileSpecification> node, ArrayList<String> names) {
            try {
                if (node.getNames() != null) {
                    names.addAll(node.getNames().keySet());
                }
                if (node.getKids() != null) {
                    for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
                        addEmbeddedFileNames(kid, names);
                    }
                }
            } catch (IOException e) {
                // A name tree that cannot be read names no files.
            }
        }

        /**
         * @return An id of the document's sources: their file paths or data uids, in order.
         */
        String uid() {
            final StringBuilder uid = new StringBuilder();
            for (Part part : parts) {
                uid.append(uid.length() == 0 ? "" : "|")
                        .append(part.source.getFilePath() != null ? part.source.getFilePath() : part.source.getDataProvider().getUid());
            }
            return uid.toString();
        }

        @Override
        public NativeResult save(NativeDocumentSaveOptions options) {
            for (Part part : parts) {
                if (part.source.getFilePath() == null) {
                    return new NativeResult(true, "A document read from a data provider cannot be written back.");
                }
            }
            for (Part part : parts) {
                final File target = new File(part.source.getFilePath());
                final File temporary = new File(target.getPath() + ".saving");
                final NativeResult result = write(part.document, temporary, options);
                if (result.getHasError()) {
                    return result;
                }
                if (!temporary.renameTo(target)) {
                    return new NativeResult(true, "Could not replace " + target);
                }
            }
            return new NativeResult(false, null);
        }

        @Override
        public NativeResult saveAs(String path, NativeDocumentSaveOptions options) {
            if (parts.size() == 1) {
                return write(parts.get(0).document, new File(path), options);
            }
            try (PDDocument merged = new PDDocument()) {
                for (Part part : parts) {
                    for (int i = 0; i < part.document.getNumberOfPages(); i++) {
                        merged.importPage(part.document.getPage(i));
                    }
                }
                return write(merged, new File(path), options);
            } catch (IOException e) {
                return new NativeResult(true, e.getMessage());
            }
        }

        static NativeResult write(PDDocument document, File file, NativeDocumentSaveOptions options) {
            try {
                if (options.getPdfVersion() != null) {
                    document.setVersion(options.getPdfVersion().getMajorVersion() + options.getPdfVersion().getMinorVersion() / 10f);
                }
                if (options.getPassword() != null) {
                    document.protect(new StandardProtectionPolicy(options.getPassword(), options.getPassword(), accessPermission(options.getPermissions())));
                } else {
                    document.setAllSecurityToBeRemoved(true);
                }
                document.save(file);
                return new NativeResult(false, null);
            } catch (IOException | RuntimeException e) {
                return new NativeResult(true, String.format(Locale.US, "Could not write %s: %s", file, e.getMessage()));
            }
        }

        private static AccessPermission accessPermission(EnumSet<NativeDocumentPermissions> permissions) {
            final AccessPermission access = new AccessPermission();
            access.setCanPrint(permissions.contains(NativeDocumentPermissions.PRINTING));
            access.setCanModify(permissions.contains(NativeDocumentPermissions.MODIFICATION));
            access.setCanExtractContent(permissions.contains(NativeDocumentPermissions.EXTRACT));
            access.setCanModifyAnnotations(permissions.contains(NativeDocumentPermissions.ANNOTATIONS_AND_FORMS));
            access.setCanFillInForm(permissions.contains(NativeDocumentPermissions.FILL_FORMS));
            access.setCanExtractForAccessibility(permissions.contains(NativeDocumentPermissions.EXTRACT_ACCESSIBILITY));
            access.setCanAssembleDocument(permissions.contains(NativeDocumentPermissions.ASSEMBLE));
            access.setCanPrintFaithful(permissions.contains(NativeDocumentPermissions.PRINT_HIGH_QUALITY));
            return access;
        }
    }

    /**
     * Opens the documents of the given sources as one document, their pages in the order of the sources.
     */
    public static NativeDocumentOpenResult open(ArrayList<NativeDocumentSource> sources) {
        final List<CppProxy.Part> parts = new ArrayList<>();
        int firstPage = 0;
        try {
            for (NativeDocumentSource source : sources) {
                final PDDocument document = load(source);
                parts.add(new CppProxy.Part(document, source, firstPage));
                firstPage += document.getNumberOfPages();
            }
        } catch (IOException e) {
            for (CppProxy.Part part : parts) {
                try {
                    part.document.close();
                } catch (IOException ignored) {
                    // Already failing.
                }
            }
            return new NativeDocumentOpenResult(null, true, e instanceof InvalidPasswordException, e.getMessage());
        }
        if (parts.isEmpty()) {
            return new NativeDocumentOpenResult(null, true, false, "No document source given.");
        }
        return new NativeDocumentOpenResult(new CppProxy(parts), false, false, null);
    }

    private static PDDocument load(NativeDocumentSource source) throws IOException {
        final String password = source.getPassword() == null ? "" : source.getPassword();
        if (source.getFilePath() != null) {
            return PDDocument.load(new File(source.getFilePath()), password);
        }
        final NativeDataProvider provider = source.getDataProvider();
        final long size = provider.getSize();
        final byte[] data = size < 0 ? new byte[0] : provider.read(size, 0);
        if (size < 0 || data.length < size) {
            throw new IOException("Could not read the data of " + provider.getUid());
        }
        // A provider may hand out a longer buffer of which the requested bytes are the start.
        return PDDocument.load(data.length == size ? data : Arrays.copyOf(data, (int) size), password);
    }

    public abstract NativePage getPage(int pageIndex);

    public abstract int getPageCount();

    public abstract Integer getPageIndexForPageLabel(String pageLabel, boolean caseInsensitive);

    /**
     * @return The label of the page; with {@code fallback} its number when it has no label, else {@code null}.
     */
    public abstract String getPageLabel(int pageIndex, boolean fallback);

    public abstract boolean hasAnyPasswordSet();

    public abstract NativePDFVersion getCurrentPdfVersion();

    public abstract void enableAutomaticLinkExtraction(boolean enabled);

    public abstract void setTextParserOptions(EnumSet<NativeTextParserOptions> options);

    /**
     * @return The title in the document information of the first source, or {@code null}.
     */
    public abstract String getTitle();

    /**
     * @return The permissions that every source grants.
     */
    public abstract EnumSet<NativeDocumentPermissions> getPermissions();

    public abstract ArrayList<NativeOutlineElement> getOutline();

    public abstract ArrayList<String> getEmbeddedFileNames();

    /**
     * Writes the document back to the files it was read from.
     */
    public abstract NativeResult save(NativeDocumentSaveOptions options);

    /**
     * Writes the whole document to one new file.
     */
    public abstract NativeResult saveAs(String path, NativeDocumentSaveOptions options);
}
