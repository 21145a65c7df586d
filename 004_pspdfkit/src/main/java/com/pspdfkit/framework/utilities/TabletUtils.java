/*
 * Reads the pspdf__is_tablet boolean resource, which Android resolves for the context's current
 * configuration.
 */
package com.pspdfkit.framework.utilities;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

public final class TabletUtils {

  public static boolean isTablet(@NonNull Context context) {
    return context.getResources().getBoolean(R.bool.pspdf__is_tablet);
  }
}
