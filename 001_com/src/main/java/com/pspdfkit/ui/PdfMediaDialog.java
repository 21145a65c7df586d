package com.pspdfkit.ui;

/**
 * The media dialog the viewer opens for a link's media target (see {@link MediaDialogActivity}); declare it in the
 * app's manifest.
 */
public class PdfMediaDialog extends MediaDialogActivity {
}
