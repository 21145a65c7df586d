// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * What the engine asks of the application: implemented in Java by the library.
 */
public abstract class ApplicationService {

    public abstract String removeApplicationPath(String path);

    public abstract String temporaryDirectory();
}
