/*
 * RxJava function that turns a link or media annotation into a playable URI. Media annotations
 * resolve their own URI against the document; other links go through PageView.getMediaContent,
 * which accepts only URI actions that parse as media.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.MediaAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.media.MediaSource;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public final class MediaUriFunction implements Function<LinkAnnotation, Uri> {
    final PageView pageView;
    final Context context;
    final PdfDocument document;

    public MediaUriFunction(PageView pageView, Context context, PdfDocument document) {
        this.pageView = pageView;
        this.context = context;
        this.document = document;
    }

    @Override
    public final Uri apply(@NonNull  LinkAnnotation annotation) throws Exception {
        if(annotation instanceof MediaAnnotation) {
            return ((MediaAnnotation)annotation).getMediaUri(this.context, this.document);
        }
        MediaSource mediaSource = PageView.getMediaContent(annotation);
        // Returns Uri.EMPTY instead of null, since RxJava 2 functions may not emit null; an empty
        // URI marks a link with no media source.
        return null != mediaSource ? mediaSource.toUri(this.context) : Uri.EMPTY;
    }
}
