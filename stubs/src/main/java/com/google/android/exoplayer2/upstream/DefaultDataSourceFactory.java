// Stand-in for the ExoPlayer library (v2): data sources for local files and for the URIs of a base factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Nothing is read, so the base factory is not kept.
     */
    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
    }
}
