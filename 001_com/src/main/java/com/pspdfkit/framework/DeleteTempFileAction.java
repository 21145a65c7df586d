/*
 * RxJava action that retries deleting a PageView's temporary media file after an earlier attempt
 * did not succeed.
 */
package com.pspdfkit.framework;

import io.reactivex.functions.Action;

public final class DeleteTempFileAction implements Action {
    final PageView pageView;

    public DeleteTempFileAction(PageView pageView) {
        this.pageView = pageView;
    }

    public final void run() throws Exception {
        // deleteFailed is also set when no URI was known yet.
        if(this.pageView.deleteFailed.get()) {
            this.pageView.deleteTempFile();
        }

    }
}
