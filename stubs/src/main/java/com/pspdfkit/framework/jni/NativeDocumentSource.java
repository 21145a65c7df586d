// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * Where the engine reads one document from: a file path or a data provider, with the password that opens it.
 */
public final class NativeDocumentSource {
    private final String filePath;
    private final NativeDataProvider dataProvider;
    private final String password;

    public NativeDocumentSource(String filePath, NativeDataProvider dataProvider, String password) {
        this.filePath = filePath;
        this.dataProvider = dataProvider;
        this.password = password;
    }

    public String getFilePath() {
        return filePath;
    }

    public NativeDataProvider getDataProvider() {
        return dataProvider;
    }

    public String getPassword() {
        return password;
    }
}
