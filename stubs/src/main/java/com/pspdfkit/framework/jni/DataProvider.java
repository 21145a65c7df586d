// Stands in for the native engine of the PDF library (the 1.2.3 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Gives the engine the bytes of a document; implemented on the Java side. The 1.2.3 generation's name of
 * {@link NativeDataProvider}, with the close that 1.2.3's adapter implements.
 */
public abstract class DataProvider extends NativeDataProvider {

    /** Releases the source of the bytes. */
    public abstract void close();
}
