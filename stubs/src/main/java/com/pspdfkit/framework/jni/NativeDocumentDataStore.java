// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A store of values per document (by its uid), kept in one file at the store's path: every change is written to
 * the file at once, and a store opened again on the same path reads it back.
 */
public abstract class NativeDocumentDataStore {

    /**
     * The values of one document and when they were last read and changed.
     */
    static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        long lastAccessed;
        long lastUpdated;
        final LinkedHashMap<String, Serializable> values = new LinkedHashMap<>();
    }

    public static final class CppProxy extends NativeDocumentDataStore {
        private final File file;
        private LinkedHashMap<String, Entry> entries;

        private CppProxy(File file) {
            this.file = file;
            this.entries = read(file);
        }

        @SuppressWarnings("unchecked")
        private static LinkedHashMap<String, Entry> read(File file) {
            if (!file.isFile()) {
                return new LinkedHashMap<>();
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (LinkedHashMap<String, Entry>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Could not read the data store " + file, e);
            }
        }

        private byte[] bytes() {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(entries);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        /** Writes the store to its file. */
        synchronized void write() {
            final File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IllegalStateException("Could not make the folder of the data store " + file);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes());
            } catch (IOException e) {
                throw new IllegalStateException("Could not write the data store " + file, e);
            }
        }

        /** @return The entry of the uid, made (and not yet stored) if it has none. */
        synchronized Entry entry(String uid) {
            Entry entry = entries.get(uid);
            if (entry == null) {
                entry = new Entry();
                entries.put(uid, entry);
            }
            return entry;
        }

        @Override
        public NativeDocumentData get(String uid) {
            return new NativeDocumentData(this, uid);
        }

        @Override
        public synchronized long lastUpdated() {
            long last = 0;
            for (Entry entry : entries.values()) {
                last = Math.max(last, entry.lastUpdated);
            }
            return last;
        }

        @Override
        public synchronized ArrayList<NativeDocumentDataUid> getUids() {
            final ArrayList<NativeDocumentDataUid> uids = new ArrayList<>();
            for (Map.Entry<String, Entry> entry : entries.entrySet()) {
                if (!entry.getValue().values.isEmpty()) {
                    uids.add(new NativeDocumentDataUid(entry.getKey(), entry.getValue().lastAccessed, entry.getValue().lastUpdated));
                }
            }
            return uids;
        }

        /**
         * Keeps at most {@code maximumEntries} documents and {@code maximumStorage} bytes, dropping the documents
         * read longest ago first.
         */
        @Override
        public synchronized void prune(int maximumEntries, int maximumStorage) {
            while (!entries.isEmpty() && (entries.size() > maximumEntries || bytes().length > maximumStorage)) {
                String oldest = null;
                for (Map.Entry<String, Entry> entry : entries.entrySet()) {
                    if (oldest == null || entry.getValue().lastAccessed < entries.get(oldest).lastAccessed) {
                        oldest = entry.getKey();
                    }
                }
                entries.remove(oldest);
            }
            write();
        }

        @Override
        public synchronized void clearValues(String uid) {
            entries.remove(uid);
            write();
        }

        @Override
        public synchronized void clear() {
            entries.clear();
            write();
        }

        @Override
        public synchronized void copyToFile(String path) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(bytes());
            } catch (IOException e) {
                throw new IllegalStateException("Could not copy the data store to " + path, e);
            }
        }

        @Override
        public synchronized void copyToSink(NativeDataSink sink) {
            if (!sink.writeData(bytes()) | !sink.finish()) {
                throw new IllegalStateException("Could not copy the data store to the sink.");
            }
        }

        /** Drops documents left without values (a document read but never given a value is not stored). */
        synchronized void dropEmpty() {
            for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
                if (it.next().values.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Opens the store kept in the file at the given path (a new, empty store if there is no file yet).
     */
    public static NativeDocumentDataStore create(String path) {
        return new CppProxy(new File(path));
    }

    /**
     * @return The data of the document with the given uid.
     */
    public abstract NativeDocumentData get(String uid);

    /**
     * @return When any value of the store was last changed (milliseconds), 0 if never.
     */
    public abstract long lastUpdated();

    /**
     * @return The documents that have values.
     */
    public abstract ArrayList<NativeDocumentDataUid> getUids();

    public abstract void prune(int maximumEntries, int maximumStorage);

    /**
     * Removes all values of the document with the given uid.
     */
    public abstract void clearValues(String uid);

    /**
     * Removes all values of all documents.
     */
    public abstract void clear();

    /**
     * Writes a copy of the store to the file at the given path.
     */
    public abstract void copyToFile(String path);

    /**
     * Writes a copy of the store to the given sink.
     */
    public abstract void copyToSink(NativeDataSink sink);
}
