// Stand-in for the ExoPlayer library (v1): bytes from a local file.
package com.google.android.exoplayer.upstream;

public class FileDataSource implements DataSource {
}
