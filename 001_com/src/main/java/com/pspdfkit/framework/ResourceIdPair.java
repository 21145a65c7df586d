/*
 * Mutable holder pairing a style resource ID with a drawable resource ID.
 */
package com.pspdfkit.framework;

import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;

public final class ResourceIdPair {
    @StyleRes public int styleResId;
    @DrawableRes public int drawableResId;
}
