package com.pspdfkit.document;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * A value of a PDF object: null, a boolean, a number, a string, an array of values or a dictionary of values.
 */
public final class PdfValue {

    /**
     * The kinds of {@link PdfValue}.
     */
    public enum PdfValueType {
        NULLOBJ,
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        ARRAY,
        DICTIONARY
    }

    @NonNull private final PdfValueType type;

    /**
     * The value is boxed to match the type: Long, Double, Boolean, String, List or Map, and null
     * for NULLOBJ.
     */
    @Nullable private final Object value;

    /**
     * Creates the PDF null value.
     */
    public PdfValue() {
        this(PdfValueType.NULLOBJ, null);
    }

    public PdfValue(long value) {
        this(PdfValueType.INTEGER, value);
    }

    public PdfValue(double value) {
        this(PdfValueType.DOUBLE, value);
    }

    public PdfValue(boolean value) {
        this(PdfValueType.BOOLEAN, value);
    }

    public PdfValue(@NonNull String value) {
        this(PdfValueType.STRING, value);
    }

    public PdfValue(@NonNull List<PdfValue> value) {
        this(PdfValueType.ARRAY, value);
    }

    public PdfValue(@NonNull Map<String, PdfValue> value) {
        this(PdfValueType.DICTIONARY, value);
    }

    /**
     * Every public constructor ends here with a fixed type, so the type and the box always agree.
     */
    private PdfValue(@NonNull PdfValueType type, @Nullable Object value) {
        this.type = type;
        this.value = value;
    }

    @NonNull
    public PdfValueType getType() {
        return type;
    }

    public long getInteger() {
        // This throws IllegalStateException unless the type is INTEGER; a DOUBLE value is not
        // converted.
        return (Long) get(PdfValueType.INTEGER);
    }

    public double getDouble() {
        return (Double) get(PdfValueType.DOUBLE);
    }

    public boolean getBoolean() {
        return (Boolean) get(PdfValueType.BOOLEAN);
    }

    @NonNull
    public String getString() {
        return (String) get(PdfValueType.STRING);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public List<PdfValue> getList() {
        // The cast is unchecked: the elements are only as typed as the list that was passed in.
        return (List<PdfValue>) get(PdfValueType.ARRAY);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Map<String, PdfValue> getDictionary() {
        return (Map<String, PdfValue>) get(PdfValueType.DICTIONARY);
    }

    /**
     * @throws IllegalStateException if this value is not of the asked type.
     */
    private Object get(@NonNull PdfValueType expected) {
        // The getters share this check, so asking for the wrong type fails before any cast is
        // made.
        if (type != expected) {
            throw new IllegalStateException("PdfValue is of type " + type + ", not " + expected);
        }
        return value;
    }
}
