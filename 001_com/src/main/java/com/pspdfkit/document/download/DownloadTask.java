package com.pspdfkit.document.download;

import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a document from a URL into a file, in the background, reporting its progress.
 */
public final class DownloadTask {
    @NonNull private final URL url;
    @NonNull private final File outputFile;
    /**
     * The processor replays the latest progress, or its completion or error, to anyone who
     * subscribes late.
     */
    @NonNull private final BehaviorProcessor<Progress> progress = BehaviorProcessor.create();
    @NonNull private final Disposable download;
    /**
     * Volatile because cancel() writes it on the caller's thread while the download loop reads it
     * on an io thread.
     */
    private volatile boolean cancelled;

    private DownloadTask(@NonNull URL url, @NonNull File outputFile) {
        this.url = url;
        this.outputFile = outputFile;
        // An empty Flowable completes at once on an io thread, so download() runs off the calling
        // thread and starts as soon as the task is constructed.
        download = Flowable.empty().subscribeOn(Schedulers.io()).doOnComplete(new Action() {
            @Override
            public void run() {
                download();
            }
        }).subscribe();
    }

    /**
     * Starts downloading the URL into the output file; the file is only written once the whole download arrived.
     */
    @NonNull
    public static DownloadTask start(@NonNull URL url, @NonNull File outputFile) {
        return new DownloadTask(url, outputFile);
    }

    /**
     * @return The progress of the download: the latest one at once, then each one; completes when the file is written
     * and fails with the download's error.
     */
    @NonNull
    public Flowable<Progress> observeProgress() {
        return progress.onBackpressureLatest();
    }

    /** @return The file the document is downloaded to. */
    @NonNull
    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Stops the download; no file is written.
     */
    public void cancel() {
        cancelled = true;
        download.dispose();
    }

    private void download() {
        // Data goes to a sibling file and replaces the output only once complete. A failed or
        // cancelled download therefore leaves no partial output.
        final File partial = new File(outputFile.getPath() + ".download");
        try {
            final URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                final HttpURLConnection http = (HttpURLConnection) connection;
                throw new IOException("Download of " + url + " failed: HTTP " + http.getResponseCode() + " " + http.getResponseMessage());
            }
            // This is -1 when the length is unknown or does not fit in an int.
            final long total = connection.getContentLength();
            long received = 0;
            progress.onNext(new Progress(0, total));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                final byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancelling is checked once per chunk of up to 16 KiB. A cancelled download
                    // returns without completing or failing the progress.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    received += read;
                    progress.onNext(new Progress(received, total));
                }
            }
            if (cancelled) {
                return;
            }
            if (!partial.renameTo(outputFile)) {
                throw new IOException("Could not write " + outputFile);
            }
            progress.onComplete();
        } catch (IOException e) {
            progress.onError(e);
        } finally {
            // This runs on every path; after a successful rename the partial file is already gone.
            partial.delete();
        }
    }
}
