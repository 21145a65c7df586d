// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * How a data sink is opened: appending to the data already there or starting new data.
 */
public enum NativeDataSinkOption {
    DATA_SINK_OPTION_APPEND,
    DATA_SINK_OPTION_NEW_FILE
}
