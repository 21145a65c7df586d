/*
 * Deselects on the editor each time a document reset event arrives, passing true followed by two
 * false flags.
 */
package com.pspdfkit.framework;

import com.pspdfkit.events.PdfEvents;

import io.reactivex.functions.Consumer;

public final class PageEditor$4 implements Consumer<PdfEvents.ResetEvent> {
    final PageEditor editor;

    public PageEditor$4(PageEditor editor) {
        this.editor = editor;
    }

    public final void accept(PdfEvents.ResetEvent event) throws Exception {
        editor.deselect(true, false, false);
    }
}
