// Stand-in for the ExoPlayer library (v2): data sources for local files and for the URIs of a base factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    /**
     * A file URI is read from the file; any other goes to a data source of the base factory.
     */
    @Override
    public DataSource createDataSource() {
        final DataSource base = baseDataSourceFactory.createDataSource();
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                // Unlike the library, asset and content URIs also go to the base here.
                return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : base.open(uri);
            }
        };
    }
}
