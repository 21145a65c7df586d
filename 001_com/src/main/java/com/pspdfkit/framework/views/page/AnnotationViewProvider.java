/*
 * Supplies the view pool with a new PooledView, built from the page layout's context and
 * configuration, whenever the pool asks for one.
 */
package com.pspdfkit.framework.views.page;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.PooledView;
import com.pspdfkit.framework.ViewPool;

final class AnnotationViewProvider implements ViewPool.ViewProvider {

    final PageLayout layout;

    AnnotationViewProvider(PageLayout layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    public Object create() {
        return new PooledView(layout.getContext(), layout.configuration);
    }

}
