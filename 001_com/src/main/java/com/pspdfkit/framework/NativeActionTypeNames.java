package com.pspdfkit.framework;

/**
 * Names of the action types by their number in the action union.
 */
public final class NativeActionTypeNames {
  private static final String[] names = { "NONE", "GoTo", "GoToR", "GoToE", "Launch", "Thread", "URI", "Sound", "Movie",
      "Hide", "Named", "SubmitForm", "ResetForm", "ImportData", "JavaScript", "SetOCGState", "Rendition", "Trans",
      "GoTo3DView", "RichMediaExecute" };

  /**
   * @return The name of the action type, or its number for an unknown type.
   */
  public static String name(short type) {
    // The index is the union's type number, so 0 is NONE and 1 is GoTo. A negative number or one
    // past the 20 names comes back as text, e.g. "25".
    return type >= 0 && type < names.length ? names[type] : String.valueOf(type);
  }

  private NativeActionTypeNames() { }
}
