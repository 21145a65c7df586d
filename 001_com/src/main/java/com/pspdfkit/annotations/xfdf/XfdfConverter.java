/*
 * Converts between XFDF data and a document's annotations and form elements, leaving the parsing
 * and writing to the native XFDF formatter. Import parses a data provider against the document's
 * native document, then maps each parsed native annotation to a Java annotation using the managers
 * from the document's annotation provider. Export turns the given annotations and form elements
 * into native objects and writes them to an output stream through a data sink. Each blocking
 * method has an RxJava wrapper that runs it only when subscribed, so the caller chooses the
 * thread.
 */
package com.pspdfkit.annotations.xfdf;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.DataProviderAdapter;
import com.pspdfkit.framework.OutputStreamDataSink;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeFormElement;
import com.pspdfkit.framework.jni.NativeResourceManager;
import com.pspdfkit.framework.jni.NativeXFDFFormatter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class XfdfConverter {

    private XfdfConverter() {}

    /**
     * The callable runs importXfdf on subscription, and any exception it throws reaches the
     * subscriber as an error.
     */
    public static Single<List<Annotation>> importAsync(@NonNull final PdfDocument document, @NonNull final DataProvider dataProvider) {
        return Single.fromCallable(new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() throws Exception {
                return XfdfConverter.importXfdf(document, dataProvider);
            }
        });
    }

    @NonNull
    public static List<Annotation> importXfdf(@NonNull PdfDocument document, @NonNull DataProvider dataProvider) {
        if (dataProvider == null) {
            throw new IllegalArgumentException("Data provider must not be null.");
        }
        // Use native code to parse the XFDF data.
        final List<NativeAnnotation> nativeAnnotationList = NativeXFDFFormatter.parseXfdf(document.getInternalDocument().nativeDocument,
                new DataProviderAdapter(dataProvider));

        // Convert native annotations to PSPDFKit annotations.
        final NativeAnnotationManager manager = document.getAnnotationProvider().getNativeManager();
        final NativeResourceManager resourceManager = document.getAnnotationProvider().getNativeResourceManager();

        // Sized for the parsed count, but the result can be shorter: if three annotations are
        // parsed and one maps to null, two are returned.
        final List<Annotation> annotationList = new ArrayList<>(nativeAnnotationList.size());
        for (NativeAnnotation nativeAnnotation : nativeAnnotationList) {
            // Uses the annotation and resource managers fetched above from this document's
            // annotation provider.
            final Annotation a = Converters.mapNativeAnnotationToAnnotation(nativeAnnotation, null, manager, resourceManager);
            // Annotations that map to null are dropped without any error.
            if (a != null) {
                annotationList.add(a);
            }
        }

        return annotationList;
    }

    /**
     * The action runs exportXfdf on subscription, and any exception it throws completes the
     * Completable with an error.
     */
    public static Completable exportAsync(@NonNull final PdfDocument document, @NonNull final List<Annotation> annotations,
                                          @NonNull final List<FormElement> formElements, @NonNull final OutputStream output) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                exportXfdf(document, annotations, formElements, output);
            }
        });
    }

    public static void exportXfdf(@NonNull PdfDocument document, @NonNull List<Annotation> annotations,
                                  @NonNull List<FormElement> formElements, @NonNull OutputStream output) {
        // The output stream is checked before any conversion work starts.
        if (output == null) {
            throw new IllegalArgumentException("Output stream must not be null.");
        }

        // Convert Java objects into native objects.
        final ArrayList<NativeAnnotation> nativeAnnotations = new ArrayList<>(annotations.size());
        // Annotations are converted in list order, and that order is what the native writer
        // receives.
        for (Annotation a : annotations) {
            nativeAnnotations.add(a.toNativeAnnotation());
        }
        final ArrayList<NativeFormElement> nativeFormElements = new ArrayList<>(formElements.size());
        // Form elements are handed over as their existing native objects rather than being
        // converted.
        for (FormElement e : formElements) {
            nativeFormElements.add(e.getNativeFormElement());
        }

        // Export data using the native XFDF writer.
        NativeXFDFFormatter.writeXfdf(document.getInternalDocument().nativeDocument,
                nativeAnnotations, nativeFormElements, new OutputStreamDataSink(output));
    }

}
