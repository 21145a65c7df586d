package com.pspdfkit.framework;

import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfValue;
import com.pspdfkit.framework.jni.NativePDFObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides functionality for converting between {@link NativePDFObject} and {@link PdfValue}.
 */
public final class PdfValueConverter {

    /**
     * Creates a new {@link PdfValue} from the provided instance of
     * {@link NativePDFObject}.
     *
     * If provided PDF object is a dictionary or array, then it's also converted.
     */
    @Nullable
    public static PdfValue fromNative(@Nullable NativePDFObject object) {
        // Null input maps to null rather than to an empty PdfValue, so callers must handle a null
        // result.
        if (object == null) {
            return null;
        }
        switch (object.type()) {
            case INTEGER:
                return new PdfValue(object.integerValue());
            case DOUBLE:
                return new PdfValue(object.doubleValue());
            case BOOLEAN:
                return new PdfValue(object.booleanValue());
            case NAME:
            case STRING:
                // Names and strings both become string values, so the distinction between them is
                // lost and toNative writes both back as strings.
                final String stringValue = object.stringValue();
                if (stringValue == null) {
                    // A missing string yields an empty PdfValue.
                    return new PdfValue();
                }

                return new PdfValue(stringValue);
            case ARRAY:
                final List<NativePDFObject> arrayValue = object.arrayValue();
                // A missing array or dictionary yields null, unlike a missing string, which yields
                // an empty PdfValue.
                if (arrayValue == null) {
                    return null;
                }

                final List<PdfValue> arrayResult = new ArrayList<>();
                for (final NativePDFObject nativeArrayValue : arrayValue) {
                    // Elements are converted recursively, and a null element stays as a null entry
                    // in the list.
                    arrayResult.add(fromNative(nativeArrayValue));
                }

                return new PdfValue(arrayResult);
            case DICTIONARY:
                final Map<String, NativePDFObject> dictionaryValue = object.dictionaryValue();
                if (dictionaryValue == null) {
                    return null;
                }

                // HashMap does not keep the native key order, so the converted dictionary may
                // iterate in a different order.
                final Map<String, PdfValue> dictionaryResult = new HashMap<>();
                for (final Map.Entry<String, NativePDFObject> nativeDictionaryValue : dictionaryValue.entrySet()) {
                    dictionaryResult.put(nativeDictionaryValue.getKey(), fromNative(nativeDictionaryValue.getValue()));
                }

                return new PdfValue(dictionaryResult);
        }
        // Any type not handled above becomes an empty PdfValue instead of failing.
        return new PdfValue();
    }

    /**
     * Returns a {@link NativePDFObject} that is ready to be passed in to
     * {@code native} methods, or {@code null} for a null value.
     *
     * All nested values will be recursively converted.
     */
    @Nullable
    public static NativePDFObject toNative(@Nullable PdfValue value) {
        if (value == null) {
            // A null value represents a PDF NULL object.
            return null;
        }

        switch (value.getType()) {
            case NULLOBJ:
                // A null value represents a PDF NULL object.
                return null;
            case INTEGER:
                return NativePDFObject.createInteger(value.getInteger());
            case DOUBLE:
                return NativePDFObject.createDouble(value.getDouble());
            case BOOLEAN:
                return NativePDFObject.createBool(value.getBoolean());
            case STRING:
                return NativePDFObject.createString(value.getString());
            case ARRAY:
                // Array elements that convert to null are kept as null entries, so list length and
                // positions are preserved.
                final ArrayList<NativePDFObject> arrayResult = new ArrayList<>();
                for (final PdfValue nativeArrayValue : value.getList()) {
                    arrayResult.add(toNative(nativeArrayValue));
                }
                return NativePDFObject.createArray(arrayResult);
            case DICTIONARY:
                final HashMap<String, NativePDFObject> dictionaryResult = new HashMap<>();
                for (final Map.Entry<String, PdfValue> nativeDictionaryValue : value.getDictionary().entrySet()) {
                    dictionaryResult.put(nativeDictionaryValue.getKey(), toNative(nativeDictionaryValue.getValue()));
                }
                return NativePDFObject.createDictionary(dictionaryResult);
        }
        // Reached for any PdfValue type without a case above; fromNative has no such throw, so the
        // two directions are not symmetric.
        throw new IllegalArgumentException("PdfValue type " + value.getType() + " cannot be serialized to native!");
    }
}
