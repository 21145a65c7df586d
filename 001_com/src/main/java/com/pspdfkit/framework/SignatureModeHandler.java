package com.pspdfkit.framework;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignatureSourceType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Signature mode: a tap on the page asks for the signature's source (the user's stored signatures or a one-time
 * signature) and shows the signature picker; the chosen or newly drawn signature is placed centered on the tapped point.
 */
public final class SignatureModeHandler extends TapModeHandler implements SignatureSourceType.Listener {

    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.SignatureModeHandler.FRAGMENT_TAG";

    @NonNull private PointF tapPoint = new PointF();

    public SignatureModeHandler(@NonNull AnnotationCreationController binding) {
        super(binding);
    }

    @NonNull @Override public AnnotationTool getSpecialMode() { return AnnotationTool.SIGNATURE; }

    @NonNull @Override public AnnotationType getAnnotationType() { return AnnotationType.SIGNATURE_ANNOTATIONS; }

    @Override
    protected void handleTap(float x, float y) {
        final FragmentManager fragmentManager = binding.getPdfFragment().getFragmentManager();
        if (fragmentManager == null) return;
        final float[] point = {x, y};
        final android.graphics.Matrix viewToPdf = new android.graphics.Matrix();
        pageLayout.computePageMatrix(null).invert(viewToPdf);
        viewToPdf.mapPoints(point);
        tapPoint = new PointF(point[0], point[1]);
        SignatureSourceType source = (SignatureSourceType) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (source == null) {
            source = new SignatureSourceType();
        }
        source.setListener(this);
        source.showSignatureTypeDialog(fragmentManager, FRAGMENT_TAG);
    }

    @Override
    public void onSignatureSelected(@NonNull Signature signature) {
        final Annotation annotation = signature.createAnnotation(document, pageIndex, tapPoint);
        binding.getPdfFragment().addAnnotationToPage(annotation, false);
    }

    @Override
    public void onPickerDismissed() {
    }
}
