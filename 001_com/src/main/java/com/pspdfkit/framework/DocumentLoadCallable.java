/*
 * Turns each DocumentSource in a list into a source that the loader can read, then builds an
 * AnnotationSession from the results, in input order. It runs when the Single created in
 * DocumentLoader is subscribed. Non-file sources pass through unchanged. File URIs are checked
 * first, then rewritten: asset URIs become asset providers, URIs with no resolvable file path are
 * read through the content resolver, and URIs whose real path differs are replaced by a plain file
 * URI. Each rewrite keeps the source's password and content signature.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.providers.AssetDataProvider;
import com.pspdfkit.document.providers.ContentResolverDataProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class DocumentLoadCallable
    implements Callable {
    /**
     * The raw list is cast to DocumentSource element by element in call.
     */
    final List documents;
    final Context context;

    DocumentLoadCallable(List list, Context context2) {
        documents = list;
        context = context2;
    }

    public final Object call() throws Exception {
        ArrayList<DocumentSource> arraylist = new ArrayList<DocumentSource>(documents.size());

        for (int i = 0; i < documents.size(); i++) {
            DocumentSource document = (DocumentSource) documents.get(i);
            // Only file sources are inspected; every other source is added as it is.
            if (document.isFileSource()) {
                Uri uri = document.getFileUri();
                assert uri != null;
                // One URI that cannot be opened throws IOException and aborts the whole load,
                // including the documents already converted.
                if (!PSPDFKit.isOpenableUri(context, uri)) {
                    throw new IOException("Uri " + uri.toString() + "is not local file or content provider. Only local files are supported as documents at this moment.");
                }
                if (uri.toString().startsWith("file:///android_asset/")) {
                    document = new DocumentSource(new AssetDataProvider(uri.toString().substring("file:///android_asset/".length())), document.getPassword(), document.getContentSignature());
                } else {
                    String str = StringNormalizer.getFilePath(context, uri);
                    // A null path means no file path could be resolved for the URI, so the
                    // document is read through the content resolver instead.
                    if (str == null) {
                        document = new DocumentSource(new ContentResolverDataProvider(uri), document.getPassword(), document.getContentSignature());
                    } else if (!str.equals(uri.getPath())) {
                        Object[] toLoad = {uri.toString(), str};
                        Uri realFileUri = Uri.fromFile(new File(str));
                        document = new DocumentSource(realFileUri, document.getPassword(), document.getContentSignature());
                    }
                }
            }
            arraylist.add(document);
        }

        // The session built from the converted list becomes the Single's value, and any exception
        // thrown here or above becomes its error.
        return AnnotationSession.create(arraylist);
    }
}
