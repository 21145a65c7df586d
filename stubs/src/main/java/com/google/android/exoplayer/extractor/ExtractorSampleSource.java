// Stand-in for the ExoPlayer library (v1): a source read from a URI through an extractor.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A local file must exist; a remote source is loaded whole through the data source into a temporary file. The
 * extractor then tells the duration, or fails on bytes that are not of its format.
 */
public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Extractor extractor;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Extractor extractor) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.extractor = extractor;
    }

    @Override
    public long prepare() throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new FileNotFoundException(uri.getPath());
            }
            return extractor.readDuration(file);
        }
        File loaded = File.createTempFile("source", null);
        try {
            try (InputStream in = dataSource.open(uri)) {
                Files.copy(in, loaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return extractor.readDuration(loaded);
        } finally {
            loaded.delete();
        }
    }
}
