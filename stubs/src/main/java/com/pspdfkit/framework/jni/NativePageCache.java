// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The engine's cache of rendered pages.
 */
public abstract class NativePageCache {

    public static final class CppProxy extends NativePageCache {
        private CppProxy() {
        }

        @Override
        public void remove(String key) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void setSize(int size) {
            throw new UnsupportedOperationException("pending");
        }
    }

    public static NativePageCache create(int size) {
        throw new UnsupportedOperationException("pending");
    }

    public abstract void remove(String key);

    public abstract void setSize(int size);
}
