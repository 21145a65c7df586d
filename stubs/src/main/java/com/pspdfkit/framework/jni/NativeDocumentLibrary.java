// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.net.Uri;

import com.pspdfkit.datastructures.Range;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A full-text index of documents, kept in a file in the library's folder. Documents are indexed one after the other
 * on the library's own thread (the text of each page, read with the engine's text parser), and searches run there
 * too, after the documents enqueued before them.
 */
public abstract class NativeDocumentLibrary {

    /** The name of the index file in the library's folder. */
    private static final String INDEX_FILE = "library.index";
    /** Characters of a preview before and after the text found. */
    private static final int PREVIEW_CONTEXT = 40;

    /**
     * The indexed text of one document: its metadata and the text of each page indexed so far.
     */
    static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        byte[] metadata;
        int pageCount;
        final ArrayList<String> pageTexts = new ArrayList<>();
    }

    public static final class CppProxy extends NativeDocumentLibrary {
        private final File indexFile;
        private final LinkedHashMap<String, Entry> entries;
        private final List<String> queued = new ArrayList<>();
        private final List<NativeDocumentLibraryIndexingObserver> observers = new CopyOnWriteArrayList<>();
        private final ExecutorService executor;
        private String indexing;
        private boolean saveReversedText;

        private CppProxy(File directory, final NativeThreadPriority priority) {
            this.indexFile = new File(directory, INDEX_FILE);
            this.entries = read(indexFile);
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    final Thread thread = new Thread(runnable, "DocumentLibrary");
                    thread.setDaemon(true);
                    thread.setPriority(Thread.MIN_PRIORITY + priority.ordinal() * (Thread.MAX_PRIORITY - Thread.MIN_PRIORITY) / 4);
                    return thread;
                }
            });
        }

        @SuppressWarnings("unchecked")
        private static LinkedHashMap<String, Entry> read(File file) {
            if (!file.isFile()) {
                return new LinkedHashMap<>();
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (LinkedHashMap<String, Entry>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Could not read the index " + file, e);
            }
        }

        private synchronized void write() {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(indexFile))) {
                out.writeObject(entries);
            } catch (IOException e) {
                throw new IllegalStateException("Could not write the index " + indexFile, e);
            }
        }

        @Override
        public void setSaveReversedText(boolean saveReversedText) {
            this.saveReversedText = saveReversedText;
        }

        @Override
        public boolean saveReversedText() {
            return saveReversedText;
        }

        @Override
        public synchronized boolean isIndexing() {
            return indexing != null || !queued.isEmpty();
        }

        @Override
        public synchronized ArrayList<String> queuedUids() {
            return new ArrayList<>(queued);
        }

        @Override
        public synchronized ArrayList<String> indexedUids() {
            return new ArrayList<>(entries.keySet());
        }

        @Override
        public synchronized int indexedUidCount() {
            return entries.size();
        }

        @Override
        public synchronized NativeDocumentLibraryIndexStatusProgress indexStatus(String uid) {
            final Entry entry = entries.get(uid);
            final float progress = entry == null || entry.pageCount == 0 ? 0 : entry.pageTexts.size() / (float) entry.pageCount;
            if (uid.equals(indexing)) {
                return new NativeDocumentLibraryIndexStatusProgress(NativeIndexStatus.PARTIAL_AND_INDEXING, progress);
            } else if (queued.contains(uid)) {
                return new NativeDocumentLibraryIndexStatusProgress(NativeIndexStatus.QUEUED, progress);
            } else if (entry == null) {
                return new NativeDocumentLibraryIndexStatusProgress(NativeIndexStatus.UNKNOWN, 0);
            }
            return new NativeDocumentLibraryIndexStatusProgress(progress < 1 ? NativeIndexStatus.PARTIAL : NativeIndexStatus.FINISHED, progress);
        }

        @Override
        public synchronized byte[] metadataForUid(String uid) {
            final Entry entry = entries.get(uid);
            return entry == null ? null : entry.metadata;
        }

        @Override
        public void enqueueDocuments(ArrayList<NativeDocument> documents, ArrayList<String> uids, ArrayList<byte[]> metadata,
                                     EnumSet<NativeEnqueueOptions> options) {
            for (int i = 0; i < documents.size(); i++) {
                final NativeDocument document = documents.get(i);
                final String uid = uids != null ? uids.get(i) : ((NativeDocument.CppProxy) document).uid();
                enqueue(uid, document, metadata == null ? null : metadata.get(i), options);
            }
        }

        @Override
        public void enqueueDocumentDescriptors(ArrayList<NativeLibraryDocumentDescriptor> descriptors, EnumSet<NativeEnqueueOptions> options) {
            for (NativeLibraryDocumentDescriptor descriptor : descriptors) {
                final ArrayList<NativeDocumentSource> sources = new ArrayList<>();
                final NativeDocumentDescriptor documentDescriptor = descriptor.getDocumentDescriptor();
                for (int i = 0; i < documentDescriptor.getFileUris().size(); i++) {
                    final Uri uri = Uri.parse(documentDescriptor.getFileUris().get(i));
                    final String password = documentDescriptor.getPasswords() == null ? null : documentDescriptor.getPasswords().get(i);
                    sources.add(new NativeDocumentSource(uri.getScheme() == null ? uri.toString() : uri.getPath(), null, password));
                }
                enqueue(descriptor.getUid(), sources, descriptor.getMetadata(), options);
            }
        }

        /**
         * Queues a document (a {@link NativeDocument}, or the sources to open it from) for indexing.
         */
        private synchronized void enqueue(final String uid, final Object document, final byte[] metadata, final EnumSet<NativeEnqueueOptions> options) {
            if (options.contains(NativeEnqueueOptions.DONT_INDEX_IF_EXISTS) && entries.containsKey(uid)) {
                return;
            }
            queued.add(uid);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    index(uid, document, metadata, options);
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void index(String uid, Object source, byte[] metadata, EnumSet<NativeEnqueueOptions> options) {
            synchronized (this) {
                queued.remove(uid);
                indexing = uid;
            }
            for (NativeDocumentLibraryIndexingObserver observer : observers) {
                observer.didStartIndexing(uid);
            }
            boolean aborted = false;
            final NativeDocument document;
            if (source instanceof NativeDocument) {
                document = (NativeDocument) source;
            } else {
                document = NativeDocument.open((ArrayList<NativeDocumentSource>) source).getDocument();
            }
            final Entry entry = new Entry();
            entry.metadata = metadata;
            if (document == null) {
                aborted = true;
            } else {
                entry.pageCount = document.getPageCount();
                synchronized (this) {
                    entries.put(uid, entry);
                }
                for (int i = 0; i < entry.pageCount && !aborted; i++) {
                    for (NativeDocumentLibraryIndexingObserver observer : observers) {
                        aborted |= observer.shouldCancel();
                    }
                    if (!aborted) {
                        final String text = options.contains(NativeEnqueueOptions.IGNORE_DOCUMENT_TEXT) ? "" : document.getPage(i).getTextParser().text();
                        synchronized (this) {
                            entry.pageTexts.add(text);
                        }
                        for (NativeDocumentLibraryIndexingObserver observer : observers) {
                            observer.didIndexPage(uid, i, text);
                        }
                    }
                }
            }
            synchronized (this) {
                indexing = null;
                write();
            }
            for (NativeDocumentLibraryIndexingObserver observer : observers) {
                observer.didFinishIndexing(uid, aborted);
            }
        }

        @Override
        public synchronized void removeDocuments(ArrayList<String> uids) {
            entries.keySet().removeAll(uids);
            write();
        }

        @Override
        public synchronized void clearAllIndexes() {
            entries.clear();
            write();
        }

        /**
         * Previews are made together with the results, so none are left to cancel.
         */
        @Override
        public void cancelAllPreviewTextOperations() {
        }

        @Override
        public void addIndexingObserver(NativeDocumentLibraryIndexingObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeIndexingObserver(NativeDocumentLibraryIndexingObserver observer) {
            observers.remove(observer);
        }

        @Override
        public void query(final NativeDocumentLibraryQuery query, final NativeDocumentLibraryQueryResultHandler handler) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    search(query, handler);
                }
            });
        }

        private void search(NativeDocumentLibraryQuery query, NativeDocumentLibraryQueryResultHandler handler) {
            final List<Pattern> patterns = patterns(query);
            final HashMap<String, HashSet<Long>> results = new HashMap<>();
            final ArrayList<NativeDocumentLibraryPreviewResult> previews = new ArrayList<>();
            int resultCount = 0;
            synchronized (this) {
                for (Map.Entry<String, Entry> document : entries.entrySet()) {
                    final String uid = document.getKey();
                    if (patterns.isEmpty() || query.getExcludeDocumentText()
                            || (query.getUids() != null && !query.getUids().contains(uid))
                            || (query.getExcludedUids() != null && query.getExcludedUids().contains(uid))) {
                        continue;
                    }
                    int documentResults = 0;
                    int documentPreviews = 0;
                    final List<String> pageTexts = document.getValue().pageTexts;
                    for (int page = 0; page < pageTexts.size(); page++) {
                        if (resultCount >= query.getMaximumSearchResultsTotal() || documentResults >= query.getMaximumSearchResultsPerDocument()) {
                            break;
                        }
                        final String text = pageTexts.get(page);
                        Matcher first = null;
                        for (Pattern pattern : patterns) {
                            final Matcher matcher = pattern.matcher(text);
                            if (!matcher.find()) {
                                first = null;
                                break;
                            }
                            if (first == null || matcher.start() < first.start()) {
                                first = matcher;
                            }
                        }
                        if (first == null) {
                            continue;
                        }
                        if (!results.containsKey(uid)) {
                            results.put(uid, new HashSet<Long>());
                        }
                        results.get(uid).add((long) page);
                        resultCount++;
                        documentResults++;
                        if (previews.size() < query.getMaximumPreviewResultsTotal() && documentPreviews < query.getMaximumPreviewResultsPerDocument()) {
                            previews.add(preview(uid, page, text, first.start(), first.end()));
                            documentPreviews++;
                        }
                    }
                }
            }
            handler.successHandler(query, results);
            handler.previewHandler(query, previews);
        }

        /**
         * @return The patterns a page's text must all match: the whole search text for exact phrases, else each of
         * its words (whole words for exact words, else the starts of words), ignoring case.
         */
        private static List<Pattern> patterns(NativeDocumentLibraryQuery query) {
            final List<Pattern> patterns = new ArrayList<>();
            final String searchString = query.getSearchString().trim();
            if (searchString.isEmpty()) {
                return patterns;
            }
            final String[] terms = query.getMatchExactPhrasesOnly() ? new String[]{searchString} : searchString.split("\\s+");
            for (String term : terms) {
                final String end = query.getMatchExactWordsOnly() || query.getMatchExactPhrasesOnly() ? "\\b" : "";
                patterns.add(Pattern.compile("\\b" + Pattern.quote(term) + end, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            }
            return patterns;
        }

        private static NativeDocumentLibraryPreviewResult preview(String uid, int page, String text, int start, int end) {
            int previewStart = Math.max(0, start - PREVIEW_CONTEXT);
            int previewEnd = Math.min(text.length(), end + PREVIEW_CONTEXT);
            // Whole words only: cut at the spaces next to the ends.
            while (previewStart > 0 && previewStart < start && !Character.isWhitespace(text.charAt(previewStart - 1))) {
                previewStart++;
            }
            while (previewEnd < text.length() && previewEnd > end && !Character.isWhitespace(text.charAt(previewEnd))) {
                previewEnd--;
            }
            final String raw = text.substring(previewStart, previewEnd);
            final String preview = raw.replaceAll("\\s", " ");
            return new NativeDocumentLibraryPreviewResult(uid, page, new Range(start, end - start), preview,
                    new Range(start - previewStart, end - start));
        }
    }

    /**
     * Opens the library kept in the given folder, making the folder if it does not exist.
     *
     * @param databasePassword Not used by this stand-in: its index is not encrypted.
     * @param tokenizer        Not used by this stand-in: it splits text at white space.
     * @param rootPath         Not used by this stand-in.
     */
    public static NativeDocumentLibrary create(String path, String databasePassword, String tokenizer, NativeThreadPriority priority,
                                               String rootPath, NativeFTSVersion version) {
        final File directory = new File(path);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalArgumentException(String.format(Locale.US, "Could not make the library folder %s", path));
        }
        return new CppProxy(directory, priority);
    }

    public abstract void setSaveReversedText(boolean saveReversedText);

    public abstract boolean saveReversedText();

    public abstract boolean isIndexing();

    public abstract ArrayList<String> queuedUids();

    public abstract ArrayList<String> indexedUids();

    public abstract int indexedUidCount();

    public abstract NativeDocumentLibraryIndexStatusProgress indexStatus(String uid);

    public abstract byte[] metadataForUid(String uid);

    /**
     * Queues open documents for indexing.
     *
     * @param uids     The uids to index them under, or {@code null} for ids of their sources.
     * @param metadata The metadata to keep with each, or {@code null} for none.
     */
    public abstract void enqueueDocuments(ArrayList<NativeDocument> documents, ArrayList<String> uids, ArrayList<byte[]> metadata,
                                          EnumSet<NativeEnqueueOptions> options);

    public abstract void enqueueDocumentDescriptors(ArrayList<NativeLibraryDocumentDescriptor> descriptors, EnumSet<NativeEnqueueOptions> options);

    public abstract void removeDocuments(ArrayList<String> uids);

    public abstract void clearAllIndexes();

    public abstract void cancelAllPreviewTextOperations();

    public abstract void addIndexingObserver(NativeDocumentLibraryIndexingObserver observer);

    public abstract void removeIndexingObserver(NativeDocumentLibraryIndexingObserver observer);

    /**
     * Searches the indexed documents; the handler is told the results on the library's thread.
     */
    public abstract void query(NativeDocumentLibraryQuery query, NativeDocumentLibraryQueryResultHandler handler);
}
