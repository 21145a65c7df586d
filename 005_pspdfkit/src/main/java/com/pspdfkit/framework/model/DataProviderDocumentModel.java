package com.pspdfkit.framework.model;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.DataProvider;

import java.io.IOException;
import java.util.List;

/**
 * A document read from a custom {@link DataProvider} (ProviderDocumentSubscribe): 1.5.0's model opens the
 * provider's bytes, and this model hands its pages on to it.
 */
public final class DataProviderDocumentModel extends DocumentModel {

    @NonNull private final PdfDocumentModel model;

    public DataProviderDocumentModel(@NonNull final DataProvider provider, @Nullable String password) throws IOException {
        // Every call the opened model makes on its provider goes to the given one, release
        // included, so the given provider must stay usable for as long as this model is open.
        model = PdfDocumentModel.openDataProvider(asProvider(provider), password, null);
    }

    /** The 1.2.3 data provider in 1.5.0's form (which reads with size and offset the other way round). */
    @NonNull
    public static com.pspdfkit.document.providers.DataProvider asProvider(@NonNull final DataProvider provider) {
        return new com.pspdfkit.document.providers.DataProvider() {
            @Override
            public void release() {
                provider.release();
            }

            @NonNull
            @Override
            public byte[] read(long size, long offset) {
                // The two interfaces take the same pair of values in opposite order. Swapping them
                // here keeps each read's byte count and offset, and passing them straight through
                // would read the wrong range.
                return provider.read(offset, size);
            }

            @Override
            public long getSize() {
                return provider.getSize();
            }

            @NonNull
            @Override
            public String getUid() {
                return provider.getUid();
            }
        };
    }

    /**
     * Each page query goes unchanged to the opened model.
     */
    @Override
    public PageReference getPage(int page) {
        return model.getPage(page);
    }

    @Override
    public String getPageKey(int page) {
        return model.getPageKey(page);
    }

    @Override
    public List<RectF> getPageTextRects(int page) {
        return model.getPageTextRects(page);
    }

    @Override
    public List<com.pspdfkit.framework.jni.Annotation> getAnnotations(int page) {
        return model.getAnnotations(page);
    }

    @Override
    public List<com.pspdfkit.framework.jni.OutlineElement> getOutlineElements() {
        return model.getOutlineElements();
    }
}
