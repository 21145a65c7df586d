/*
 * Pre-draw listener that unregisters itself from the view's current tree observer on its first
 * call, then forwards to the wrapped listener, whose return value decides whether that frame is
 * drawn.
 */
package com.pspdfkit.framework;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * An {@link ViewTreeObserver.OnPreDrawListener} implementation that removes itself when it is invoked.
 */
public final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View view;
    final ViewTreeObserver.OnPreDrawListener listener;

    public OneShotPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return listener.onPreDraw();
    }

}
