package com.pspdfkit.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A value that may be absent.
 */
public final class Optional<T> {

    /**
     * One instance is shared by every type. The unchecked cast in empty() holds because it holds
     * no value.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable private final T value;

    private Optional(@Nullable T value) {
        this.value = value;
    }

    /**
     * @return An optional holding no value.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    /**
     * @return An optional holding the given value.
     */
    @NonNull
    public static <T> Optional<T> of(@NonNull T value) {
        // Rejecting null keeps the rule that a present value is never null; absence is only made
        // through empty().
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new Optional<>(value);
    }

    /**
     * @return The value, or {@code null} if there is none.
     */
    @Nullable
    public T get() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
