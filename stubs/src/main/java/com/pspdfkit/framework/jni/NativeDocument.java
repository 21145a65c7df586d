// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

/**
 * An open document of the engine.
 */
public abstract class NativeDocument {

    public static final class CppProxy extends NativeDocument {
        private CppProxy() {
        }

        @Override
        public NativePage getPage(int pageIndex) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public int getPageCount() {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public Integer getPageIndexForPageLabel(String pageLabel, boolean caseInsensitive) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public boolean hasAnyPasswordSet() {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public NativePDFVersion getCurrentPdfVersion() {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void enableAutomaticLinkExtraction(boolean enabled) {
            throw new UnsupportedOperationException("pending");
        }

        @Override
        public void setTextParserOptions(EnumSet<NativeTextParserOptions> options) {
            throw new UnsupportedOperationException("pending");
        }
    }

    public abstract NativePage getPage(int pageIndex);

    public abstract int getPageCount();

    public abstract Integer getPageIndexForPageLabel(String pageLabel, boolean caseInsensitive);

    public abstract boolean hasAnyPasswordSet();

    public abstract NativePDFVersion getCurrentPdfVersion();

    public abstract void enableAutomaticLinkExtraction(boolean enabled);

    public abstract void setTextParserOptions(EnumSet<NativeTextParserOptions> options);
}
