package com.pspdfkit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A {@link FrameLayout} that never consumes the system window insets passed to it. */
public class SystemWindowFrameLayout extends FrameLayout {
    public SystemWindowFrameLayout( final Context context) {
        super(context);
    }

    public SystemWindowFrameLayout( final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemWindowFrameLayout( final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SystemWindowFrameLayout( final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The superclass still applies padding from the insets, but returning false means they are
     * never consumed and keep dispatching to other views.
     */
    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        Rect copiedInsets = insets;
        // Before Lollipop, the superclass gets a copy so the caller's insets stay unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the superclass could change the Rect it is given, and those changes
            // would reach views receiving the same insets later.
            copiedInsets = new Rect(insets);
        }

        super.fitSystemWindows(copiedInsets);
        return false;
    }

}
