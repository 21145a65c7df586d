// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.RectF;

/**
 * Reads the text of a page of the engine.
 */
public abstract class NativeTextParser {

    public static final class CppProxy extends NativeTextParser {
        private CppProxy() {
        }

        @Override
        public String text() {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public String textForRange(int start, int length) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public String textBoundedByRect(RectF rect) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public int count() {
            throw new UnsupportedOperationException("pending");
        }
    }

    public abstract String text();

    public abstract String textForRange(int start, int length);

    public abstract String textBoundedByRect(RectF rect);

    public abstract int count();
}
