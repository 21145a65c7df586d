package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.defaults.StampDefaultsProvider;
import com.pspdfkit.annotations.stamps.Stamp;
import com.pspdfkit.annotations.stamps.StampItem;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Stamp mode: a tap on the page opens the stamp picker; the picked stamp is placed centered on the tapped point. The
 * custom stamp of the picker opens the custom stamp creator, whose accepted stamp is placed the same way.
 */
public final class StampModeHandler extends TapModeHandler implements StampPickerDialog.OnStampPickedListener {

    public StampModeHandler(@NonNull AnnotationCreationController binding) {
        super(binding);
    }

    @NonNull @Override public AnnotationTool getSpecialMode() { return AnnotationTool.STAMP; }

    @NonNull @Override public AnnotationType getAnnotationType() { return AnnotationType.STAMP_ANNOTATIONS; }

    @Override
    protected void handleTap(float x, float y) {
        final FragmentManager fragmentManager = binding.getPdfFragment().getFragmentManager();
        if (fragmentManager == null) return;
        final StampPickerDialog dialog = StampPickerDialog.showStampPicker(fragmentManager, this);
        dialog.touchPoint = toPdf(x, y);
        dialog.pageIndex = pageIndex;
        if (dialog.stamps == null) {
            final List<StampItem> items = new ArrayList<>();
            for (Stamp stamp : new StampDefaultsProvider(context).getStamps()) {
                items.add(StampItem.fromStamp(stamp));
            }
            dialog.stamps = items;
        }
    }

    /** @return The tapped point of the page's view in PDF coordinates. */
    @NonNull
    private PointF toPdf(float x, float y) {
        final float[] point = {x, y};
        final android.graphics.Matrix viewToPdf = new android.graphics.Matrix();
        pageLayout.computePageMatrix(null).invert(viewToPdf);
        viewToPdf.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    @Override
    public void onStampPicked(@NonNull StampItem pickedItem, boolean customStampAccepted) {
        final StampPickerDialog dialog = StampPickerDialog.findInstance(binding.getPdfFragment().getFragmentManager());
        if (dialog == null || dialog.pickerView == null) return;
        final StampPickerView view = dialog.pickerView;
        // The custom stamp of the grid opens the creator; the creator's accepted stamp and every other stamp are placed.
        if (!view.isCustomStampVisible() && !pickedItem.isDirectlyCreated()) {
            view.setCustomStampAnnotation(pickedItem);
            view.currentView = view.customStampView;
            view.removeViewAnimated(view.stampListView, StampPickerView.SlideDirection.RIGHT);
            view.addViewAnimated(view.customStampView, StampPickerView.SlideDirection.RIGHT);
            view.titleBar.setTitle(com.pspdfkit.R.string.pspdf__create_stamp);
            view.titleBar.setBackButtonVisible(true, true);
            return;
        }
        final PointF center = dialog.touchPoint != null ? dialog.touchPoint : new PointF();
        final StampAnnotation stamp = pickedItem.createStampAnnotation(dialog.pageIndex >= 0 ? dialog.pageIndex : pageIndex);
        final RectF bounds = stamp.getBounds();
        bounds.offset(center.x - bounds.centerX(), center.y - bounds.centerY());
        stamp.setBounds(bounds);
        dialog.dismiss();
        addAnnotation(stamp);
    }
}
