// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A PDF object handed to or from the engine. An accessor of another kind than the object's answers 0, false or null.
 */
public abstract class NativePDFObject {

    public static final class CppProxy extends NativePDFObject {
        private final NativePDFObjectType type;

        private final Object value;

        private CppProxy(NativePDFObjectType type, Object value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public NativePDFObjectType type() {
            return type;
        }

        @Override
        public long integerValue() {
            return type == NativePDFObjectType.INTEGER ? (Long) value : 0;
        }

        @Override
        public double doubleValue() {
            return type == NativePDFObjectType.DOUBLE ? (Double) value : 0;
        }

        @Override
        public boolean booleanValue() {
            return type == NativePDFObjectType.BOOLEAN && (Boolean) value;
        }

        @Override
        public String stringValue() {
            return type == NativePDFObjectType.STRING || type == NativePDFObjectType.NAME ? (String) value : null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public ArrayList<NativePDFObject> arrayValue() {
            return type == NativePDFObjectType.ARRAY ? (ArrayList<NativePDFObject>) value : null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public HashMap<String, NativePDFObject> dictionaryValue() {
            return type == NativePDFObjectType.DICTIONARY ? (HashMap<String, NativePDFObject>) value : null;
        }
    }

    public abstract NativePDFObjectType type();

    public abstract long integerValue();

    public abstract double doubleValue();

    public abstract boolean booleanValue();

    public abstract String stringValue();

    public abstract ArrayList<NativePDFObject> arrayValue();

    public abstract HashMap<String, NativePDFObject> dictionaryValue();

    public static NativePDFObject createInteger(long value) {
        return new CppProxy(NativePDFObjectType.INTEGER, value);
    }

    public static NativePDFObject createDouble(double value) {
        return new CppProxy(NativePDFObjectType.DOUBLE, value);
    }

    public static NativePDFObject createBool(boolean value) {
        return new CppProxy(NativePDFObjectType.BOOLEAN, value);
    }

    public static NativePDFObject createString(String value) {
        return new CppProxy(NativePDFObjectType.STRING, value);
    }

    public static NativePDFObject createArray(ArrayList<NativePDFObject> value) {
        return new CppProxy(NativePDFObjectType.ARRAY, value);
    }

    public static NativePDFObject createDictionary(HashMap<String, NativePDFObject> value) {
        return new CppProxy(NativePDFObjectType.DICTIONARY, value);
    }
}
