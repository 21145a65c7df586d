package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.xfdf.XfdfConverter;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.datastore.DocumentDataAccessor;
import com.pspdfkit.document.datastore.DocumentDataStore;
import com.pspdfkit.document.library.DocumentLibrary;
import com.pspdfkit.document.library.IndexingListener;
import com.pspdfkit.document.library.PreviewResult;
import com.pspdfkit.document.library.SearchListener;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.forms.FormElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Annotations exported to XFDF and imported into another document, values kept per document in the data store, and
 * a document library that indexes two PDFs and searches them. The library is started behind its licence check; the
 * full-text index test sets the licence checker's cached answer for that feature itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDataTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        LibraryStart.startBehindTheLicenceCheck(context);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("indexedFtsSupported", null);
        LibraryStart.leaveUninitialized();
    }

    @Test
    public void xfdfExportListsThePageAnnotationsAndImportAddsThemToACopyWithout() throws Exception {
        final PdfDocument annotated = PdfDocument.open(context, Uri.fromFile(AnnotationsTest.writeAnnotatedPdf(temp.newFile("annotated.pdf"))));
        final File xfdf = temp.newFile("annotations.xfdf");
        XfdfConverter.exportXfdf(annotated, annotated.getAnnotationProvider().getAnnotations(0), Collections.<FormElement>emptyList(),
                new FileOutputStream(xfdf));
        final String written = new String(Files.readAllBytes(xfdf.toPath()), StandardCharsets.UTF_8);
        for (String element : new String[]{"<text ", "<ink ", "<square ", "<highlight "}) {
            assertTrue(element + " in " + written, written.contains(element));
        }

        final PdfDocument copy = PdfDocument.open(context, Uri.fromFile(DocumentEditorTest.writeTextPdf(temp.newFile("plain.pdf"), "Plain")));
        final List<Annotation> imported = XfdfConverter.importXfdf(copy, new FileDataProvider(xfdf));
        assertEquals(4, imported.size());
        final List<Annotation> onPage = copy.getAnnotationProvider().getAnnotations(0);
        assertEquals(4, onPage.size());
        Annotation square = null;
        for (Annotation annotation : onPage) {
            if (annotation.getType() == AnnotationType.SQUARE) {
                square = annotation;
            }
        }
        assertEquals("Box", square.getContents());
        assertEquals(0xFFFF0000, square.getColor());
        assertEquals(4, square.getLineWidth(), 0.01);
    }

    @Test
    public void aValueForADocumentIsReadBackAfterTheStoreIsOpenedAgainUntilPrunedOrCleared() throws Exception {
        final String path = new File(temp.getRoot(), "data.db").getPath();
        final PdfDocument document = PdfDocument.open(context, Uri.fromFile(TestPdf.write(temp.newFile("doc.pdf"), "Report", null)));
        DocumentDataStore.setCustomPath(path);
        DocumentDataStore.getInstance().getAccessor(document).putString("lastSearch", "figures");
        DocumentDataStore.getInstance().getAccessor(document).putIntList("bookmarks", Arrays.asList(3, 1));

        DocumentDataStore.setCustomPath(new File(temp.getRoot(), "other.db").getPath());
        assertNull(DocumentDataStore.getInstance().getAccessor(document).getString("lastSearch"));
        DocumentDataStore.setCustomPath(path);
        DocumentDataAccessor reopened = DocumentDataStore.getInstance().getAccessor(document);
        assertEquals("figures", reopened.getString("lastSearch"));
        assertEquals(Arrays.asList(3, 1), reopened.getIntList("bookmarks"));
        assertEquals(1, DocumentDataStore.getInstance().getUidEntries().size());

        DocumentDataStore.getInstance().prune(0, 0);
        assertNull(DocumentDataStore.getInstance().getAccessor(document).getString("lastSearch"));
        DocumentDataStore.getInstance().getAccessor(document).putString("lastSearch", "totals");
        DocumentDataStore.getInstance().clear();
        assertNull(DocumentDataStore.getInstance().getAccessor(document).getString("lastSearch"));
    }

    @Test
    public void theLibraryFindsTheDocumentAndPageOfAWordWithASnippetAndNothingForAWordOnNoPage() throws Exception {
        LibraryStart.setLicenseAnswer("indexedFtsSupported", true);
        final DocumentSource first = new DocumentSource(Uri.fromFile(DocumentEditorTest.writeTextPdf(temp.newFile("a.pdf"), "Quarterly totals", "The zebra report")));
        final DocumentSource second = new DocumentSource(Uri.fromFile(DocumentEditorTest.writeTextPdf(temp.newFile("b.pdf"), "Annual plan", "Budget review")));
        final DocumentLibrary library = DocumentLibrary.open(temp.newFolder("library").getPath());
        final CountDownLatch indexed = new CountDownLatch(2);
        library.addIndexingObserver(new IndexingListener() {
            @Override
            public void onIndexingStarted(String uid) {
            }

            @Override
            public void onIndexingFinished(String uid, boolean aborted) {
                indexed.countDown();
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onPartialIndexing(String uid, int pageIndex, String pageText) {
            }
        });
        library.indexDocumentSources(Arrays.asList(first, second));
        assertTrue(indexed.await(20, TimeUnit.SECONDS));

        final Search zebra = new Search();
        library.search("zebra", null, zebra);
        zebra.await();
        assertEquals(Collections.singletonMap(first.getUid(), Collections.singleton(1)), zebra.results);
        final PreviewResult preview = zebra.previews.get(first.getUid()).iterator().next();
        assertEquals(1, preview.getPageIndex());
        assertEquals("zebra", preview.getPreviewText().substring(preview.getRangeInPreviewText().getStartPosition(),
                preview.getRangeInPreviewText().getEndPosition()));

        final Search nowhere = new Search();
        library.search("elephant", null, nowhere);
        nowhere.await();
        assertTrue(nowhere.results.isEmpty());
        assertTrue(nowhere.previews.isEmpty());
    }

    /** Keeps the results of a library search. */
    private static final class Search implements SearchListener {
        final CountDownLatch done = new CountDownLatch(2);
        volatile Map<String, Set<Integer>> results;
        volatile Map<String, Set<PreviewResult>> previews;

        @Override
        public void onSearchCompleted(String searchString, Map<String, Set<Integer>> results) {
            this.results = results;
            done.countDown();
        }

        @Override
        public void onSearchPreviewsGenerated(String searchString, Map<String, Set<PreviewResult>> previews) {
            this.previews = previews;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    /** Gives the bytes of a file. */
    private static final class FileDataProvider implements DataProvider {
        private final byte[] data;
        private final String uid;

        FileDataProvider(File file) throws Exception {
            data = Files.readAllBytes(file.toPath());
            uid = file.getName();
        }

        @Override
        public void release() {
        }

        @Override
        public byte[] read(long size, long offset) {
            return Arrays.copyOfRange(data, (int) offset, (int) Math.min(data.length, offset + size));
        }

        @Override
        public long getSize() {
            return data.length;
        }

        @Override
        public String getUid() {
            return uid;
        }
    }
}
