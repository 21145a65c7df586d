/*
 * Builds and shows the property inspector for the annotation being edited by an annotation editing
 * controller. It follows the same attach, listen, refresh and detach cycle as the creation
 * inspector, but reads every starting value from the selected annotation itself and builds its
 * helper from the editing controller. The view is cleared before each rebuild and dismisses on a
 * touch outside it. Line-end pickers depend on whether the annotation has line endpoints rather
 * than on its type, and no type-specific view or divider is added. Detaching commits the edit in
 * progress.
 */
package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.framework.AnnotationInspectorFactory;
import com.pspdfkit.framework.AnnotationInspectorFactory$1;
import com.pspdfkit.framework.AnnotationInspectorFactory$2;
import com.pspdfkit.framework.AnnotationInspectorFactory$3;
import com.pspdfkit.framework.AnnotationInspectorFactory$4;
import com.pspdfkit.framework.AnnotationInspectorFactory$5;
import com.pspdfkit.framework.AnnotationInspectorFactory$6;
import com.pspdfkit.framework.AnnotationInspectorFactory$7;
import com.pspdfkit.framework.AnnotationInspectorFactory$8;
import com.pspdfkit.framework.AnnotationInspectorFactory$9;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.ui.inspector.InspectorCoordinator;
import com.pspdfkit.ui.inspector.InspectorItem;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link PropertyInspector} implementation allows users to configure properties of the edited annotation.
 */
public class AnnotationEditingInspector extends AbstractAnnotationInspector implements EditingModeInspectable {

    // State.
    @Nullable private AnnotationEditingController controller;
    /**
     * Created in attachController from the editing controller; refreshInspectors and isSupported
     * return early while it is null.
     */
    @Nullable private AnnotationInspectorFactory helper;

    /**
     * Registered on attach and unregistered on detach; a change of edited annotation rebuilds the
     * items and leaving editing mode closes the inspector.
     */
    private AnnotationSpecialModeManager.AnnotationEditingModeChangeListener editingModeListener = new AnnotationSpecialModeManager.AnnotationEditingModeChangeListener() {
        @Override public void onEditingModeEntered(@NonNull final AnnotationEditingController controller) {}
        @Override
        public void onEditingModeChanged(@NonNull final AnnotationEditingController controller) {
            refreshInspectors();
        }
        @Override public void onEditingModeExited(@NonNull final AnnotationEditingController controller) {
            dismiss();
        }
    };

    /**
     * Constructor for annotation property inspector.
     * @param context (some context) from which in the end {@link android.app.Activity} for {@link PropertyInspector} will be retrieved.
     * @param inspectorCoordinator (Inspector coordinator) that manages state of property inspectors.
     */
    public AnnotationEditingInspector(@NonNull final Context context, @NonNull final InspectorCoordinator inspectorCoordinator) {
        super(context, inspectorCoordinator);

        getInspectorView().setId(PspdfkitResourceIds.IdResources.pspdf__annotation_editing_inspector);
        // Lets a touch outside the inspector close it.
        getInspectorView().setCancelOnTouchOutside(true);
    }

    @Override
    public void attachController(@NonNull final AnnotationEditingController controller) {
        // Detaching first unregisters and commits for any earlier controller before the new one is
        // stored.
        detachController();

        this.controller = controller;
        this.helper = new AnnotationInspectorFactory(controller);
        // Makes this inspector the controller's toolbar options state, so toolbar toggles reach
        // the visibility methods of the base class.
        controller.setOptionsState(this);
        controller.getAnnotationManager().registerAnnotationEditingModeChangeListener(editingModeListener);

        refreshInspectors();
        restoreViewState();
    }

    @Override
    public void detachController() {
        if (controller != null) {
            controller.getAnnotationManager().unregisterAnnotationEditingModeChangeListener(editingModeListener);
            // Commits pending changes to the annotation before the controller reference is
            // dropped.
            controller.commitEditing();
            controller = null;
        }
        dismiss();
    }

    /**
     * Gets # controller.
     * @return The target annotation editing controller. Might be <code>null</code>.
     */
    @Nullable
    public AnnotationEditingController getController() {
        return controller;
    }

