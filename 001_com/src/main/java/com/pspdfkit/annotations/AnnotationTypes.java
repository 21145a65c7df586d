package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.pspdfkit.document.providers.AssetDataProvider;
import com.pspdfkit.exceptions.PdfSaveException;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.AnnotationSession;
import com.pspdfkit.framework.CollectionUtils;
import com.pspdfkit.framework.DataProviderAdapter;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.StringNormalizer;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeAnnotationMapping;
import com.pspdfkit.framework.jni.NativeAnnotationType;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeResourceManager;
import com.pspdfkit.utils.Optional;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads, caches, adds and removes the annotations of a document and tracks unsaved changes.
 * <p>
 * Pending changes can be checked with {@link #hasUnsavedChanges()}, written with
 * {@link #saveChanges()} and discarded with {@link #discardChanges()}.
 * </p>
 */
public final class AnnotationTypes {

    /**
     * Used to signal changes to annotations.
     */
    public interface AnnotationListener {
        /**
         * Called when an annotation was added.
         *
         * @param annotation The newly added annotation.
         */
        void onAnnotationAdded(@NonNull Annotation annotation);

        /**
         * Called when an annotation was updated.
         *
         * @param annotation The updated annotation.
         */
        void onAnnotationUpdated(@NonNull Annotation annotation);

        /**
         * Called when an annotation was removed.
         *
         * @param annotation The annotation that was removed.
         */
        void onAnnotationRemoved(@NonNull Annotation annotation);
    }

    /** All annotation types. */
    public static final EnumSet<AnnotationType> allTypes = EnumSet.allOf(AnnotationType.class);

    /** All annotation types that can be manipulated by the user; excludes Link. */
    public static final EnumSet<AnnotationType> editableTypes;
    static {
        // The set starts from every type and removes the ones that cannot be edited. A constant
        // added to AnnotationType is therefore editable unless it is also removed here.
        editableTypes = EnumSet.allOf(AnnotationType.class);
        editableTypes.remove(AnnotationType.LINK);
        editableTypes.remove(AnnotationType.CARET);
        editableTypes.remove(AnnotationType.RICHMEDIA);
        editableTypes.remove(AnnotationType.SCREEN);
        editableTypes.remove(AnnotationType.WIDGET);
        editableTypes.remove(AnnotationType.FILE);
        editableTypes.remove(AnnotationType.SOUND);
        editableTypes.remove(AnnotationType.POPUP);
        editableTypes.remove(AnnotationType.WATERMARK);
        editableTypes.remove(AnnotationType.TRAPNET);
        editableTypes.remove(AnnotationType.TYPE3D);
        editableTypes.remove(AnnotationType.REDACT);
    }

    /**
     * Binary-search key that compares an annotation's object number with a plain int needle. Any
     * list searched with it must be sorted ascending by object number, which is the order the page
     * cache keeps.
     */
    private static final CollectionUtils.ElementComparator<Annotation> serialNumberKey =
            new CollectionUtils.ElementComparator<Annotation>() {
        @Override
        public int compare(@NonNull final Annotation annotation, final int needle) {
            return annotation.getObjectNumber() - needle;
        }
    };

    /**
     * Supplies the native document, the page count and the schedulers used by the async variants.
     */
    @NonNull private final AnnotationSession document;

    /**
     * Set by addAnnotation and removeAnnotation. Cleared by saveChanges and discardChanges.
     */
    private boolean hasChanges = false;

    /**
     * When true, updateProperties pushes every property change to the backend at once. It is false
     * until setAutoSync is called.
     */
    private boolean autoSync;

    @NonNull
    private final NativeAnnotationManager nativeManager;

    @NonNull
    private final NativeResourceManager nativeResourceManager;

    /**
     * Maps a page index to its annotations, sorted ascending by object number. A missing entry
     * means the page has not been loaded yet. Callers only ever receive copies of these lists.
     */
    @VisibleForTesting
    SparseArrayCompat<List<Annotation>> pageCache = new SparseArrayCompat<>();

    /**
     * Notified after the lock is released, on the thread that performed the add or remove.
     */
    ObservableList<AnnotationListener> listeners = new ObservableList<>();

    /**
     * Both native managers are created once per session and are used for every later load, edit,
     * save and draw.
     */
    public AnnotationTypes(@NonNull final AnnotationSession session) {
        document = session;
        final NativeDocument nativeDocument = this.document.nativeDocument;
        final AssetDataProvider dataProvider =
                new AssetDataProvider(StringNormalizer.normalize("annotations.bfbs"));
        nativeManager = NativeAnnotationManager.create(nativeDocument, new DataProviderAdapter(dataProvider));
        nativeResourceManager = NativeResourceManager.create(nativeDocument);
    }

    /**
     * Retrieves annotations for the page with the specified document page index.
     *
     * The returned list must be modified with care, since the annotation order is used to draw the
     * annotations in the correct order.
     *
     * Any changes must be saved with {@link #saveChanges()}.
     *
     * @param pageIndex The page that the annotations should be retrieved for.
     * @return A list with all annotations on that page.
     */
    public final List<Annotation> getAnnotations(@IntRange(from = 0) final int pageIndex) {
        // The upper bound is exclusive, so a 10-page document accepts indexes 0 to 9. The check
        // runs before the lock is taken.
        if(pageIndex < 0 || pageIndex >= document.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }

        // Lookup, load and cache fill happen under one lock, so two threads cannot both load the
        // same page and overwrite each other's entry.
        synchronized (this) {
            final List<Annotation> cachedPage = getCachedPage(pageIndex);
            // Only use the cache if we have got a valid entry.
            if (cachedPage != null) {
                // The cached list is copied so callers can reorder it freely. The annotation
                // objects inside are shared with the cache.
                return new ArrayList<>(cachedPage);
            }

            final byte[] nativeResult = nativeManager.getAnnotations(pageIndex);
            final List<Pair<NativeAnnotation, NativeAnnotationType>> nativeAnnotations =
                    Converters.deserializeFlatbufferAnnotations(nativeResult, pageIndex);

            final List<Annotation> annotations = new ArrayList<>(nativeAnnotations.size());
            for (Pair<NativeAnnotation, NativeAnnotationType> nativeAnnotationWithType : nativeAnnotations) {
                final Annotation annotation =
                        Converters.mapNativeAnnotationToAnnotation(nativeAnnotationWithType.first,
                                nativeAnnotationWithType.second,
                                nativeManager,
                                nativeResourceManager);
                // Native entries the converter maps to null are skipped, so the list can be
                // shorter than the native result.
                if (null != annotation) {
                    // Loaded annotations are attached with false, while addAnnotation passes true.
                    annotation.attachToPage(document, (int) nativeAnnotationWithType.first.getAnnotationID(), false);
                    annotations.add(annotation);
                }
            }
            // getAnnotation and getAnnotationsByIds binary-search this list, so this ascending
            // order must be kept.
            Collections.sort(annotations, new Comparator<Annotation>() {
                @Override
                public int compare(Annotation o1, Annotation o2) {
                    return o1.getObjectNumber() - o2.getObjectNumber();
                }
            });
            pageCache.put(pageIndex, annotations);

            return new ArrayList<>(annotations);
        }
    }

    /**
     * Get annotations for the page with the specified page index asynchronously.
     *
     * @param pageIndex The page that the annotations should be retrieved for.
     * @return An Observable containing a list with all annotations on that page.
     */
    @NonNull
    public final Observable<List<Annotation>> getAnnotationsAsync(@IntRange(from = 0) final int pageIndex) {
        // Deferred so the page is loaded when the Observable is subscribed, on the document
        // scheduler, rather than when this method is called.
        return Observable.defer(new Callable<ObservableSource<? extends List<Annotation>>>() {
            @Override
            public ObservableSource<? extends List<Annotation>> call() throws Exception {
                return Observable.just(getAnnotations(pageIndex));
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Get one specific annotation by page and serial number.
     *
     * @param pageIndex Page number that contains the annotation.
     * @param serialNumber Serial number of the searched annotation.
     * @return The annotation, if available.
     */
    @NonNull
    public final Optional<Annotation> getAnnotation(@IntRange(from = 0) final int pageIndex,
                                                    final int serialNumber) {
        // Java monitors are reentrant, so getAnnotations can take this same lock again inside.
        synchronized (this) {
            final List<Annotation> annotations = getAnnotations(pageIndex);
            // A negative index means no annotation on the page has this number. This relies on the
            // list being sorted.
            final int index = CollectionUtils.binarySearch(annotations, serialNumber, serialNumberKey);
            if(index < 0) {
                return Optional.empty();
            }

            return Optional.of(annotations.get(index));
        }
    }

    /**
     * Get one specific annotation by page and serial number asynchronously.
     *
     * @param pageIndex Page number that contains the annotation.
     * @param serialNumber Serial number of the searched annotation.
     * @return An Observable containing an annotation, if available.
     */
    @NonNull
    public final Observable<Optional<Annotation>> getAnnotationAsync(@IntRange(from = 0) final int
                                                                             pageIndex, final int serialNumber) {
        return Observable.defer(new Callable<ObservableSource<? extends Optional<Annotation>>>() {
            @Override
            public ObservableSource<? extends Optional<Annotation>> call() throws Exception {
                return Observable.just(getAnnotation(pageIndex, serialNumber));
            }
        }).subscribeOn(document.getScheduler(5));
    }


    /**
     * Get one or more specific annotations by serial number.
     *
     * This method iterates over the full document and may be somewhat
     * slow on huge documents.
     *
     * @param serialNumbers Findable ids.
     * @return List with all loaded annotations in linear distribution.
     */
    @NonNull
    public final List<Annotation> getAnnotationsByIds(@NonNull final Collection<Integer> serialNumbers) {
        synchronized (this) {
            if (serialNumbers.isEmpty()) {
                return Collections.emptyList();
            }

            // Duplicate ids collapse in the set, so each annotation appears at most once. Results
            // follow page order, not the order of the input. Ids that are never found are left out
            // without an error.
            final List<Annotation> list = new ArrayList<>(serialNumbers.size());
            final Set<Integer> needles = new HashSet<>(serialNumbers.size());
            needles.addAll(serialNumbers);

            // Every page visited is loaded and cached. The scan stops as soon as every id has been
            // found.
            for(int pageIndex = 0; pageIndex < document.getPageCount(); ++pageIndex) {
                final List<Annotation> annotations = getAnnotations(pageIndex);
                if(annotations.isEmpty()) {
                    continue;
                }
                for(final Iterator<Integer> iterator = needles.iterator(); iterator.hasNext(); ) {
                    final Integer needle = iterator.next();
                    final int index = CollectionUtils.binarySearch(annotations, needle, serialNumberKey);
                    if(index >= 0) {
                        list.add(annotations.get(index));
                        // We found that annotation!
                        // Don't waste time and test it on other pages.
                        iterator.remove();
                    }
                }
                if(needles.isEmpty()) {
                    break;
                }
            }

            return list;
        }
    }

    /**
     * Get one or more specific annotations by serial number asynchronously.
     *
     * @param serialNumbers Findable ids.
     * @return An Observable containing a list with all loaded annotations in linear distribution.
     */
    public final Observable<List<Annotation>> getAnnotationsByIdsAsync(@NonNull final Collection<Integer>
                                                                                serialNumbers) {
        return Observable.defer(new Callable<ObservableSource<? extends List<Annotation>>>() {
            @Override
            public ObservableSource<? extends List<Annotation>> call() throws Exception {
                return Observable.just(getAnnotationsByIds(serialNumbers));
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Retrieves annotations for the whole document matching the specified annotation types.
     *
     * For retrieving annotations for a specific page use {@link #getAnnotations(int)} instead.
     *
     * Annotations are retrieved using {@link #getAnnotations(int)}.
     *
     * Performance notice:<br/>
     * Getting a specific annotation type of the whole document is a rather expensive operation.
     * The same result can be achieved to get all annotations of a page using
     * {@link #getAnnotations(int)} and then perform filtering on the resulting list manually.
     *
     * @param annotationTypes Annotation type mask that defines what annotation types to get.
     * @return An Observable emitting all annotations of the complete document which have the
     * desired annotation type.
     * @see #getAnnotationsByTypeInRange(EnumSet, int, int)
     */
    @NonNull
    public final Observable<Annotation> getAnnotationsByType(@NonNull final EnumSet<AnnotationType> annotationTypes) {
        // Starting at 0 with the full page count covers every page of the document.
        return getAnnotationsByTypeInRange(annotationTypes, 0, document.getPageCount());
    }

    /**
     * Retrieves annotations matching the specified annotation types and page range.
     *
     * For retrieving annotations for a specific page use {@link #getAnnotations(int)} instead.
     *
     * Annotations are retrieved using {@link #getAnnotations(int)}.
     *
     * Performance notice:<br/>
     * Getting a specific annotation type of a page range is a rather expensive operation.
     * The same result can be achieved to get all annotations of a page using
     * {@link #getAnnotations(int)} and then perform filtering over the page range on the
     * resulting list manually.
     *
     * @param annotationTypes Annotation type mask that defines what annotation types to get.
     * @param startPage Index of the first page for which the annotations should be
     *                  retrieved (inclusive).
     * @param pageCount The number of pages after the startPage index for which
     *                  annotations should be retrieved.
     * @return An Observable emitting all annotations on the range of pages which have the desired
     * annotation type.
     * @see #getAnnotationsByType(EnumSet)
     */
    @NonNull
    public final Observable<Annotation> getAnnotationsByTypeInRange(@NonNull final EnumSet<AnnotationType> annotationTypes,
                                                                    final int startPage, final int pageCount) {
        // Checked explicitly because the @NonNull annotation is not enforced at runtime.
        if(annotationTypes == null) {
            throw new IllegalArgumentException("Desired types must be passed into this method!");
        }

        // range(startPage, pageCount) emits startPage up to startPage + pageCount - 1, so (3, 2)
        // gives pages 3 and 4. A page outside the document makes getAnnotations throw, and that
        // error reaches the subscriber.
        return Observable.range(startPage, pageCount).flatMap(new Function<Integer, ObservableSource<? extends Annotation>>() {
            @Override
            public ObservableSource<? extends Annotation> apply(@io.reactivex.annotations.NonNull Integer pageIndex) throws Exception {
                return Observable.fromIterable(getAnnotations(pageIndex));
            }
        }).filter(new Predicate<Annotation>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull Annotation annotation) throws Exception {
                return annotationTypes.contains(annotation.getType());
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Adds an annotation to this document.
     *
     * The annotation will be created on the backend, however in order for the annotation to be
     * saved correctly, {@link #saveChanges()} must be called.
     *
     * @param annotation The annotation that should be added.
     */
    public final void addAnnotation(@NonNull final Annotation annotation) {
        if(annotation == null) {
            throw new IllegalArgumentException("Annotation must not be null!");
        }

        // The license is checked before anything is created in the backend or written to the
        // cache.
        if (!Analytics.getLicenseChecker().isAnnotationEditingSupported()) {
            throw new PdfSaveException("Your license does not allow annotation editing.");
        }

        synchronized (this) {
            // This loads the page if needed and returns a copy. The copy is changed below and then
            // stored as the page's new cache entry.
            final List<Annotation> annotations = getAnnotations(annotation.getPageIndex());

            // The backend creates the record. Its ID is what attaches the Java object to that
            // record.
            final NativeAnnotation nativeAnnotation = nativeManager.createAnnotation(annotation.getPageIndex(),
                    Converters.annotationTypeToNativeAnnotationType(annotation.getType()));

            annotation.attachToPage(document, (int) nativeAnnotation.getAnnotationID(), true);

            annotation.syncPropertiesFromNative();

            annotations.add(annotation);
            // A new ID need not be the largest on the page, so the list is re-sorted to keep
            // binary searches valid.
            Collections.sort(annotations, serialNumberComparator);
            pageCache.put(annotation.getPageIndex(), annotations);
            hasChanges = true;

            Object[] arr = { annotation.getType(), annotation.getObjectNumber(), annotation.getPageIndex() };
        }

        // Listeners run outside the lock. For addAnnotationAsync they run on the scheduler thread.
        for (AnnotationListener listener : listeners) {
            listener.onAnnotationAdded(annotation);
        }
    }

    /**
     * Add an annotation to the document asynchronously.
     *
     * @param annotation The annotation that should be added.
     * @return A Completable that completes when the annotation was added or forwards an error.
     */
    @NonNull
    public final Completable addAnnotationAsync(@NonNull final Annotation annotation) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                addAnnotation(annotation);
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Removes an annotation from this document.
     *
     * The annotation will be removed from the backend, however in order for the removed annotation
     * to be saved correctly {@link #saveChanges()} must be called.
     *
     * @param annotation The annotation that should be removed.
     */
    public final void removeAnnotation(@NonNull final Annotation annotation) {
        if(annotation == null) {
            throw new IllegalArgumentException("Annotation must not be null!");
        }

        if (!Analytics.getLicenseChecker().isAnnotationEditingSupported()) {
            throw new PdfSaveException("Your license does not allow annotation editing.");
        }

        // These values are captured before detachFromPage, and the backend removal below is
        // addressed by them alone.
        final int pageNumber = annotation.getPageIndex();
        final int serialNumber = annotation.getObjectNumber();

        annotation.detachFromPage();

        final NativeAnnotation nativeAnnotation =
                new NativeAnnotation(serialNumber, pageNumber);

        // The backend removal runs before the lock is taken.
        nativeManager.removeAnnotation(nativeAnnotation);

        synchronized (this) {
            // If the page was not cached, it is loaded here after the backend removal, and
            // removing from the list then finds nothing.
            final List<Annotation> annotations = getAnnotations(pageNumber);
            annotations.remove(annotation);
            pageCache.put(pageNumber, annotations);

            hasChanges = true;

            Object[] arr = { annotation.getType(), serialNumber, pageNumber };
        }

        for (AnnotationListener listener : listeners) {
            listener.onAnnotationRemoved(annotation);
        }
    }

    /**
     * Remove an annotation from the document asynchronously.
     *
     * @param annotation The annotation that should be removed.
     * @return A Completable that completes when the annotation was removed or forwards an error.
     */
    @NonNull
    public final Completable removeAnnotationAsync(@NonNull final Annotation annotation) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                removeAnnotation(annotation);
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Returns whatever rectangle the backend reports, or null when the backend call throws a
     * RuntimeException. With autoSync on, synchronization runs in both cases.
     */
    @Nullable
    public final RectF updateProperties(@NonNull final NativeAnnotation annotation, final byte[] data) {
        synchronized (this) {
            RectF rv = null;
            try {
                rv = nativeManager.updateProperties(annotation, data);
            } catch (RuntimeException e) {
                Object[] arr = { annotation };
            }
            if (autoSync) {
                nativeManager.synchronizeToBackend();
            }
            return rv;
        }
    }

    public final void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    @NonNull
    public final NativeAnnotationManager getNativeManager() {
        return nativeManager;
    }

    @NonNull
    public final NativeResourceManager getNativeResourceManager() {
        return nativeResourceManager;
    }

    @Nullable
    private List<Annotation> getCachedPage(@IntRange(from = 0) final int pageIndex) {
        synchronized (this) {
            final List<Annotation> annotations = pageCache.get(pageIndex);
            if (annotations == null) {
                return null;
            }
            return annotations;
        }
    }

    /**
     * Writes the changes of all cached annotations to the native backend.
     */
    public final void saveChanges() {
        // Only pages currently in the cache are visited, so annotations on pages never loaded, or
        // dropped by clearCache, are not refreshed here.
        synchronized (this) {
            for (int i = 0; i < pageCache.size(); ++i) {
                final List<Annotation> annotationsList = pageCache.valueAt(i);
                for (final Annotation annotation : annotationsList) {
                    if (!annotation.hasProperties()) {
                        continue;
                    }
                    annotation.refresh();
                }
            }

            // Synchronization runs after all refreshes, so it sees every cached annotation's
            // latest properties.
            nativeManager.synchronizeToBackend();
            hasChanges = false;
        }
    }

    /**
     * Discards all document changes that have not yet been saved.
     */
    public final void discardChanges() {
        // Only the in-memory properties of cached annotations are cleared. Adds and removes
        // already sent to the backend are not undone here.
        synchronized (this) {
            hasChanges = false;
            for (int i = 0; i < pageCache.size(); ++i) {
                final List<Annotation> annotations = pageCache.valueAt(i);
                for(final Annotation annotation : annotations) {
                    annotation.clearProperties();
                }
            }
        }
    }

    /**
     * Returns if the document has changes that are not saved.
     *
     * @return True if the document has unsaved changes, false otherwise.
     */
    public final boolean hasUnsavedChanges() {
        // True after any add or remove since the last save or discard, or when any cached
        // annotation still holds properties.
        synchronized (this) {
            if (hasChanges) {
                return true;
            }
            for (int i = 0; i < pageCache.size(); ++i) {
                for (Annotation annotation : pageCache.valueAt(i)) {
                    if (annotation.hasProperties()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public final void drawAnnotation(final NativeAnnotation annotation, final Bitmap bitmap,
                                     final int pageIndex, final int pageWidth, final int pageHeight,
                                     final int objectNumber) {
        nativeManager.draw(annotation, bitmap, pageIndex, pageWidth, pageHeight, objectNumber);
    }

    /**
     * The next getAnnotations reloads from the backend. Annotation objects handed out earlier are
     * no longer the ones held in the cache.
     */
    public final void clearCache() {
        synchronized (this) {
            pageCache.clear();
        }
    }

    @NonNull
    public final Single<List<Annotation>> refreshPagesAsync(@NonNull final Set<Integer> pages) {
        return Single.fromCallable(new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() throws Exception {
                return refreshPages(pages);
            }
        }).subscribeOn(document.getScheduler(15));
    }

    /**
     * Mappings pair an old backend record (first) with its new one (second). A null first is
     * ignored. A null second means the record is gone, and the old object is detached. When both
     * are present, the old object is kept and receives the new properties, so references held by
     * callers stay current.
     */
    @NonNull
    private List<Annotation> refreshPages(@NonNull final Set<Integer> pages) {
        final List<Annotation> list = new ArrayList<>();
        synchronized (this) {
            for (final Integer page : pages) {
                // Fetched before the cache entry is dropped, so this is the pre-refresh view,
                // loading it first if it was not cached.
                final List<Annotation> oldAnnotations = getAnnotations(page);
                pageCache.remove(page);

                final ArrayList<NativeAnnotationMapping> mappings = nativeManager.refreshCacheForPage(page);

                final List<Annotation> newAnnotations = getAnnotations(page);
                for (final NativeAnnotationMapping mapping : mappings) {
                    if (mapping.getFirst() == null) {
                        continue;
                    }
                    if (mapping.getSecond() == null) {
                        final Annotation deleteAnnotation = findBySerialNumber(oldAnnotations, mapping.getFirst().getAnnotationID());
                        if(deleteAnnotation != null) {
                            deleteAnnotation.detachFromPage();
                        }
                        continue;
                    }
                    final Annotation oldAnnotation = findBySerialNumber(oldAnnotations, mapping.getFirst().getAnnotationID());
                    final Annotation newAnnotation = findBySerialNumber(newAnnotations, mapping.getSecond().getAnnotationID());
                    if (newAnnotation == null) {
                        continue;
                    }
                    // Removing and re-adding moves the entry to the end of the list. The sort
                    // below restores the order before caching.
                    newAnnotations.remove(newAnnotation);
                    if (oldAnnotation == null) {
                        newAnnotations.add(newAnnotation);
                        continue;
                    }
                    oldAnnotations.remove(oldAnnotation);
                    // Properties are copied into the old instance instead of caching the new one,
                    // so existing references keep pointing at the live annotation.
                    oldAnnotation.setProperties(newAnnotation.properties);
                    newAnnotations.add(oldAnnotation);
                }
                // The result holds old annotations that no mapping matched, plus everything now
                // cached for the page. It is collected before the sort and is not ordered by
                // object number.
                list.addAll(oldAnnotations);
                list.addAll(newAnnotations);
                Collections.sort(newAnnotations, new Comparator<Annotation>() {
                    @Override
                    public int compare(Annotation o1, Annotation o2) {
                        return o1.getObjectNumber() - o2.getObjectNumber();
                    }
                });
                pageCache.put(page, newAnnotations);
            }
        }

        return list;
    }

    @Nullable
    private static Annotation findBySerialNumber(@NonNull final List<Annotation> list,
                                                 final long serialNumber) {
        // A linear scan is used because newAnnotations is not kept in sorted order while mappings
        // are being applied. The int object number is widened to long for the comparison.
        for (Annotation annotation : list) {
            if (annotation.getObjectNumber() == serialNumber) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * Same ordering as serialNumberKey. It keeps the cache sorted after addAnnotation appends an
     * entry.
     */
    private static final Comparator<Annotation> serialNumberComparator = new Comparator<Annotation>() {
        @Override
        public int compare(final Annotation lhs, final Annotation rhs) {
            return lhs.getObjectNumber() - rhs.getObjectNumber();
        }
    };

    /**
     * Add a new listener to the document.
     *
     * @param listener AnnotationListener that should be added.
     */
    public final void addListener(@NonNull final AnnotationTypes.AnnotationListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener from the document.
     *
     * @param listener AnnotationListener that should be removed.
     */
    public final void removeListener(@NonNull final AnnotationTypes.AnnotationListener listener) {
        listeners.remove(listener);
    }
}
