package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.jni.NativeDataProvider;
import com.pspdfkit.framework.jni.NativeDataSink;
import com.pspdfkit.framework.jni.NativeDataSinkOption;

/**
 * Hands the data of a {@link DataProvider} to the engine.
 */
public final class DataProviderAdapter extends NativeDataProvider {

    @NonNull private final DataProvider dataProvider;

    public DataProviderAdapter(@NonNull final DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public byte[] read(final long size, final long offset) {
        return dataProvider.read(size, offset);
    }

    @Override
    public long getSize() {
        return dataProvider.getSize();
    }

    @Override
    public String getUid() {
        return dataProvider.getUid();
    }

    /**
     * @return A sink that writes to the provider, which must be a {@link WritableDataProvider}: new data for
     * {@link NativeDataSinkOption#DATA_SINK_OPTION_NEW_FILE}, else added to its data.
     */
    @NonNull
    public NativeDataSink createDataSink(@NonNull final NativeDataSinkOption option) {
        // The cast throws ClassCastException for a provider that cannot be written, so only a
        // WritableDataProvider may be asked for a sink.
        final WritableDataProvider writable = (WritableDataProvider) dataProvider;
        // Writing is started once, when the sink is made. If startWrite fails, every writeData and
        // finish call returns false without touching the provider.
        final boolean started = writable.startWrite(option == NativeDataSinkOption.DATA_SINK_OPTION_NEW_FILE
                ? WritableDataProvider.WriteMode.REWRITE_FILE : WritableDataProvider.WriteMode.APPEND_TO_FILE);
        return new NativeDataSink() {
            @Override
            public boolean writeData(byte[] data) {
                return started && writable.write(data);
            }

            @Override
            public boolean finish() {
                return started && writable.finishWrite();
            }
        };
    }
}
