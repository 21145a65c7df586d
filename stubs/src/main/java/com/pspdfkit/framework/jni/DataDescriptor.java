// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Where a document comes from: a file path or a data provider, with its password and content signature.
 */
public final class DataDescriptor {

    final String filePath;
    final NativeDataProvider dataProvider;
    final String password;
    final String contentSignature;

    public DataDescriptor(String filePath, NativeDataProvider dataProvider, String password, String contentSignature) {
        this.filePath = filePath;
        this.dataProvider = dataProvider;
        this.password = password;
        this.contentSignature = contentSignature;
    }
}
