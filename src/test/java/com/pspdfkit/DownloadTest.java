package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.download.DownloadDialogFragment;
import com.pspdfkit.document.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Downloading a PDF with the download dialog, from an HTTP server this test starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FragmentActivity activity;
    private HttpServer server;
    private byte[] pdf;
    /** The server sends the first half of the PDF, then waits for this. */
    private final CountDownLatch secondHalf = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        PDFBoxResourceLoader.init(activity);
        pdf = manyPagesPdf();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf, 0, pdf.length / 2);
                out.flush();
                secondHalf.await(20, TimeUnit.SECONDS);
                out.write(pdf, pdf.length / 2, pdf.length - pdf.length / 2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/missing.pdf", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        secondHalf.countDown();
        server.stop(0);
    }

    private static byte[] manyPagesPdf() throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            for (int i = 0; i < 60; i++) {
                final PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
                    content.newLineAtOffset(72, 700);
                    content.showText("Page " + (i + 1) + " of the downloaded report");
                    content.endText();
                }
            }
            document.save(bytes);
            return bytes.toByteArray();
        }
    }

    private URL url(String path) throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("waited too long", condition.call());
    }

    private DownloadDialogFragment showDownload(DownloadTask task) {
        final DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "download");
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.startDownload(task);
        return fragment;
    }

    @Test
    public void theDialogShowsTheProgressUntilTheFileIsDownloaded() throws Exception {
        final DownloadTask task = DownloadTask.start(url("/report.pdf"), new File(temp.getRoot(), "report.pdf"));
        final DownloadDialogFragment fragment = showDownload(task);

        waitFor(() -> fragment.getProgressDialog().getProgress() > 0);
        final ProgressDialog progress = fragment.getProgressDialog();
        assertTrue(progress.isShowing());
        assertFalse(progress.isIndeterminate());
        assertEquals(pdf.length / 1024, progress.getMax());
        assertEquals(pdf.length / 2 / 1024, progress.getProgress());
        assertFalse(task.getOutputFile().exists());

        secondHalf.countDown();
        waitFor(() -> !fragment.isAdded());
        try (PDDocument downloaded = PDDocument.load(task.getOutputFile())) {
            assertEquals(60, downloaded.getNumberOfPages());
        }
    }

    @Test
    public void aFailingUrlEndsTheDialogWithTheError() throws Exception {
        final DownloadTask task = DownloadTask.start(url("/missing.pdf"), new File(temp.getRoot(), "missing.pdf"));
        final DownloadDialogFragment fragment = showDownload(task);

        waitFor(() -> !fragment.isAdded());
        task.observeProgress().test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof IOException && e.getMessage().contains("HTTP 404"));
        assertFalse(task.getOutputFile().exists());
    }
}
