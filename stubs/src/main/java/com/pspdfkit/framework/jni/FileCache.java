// Stands in for the PDF library's native engine's file cache (1.2.3 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of files under a root folder, keyed by strings. Files are put in through the caller's
 * {@link CacheFileOperations}; the least recently used entries go once the files pass the size limit.
 */
public abstract class FileCache {
  public abstract boolean hasEntry(String id);

  /** @throws RuntimeException when the cache holds no file for {@code id}. */
  public abstract CacheFileRetrieveResult get(String id);

  public abstract void put(String id, String filePath, CacheFilePutOptions options);

  public abstract void clear();

  static final class DiskFileCache extends FileCache {
    private final File root;
    private final long sizeLimit;
    private final CacheFileOperations operations;
    private int stored = 0;
    private final Map<String, String> entries = new LinkedHashMap<String, String>(16, 0.75f, true);

    DiskFileCache(String rootDirectory, long sizeLimit, CacheFileOperations operations) {
      this.root = new File(rootDirectory);
      this.sizeLimit = sizeLimit;
      this.operations = operations;
    }

    @Override
    public synchronized boolean hasEntry(String id) {
      String path = entries.get(id);
      return path != null && operations.fileExists(path);
    }

    @Override
    public synchronized CacheFileRetrieveResult get(String id) {
      if (!hasEntry(id)) throw new IllegalStateException("No cache entry for " + id);
      return new CacheFileRetrieveResult(entries.get(id));
    }

    @Override
    public synchronized void put(String id, String filePath, CacheFilePutOptions options) {
      String target = new File(root, "entry_" + Integer.toHexString(id.hashCode()) + "_" + (stored++)).getAbsolutePath();
      CacheFileOperationError error = options.getCanMoveFile()
          ? operations.moveFile(filePath, target) : operations.copyFile(filePath, target);
      if (error.getIsError()) throw new IllegalStateException("Could not store " + id + ": " + error.getErrorDescription());
      String previous = entries.put(id, target);
      if (previous != null && !previous.equals(target)) operations.removeFile(previous);
      long size = 0;
      for (String path : entries.values()) size += operations.fileSize(path).getSize();
      Iterator<Map.Entry<String, String>> eldest = entries.entrySet().iterator();
      while (size > sizeLimit && eldest.hasNext()) {
        String path = eldest.next().getValue();
        size -= operations.fileSize(path).getSize();
        operations.removeFile(path);
        eldest.remove();
      }
    }

    @Override
    public synchronized void clear() {
      for (String path : entries.values()) operations.removeFile(path);
      entries.clear();
    }
  }
}