    /**
     * Rebuilds the items from the edited annotation's current values; each helper call returns
     * null when the annotation's type lacks that property, and only non-null items are kept in
     * call order.
     */
    private void refreshInspectors() {
        boolean success = false;
        // isColorPickerVisible reports whether the inspector is shown, so a hidden inspector is
        // dismissed instead of filled.
        if (isColorPickerVisible() && controller != null && controller.getAnnotation() != null && helper != null) {
            // Clears the old items first so a failed rebuild does not leave the previous
            // annotation's pickers in the view.
            getInspectorView().clear();

            final AnnotationInspectorFactory helper = this.helper;
            final Annotation annotation = controller.getAnnotation();
            final List<InspectorItem> inspectorList = new ArrayList<InspectorItem>();

            // The foreground picker is held separately for the identity check in the single-item
            // case below.
            final InspectorItem colorPicker = helper.createForegroundColorPicker(annotation.getType(), AnnotationHelper.getAnnotationColor(annotation), new AnnotationInspectorFactory$1(helper, annotation));
            if (colorPicker != null) {
                inspectorList.add(colorPicker);
            }
            InspectorItem item;
            if ((item = helper.createFillColorPicker(annotation.getType(), annotation.getFillColor(), new AnnotationInspectorFactory$2(helper, annotation))) != null) {
                inspectorList.add(item);
            }
            if ((item = helper.createThicknessPicker(annotation.getType(), AnnotationHelper.getLineWidth(annotation), new AnnotationInspectorFactory$3(helper, annotation))) != null) {
                inspectorList.add(item);
            }
            if ((item = helper.createTextSizePicker(annotation.getType(), AnnotationHelper.getFreeTextSize(annotation), new AnnotationInspectorFactory$4(helper, annotation))) != null) {
                inspectorList.add(item);
            }
            if ((item = helper.createBorderStylePicker(annotation.getType(), annotation.getBlendMode(), annotation.getBorderDashArray(), new AnnotationInspectorFactory$5(helper, annotation))) != null) {
                inspectorList.add(item);
            }
            // Annotations without line endpoints give null and get no line-end pickers; for those
            // with them, first is the start end and second the finish end.
            final Pair<LineEndType, LineEndType> lineEnds = AnnotationHelper.getLineEndpoints(annotation);
            if (lineEnds != null) {
                if ((item = helper.createLineEndPicker(annotation.getType(), lineEnds.first, ResourceStrings.getLocalizedString(helper.context, PspdfkitResourceIds.StringResources.pspdf__picker_line_start, null), true, new AnnotationInspectorFactory$6(helper, annotation))) != null) {
                    inspectorList.add(item);
                }
                if ((item = helper.createLineEndPicker(annotation.getType(), lineEnds.second, ResourceStrings.getLocalizedString(helper.context, PspdfkitResourceIds.StringResources.pspdf__picker_line_end, null), false, new AnnotationInspectorFactory$7(helper, annotation))) != null) {
                    inspectorList.add(item);
                }
                if ((item = helper.createLineEndFillColorPicker(annotation.getType(), annotation.getFillColor(), new AnnotationInspectorFactory$8(helper, annotation))) != null) {
                    inspectorList.add(item);
                }
            }

            // When the color picker is the only item, recreate it with its own listener.
            final InspectorItem bestEffortItem;
            // When the foreground picker is the only item, it is replaced by a colour palette for
            // the same colour, unless the helper returns null for the palette, in which case the
            // picker stays.
            if (inspectorList.size() == 1 && inspectorList.get(0) == colorPicker && (bestEffortItem = helper.createForegroundColorPalette(annotation.getType(), AnnotationHelper.getAnnotationColor(annotation), new AnnotationInspectorFactory$9(helper, annotation))) != null) {
                inspectorList.remove(colorPicker);
                inspectorList.add(bestEffortItem);
            }

            if (!inspectorList.isEmpty()) {
                // Items and title are set only for a non-empty list, and the title follows the
                // annotation's type.
                getInspectorView().setItems(inspectorList, false);
                getInspectorView().setTitle(AnnotationHelper.getAnnotationTypeStringRes(controller.getAnnotation().getType()));
                success = true;
            }
        }
        if (!success) {
            // Reached when the inspector is hidden, something it needs is missing, or no picker
            // applies.
            dismiss();
        }
    }

    /**
     * Determines whether this inspector can be shown.
     * @return <code>true</code> if it is save to call {@link #show(boolean)} currently; <code>false</code> otherwise.
     */
    @Override
    public boolean isSupported() {
        // Needs a helper, a controller and a selected annotation, and then defers to the helper to
        // decide whether that annotation can be inspected.
        return helper != null && controller != null && controller.getAnnotation() != null && helper.supportsAnnotation(controller.getAnnotation());
    }

    @Override
    public void onInspectorShowing(@NonNull final PropertyInspector inspector) {
        super.onInspectorShowing(inspector);
        // Rebuilds after the base handling so the inspector opens showing the annotation's current
        // values.
        refreshInspectors();
    }

    @Override
    public boolean canRestore() {
        // Saved view state may be restored only while a controller is attached.
        return controller != null;
    }
}
