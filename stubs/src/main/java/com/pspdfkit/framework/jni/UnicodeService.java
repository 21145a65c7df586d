// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * The text services the engine asks of the platform: implemented in Java by the library.
 */
public abstract class UnicodeService {

    public abstract ArrayList<Range> regexSearch(String haystack, String needle);

    public abstract ArrayList<String> splitIntoCodepoints(String string);
}
