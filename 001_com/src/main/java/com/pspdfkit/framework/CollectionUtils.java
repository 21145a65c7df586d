package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collections utility methods.
 *
 */
public final class CollectionUtils {

    private static AtomicBoolean testMode;

    /** Get the n-th element of the list if index falls into range, return null otherwise. */
    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, @IntRange(from = 0) int index) {
        // Null lists and out-of-range indices both return null, so null elements cannot be
        // distinguished from missing ones.
        if (list == null) {
            return null;
        }
        // Only the upper bound is checked; a negative index reaches list.get and throws.
        if (list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /** A bit sketchy method that allows to cast a list to ArrayList and preserves null. */
    @Nullable
    public static <T> ArrayList<T> toArrayList(@Nullable List<T> list) {
        if (list == null) {
            return null;
        } else if (list instanceof ArrayList) {
            // Returns the same instance without copying, so changes through the result affect the
            // caller's list.
            return (ArrayList<T>) list;
        } else {
            return new ArrayList<T>(list);
        }
    }

    /** Wrap the supplied element into the list and preserve null. */
    @Nullable
    public static <T> ArrayList<T> wrapInList(@Nullable T element) {
        if (element == null) {
            return null;
        } else {
            ArrayList<T> container = new ArrayList<>(1);
            container.add(element);
            return container;
        }
    }

    /** Returns empty immutable list if the supplied list is null. */
    @NonNull
    public static <T> List<T> emptyIfNull(@Nullable List<T> list) {
        if (list == null) {
            return Collections.emptyList();
        } else {
            // A non-null list is returned as is, so only the null case yields an immutable list.
            return list;
        }
    }

    /** Returns an ArrayList copy of the supplied list preserving the null list. */
    @Nullable
    public static <T> List<T> copyList(@Nullable final List<T> list) {
        if (list == null) {
            return null;
        } else {
            return new ArrayList<>(list);
        }
    }

    /** Cast the supplied map to HashMap or make a copy preserving null. */
    @Nullable
    public static <K, V> HashMap<K, V> toHashMap(@Nullable Map<K, V> map) {
        if (map == null) {
            return null;
        } else if (map instanceof HashMap) {
            // Like toArrayList, a HashMap input is returned without copying.
            return (HashMap<K, V>) map;
        } else {
            return new HashMap<>(map);
        }
    }

    /** Tiny helper interface that we need to extend the collections binary search to work
     * with a scalar value in addition to the list of objects.
     */
    public interface ElementComparator<T> {
        /**
         * Returns negative when element sorts before searchedIndex, positive when after, and 0 on
         * a match, mirroring Comparator.
         */
        int compare(@NonNull T element, int searchedIndex);
    }

    /**
     * Searches the specified list for the specified value using the binary
     * search algorithm.  The list must be sorted into ascending order
     * according to the comparator, otherwise the result is unpredictable.
     * Lists without random access are scanned linearly.
     *
     * @param list the list to be searched.
     * @param searchedValue the value to be searched for.
     * @param comparator the comparator by which the list is ordered.
     * @return the index of the search key, if it is contained in the list;
     * otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
     * <i>insertion point</i> is defined as the point at which the
     * key would be inserted into the list: the index of the first
     * element greater than the key, or <tt>list.size()</tt> if all
     * elements in the list are less than the specified key.  Note
     * that this guarantees that the return value will be &gt;= 0 if
     * and only if the key is found.
     */
    public static <T> int binarySearch(@NonNull List<T> list, int searchedValue, ElementComparator<T> comparator) {

        // An empty list gives -1, i.e. insertion point 0.
        if (list.isEmpty()) {
            return -1;
        }

        if (list instanceof RandomAccess) {
            int low = 0;
            int high = list.size() - 1;
            int mid = list.size();

            // Starts positive so that, if the loop never runs, the formula below yields -mid - 1.
            int comparisonResult = 1;
            while (low <= high) {
                // Unsigned shift keeps the midpoint correct even if low + high overflows int.
                mid = (low + high) >>> 1;
                T midVal = list.get(mid);
                int cmp = comparator.compare(midVal, searchedValue);

                if (cmp < 0) {
                    low = mid + 1;
                } else if (cmp > 0) {
                    high = mid - 1;
                } else if (cmp == 0) {
                    return mid; // key found
                }

                comparisonResult = cmp;
            }

            // The last comparison decides the side: if mid was greater, insertion is at mid
            // (-mid-1); if smaller, at mid+1 (-mid-2). Example: [1,3], searching 2 ends at mid 1
            // with cmp > 0, giving -2.
            return -mid - (comparisonResult > 0 ? 1 : 2);

        } else {
            ListIterator<? extends T> iterator = list.listIterator();
            while (iterator.hasNext()) {
                T midVal = iterator.next();
                int comparisonResult = comparator.compare(midVal, searchedValue);
                if (comparisonResult == 0) {
                    // previousIndex after next() is the index of the element just compared.
                    return iterator.previousIndex(); // key found
                } else if (comparisonResult > 0) {
                    // The list is ascending, so the first greater element marks the insertion
                    // point.
                    return -iterator.previousIndex() - 1; // key not found
                }
            }
        }

        // Reached only after a linear scan finds every element smaller, so insertion is at the
        // end.
        return -list.size() - 1;
    }

    /**
     * nullable aware method to compare two strings
     */
    public static boolean equalsNullable(@Nullable String s1, @Nullable String s2) {
        // Null and empty strings count as equal, so null equals "" returns true.
        if ((TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) || (s1 != null && s1.equals(s2))) {
            return true;
        }
        return false;
    }

    /**
     * static sync method to check if app is currently running espresso instrumentation tests
     *
     * @return true when currently running espresso instrumentation tests
     */
    public synchronized static boolean isRunningEspresso() {

        // The class lookup runs once; synchronized ensures concurrent first calls do not race on
        // initialization.
        if (testMode == null) {
            boolean onTest;
            try {
                // Only checks whether the Espresso class is on the classpath, not whether a test
                // is actually running.
                Class.forName("android.support.test.espresso.Espresso");
                onTest = true;
            } catch (ClassNotFoundException e) {
                onTest = false;
            }
            testMode = new AtomicBoolean(onTest);
        }

        return testMode.get();
    }

    /** Simple helper class for cases when we need to refer to a key->value pair. */
    public static final class Pair2<K, V> {

        /**
         * Fields are final but the referenced objects are not copied; equals and hashCode are not
         * overridden, so pairs compare by identity.
         */
        public final K first;
        public final V second;

        public static <K, V> Pair2<K, V> of(K first, V second) {
            return new Pair2<>(first, second);
        }

        private Pair2(K first, V second) {
            this.first = first;
            this.second = second;
        }
    }
}
