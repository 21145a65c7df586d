/*
 * Builds, each time it is called, an Observable that emits the text rectangles the model reports
 * for one fixed page, reading them at call time rather than at construction.
 */
package com.pspdfkit.framework.text;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.model.PdfDocumentModel;

import rx.Observable;
import rx.functions.Func0;

// Selects all text boxes of the current page.
public final class PageRectsProvider implements Func0<Observable<RectF>> {

  public PageRectsProvider(PdfDocumentModel model, int pageIndex) {
    this.model = model;
    this.pageIndex = pageIndex;
  }

  @Override
  @NonNull
  public final Observable<RectF> call() {
    return Observable.from(model.getPageTextRects(pageIndex));
  }

  final PdfDocumentModel model;
  final int pageIndex;
}
