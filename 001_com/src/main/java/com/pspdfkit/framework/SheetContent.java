/*
 * Size limits and hints that a view must supply for a bottom sheet to host it.
 */
package com.pspdfkit.framework;

public interface SheetContent {
    int getMaximumHeight();

    int getMinimumHeight();

    int getSuggestedHeight();

    boolean isFullHeight();
}
