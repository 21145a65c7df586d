/*
 * Builds and shows the property inspector for the tool of an annotation creation controller.
 * attachController drops any previous controller, stores the new one with a factory helper made
 * from it, registers a mode listener and then rebuilds the picker list. refreshInspectors reads
 * the current tool and the controller's colour, thickness, border and line-end values, asks the
 * helper for each picker and puts the non-null ones into the inspector view. It runs on attach, on
 * each creation mode change and whenever the inspector is about to show. It dismisses the
 * inspector whenever it cannot produce at least one item.
 */
package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.ResizableDefaults;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$1;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$2;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$3;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$4;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$5;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$6;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$7;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$8;
import com.pspdfkit.framework.AnnotationCreationInspectorFactory$9;
import com.pspdfkit.framework.InspectorDivider;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.ui.inspector.InspectorCoordinator;
import com.pspdfkit.ui.inspector.InspectorItem;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.views.FreeTextInspectorView;
import com.pspdfkit.ui.inspector.views.InkInspectorView;
import com.pspdfkit.ui.inspector.views.ShapeInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This {@link PropertyInspector} implementation allows users to configure properties for the annotation creation tool.
 */
public class AnnotationCreationInspector extends AbstractAnnotationInspector implements CreationModeInspectable {

    // State.
    @Nullable private AnnotationCreationController controller;
    /**
     * Created anew for each attached controller and set to null on detach; refreshInspectors and
     * isSupported treat a null helper as "nothing to inspect".
     */
    @Nullable private AnnotationCreationInspectorFactory helper;

    // Children.
    @NonNull private final PropertyInspector.ItemDecoration divider;

    /**
     * Registered in attachController and unregistered in detachController, so it only reacts while
     * a controller is attached. Entering the mode needs no work here because attachController
     * already refreshed; a tool change rebuilds the items and leaving the mode closes the
     * inspector.
     */
    private AnnotationSpecialModeManager.AnnotationCreationModeChangeListener creationModeListener = new AnnotationSpecialModeManager.AnnotationCreationModeChangeListener() {
        @Override public void onCreationModeEntered(@NonNull final AnnotationCreationController controller) {}

        @Override public void onCreationModeChanged(@NonNull final AnnotationCreationController controller) {
            refreshInspectors();
        }

        @Override public void onCreationModeExited(@NonNull final AnnotationCreationController controller) {
            dismiss();
        }
    };

    /**
     * Constructor for annotation property inspector.
     * @param context (some context) from which in the end {@link android.app.Activity} for {@link PropertyInspector} will be retrieved.
     * @param inspectorCoordinator (Inspector coordinator) that manages state of property inspectors.
     */
    public AnnotationCreationInspector(@NonNull final Context context, @NonNull final InspectorCoordinator inspectorCoordinator) {
        super(context, inspectorCoordinator);

        // Gives the creation inspector's view its own resource id, different from the one the
        // editing inspector uses.
        getInspectorView().setId(PspdfkitResourceIds.IdResources.pspdf__annotation_creation_inspector);

        // Built once and handed to the view on every successful refresh rather than recreated each
        // time.
        divider = new InspectorDivider(context);
    }

    /**
     * Attaches this {@link PropertyInspector} to the specified controller.
     * @param controller (the controller to which this inspector should be attached) The target annotation creation controller..
     */
    @Override
    public void attachController(@NonNull final AnnotationCreationController controller) {
        // Detaching first means attaching again, or switching controllers, unregisters the old
        // listener and commits the old controller's pending annotation before the new controller
        // replaces it.
        detachController();

        this.controller = controller;
        this.helper = new AnnotationCreationInspectorFactory(controller);
        // Passes this inspector to the controller as its toolbar options state, so the visibility
        // queries and toggles from the base class act on this inspector.
        controller.setOptionsState(this);
        controller.getAnnotationManager().registerAnnotationCreationModeChangeListener(creationModeListener);

        // The controller must already be stored here, since refreshInspectors needs it and
        // canRestore returns false without it.
        refreshInspectors();
        restoreViewState();
    }

    /**
     * Detaches this {@link PropertyInspector}.
     */
    @Override
    public void detachController() {
        if (controller != null) {
            controller.getAnnotationManager().unregisterAnnotationCreationModeChangeListener(creationModeListener);
            // Commits the annotation in progress before the reference is dropped, so detaching
            // does not leave a half-created annotation attached to nothing.
            controller.commitAnnotation();
            controller = null;
        }
        // Runs even when no controller was attached, so calling detachController twice is harmless
        // and always ends with the inspector dismissed.
        helper = null;
        dismiss();
    }

    /**
     * Gets # controller.
     * @return The target annotation creation controller. Might be <code>null</code>.
     */
    @Nullable
    public AnnotationCreationController getController() {
        return controller;
    }

    /**
     * Rebuilds the item list for the current tool. For example, an ink tool whose defaults are
     * resizable gets the ink view first, then each colour, thickness or other picker the helper
     * returns for ink, in the order written below. Any path that ends without items dismisses the
     * inspector.
     */
    private void refreshInspectors() {
        boolean success = false;
        // isColorPickerVisible returns whether the inspector is shown, so while it is hidden
        // nothing is built and the inspector is dismissed instead.
        if (isColorPickerVisible() && controller != null && controller.getSelectionListener() != null && helper != null) {
            final AnnotationCreationInspectorFactory helper  = this.helper;
            final AnnotationTool tool = controller.getSelectionListener();
            final List<InspectorItem> items;

            // Fail if not supported.
            if (!AnnotationCreationInspectorFactory.supportsTool(tool)) {
                // A tool the helper does not support gives an empty list, which leads to dismissal
                // below.
                items = Collections.emptyList();
            } else {
                final AnnotationType type = tool.getAnnotationType();
                final List<InspectorItem> inspectors = new ArrayList<InspectorItem>();

                // Add the type-specific view when the type's defaults are resizable.
                final ResizableDefaults defaults = helper.defaults.getDefaults(type, ResizableDefaults.class);
                // The defaults lookup can return null for types without resizable defaults, so the
                // type-specific view is added only when defaults exist and report resizable.
                if (defaults != null && defaults.isResizable()) {
                    if (type == AnnotationType.FREETEXT) {
                        inspectors.add(new FreeTextInspectorView(helper.context, helper.controller));
                    } else if (type == AnnotationType.INK) {
                        inspectors.add(new InkInspectorView(helper.context, helper.controller));
                    } else if (type == AnnotationType.LINE || type == AnnotationType.SQUARE || type == AnnotationType.CIRCLE || type == AnnotationType.POLYGON || type == AnnotationType.POLYLINE) {
                        // All five shape types share one view class, which receives the type to
                        // tell them apart.
                        inspectors.add(new ShapeInspectorView(helper.context, type, helper.controller));
                    }
                }

                // Creating color picker.
                final InspectorItem colorPicker = helper.createForegroundColorPicker(type, helper.controller.getPrimaryColor(), new AnnotationCreationInspectorFactory$1(helper, type));
                // The foreground picker is kept in its own variable so the single-item check below
                // can compare it by identity.
                if (colorPicker != null) {
                    inspectors.add(colorPicker);
                }
                // Each helper call returns null when the type lacks that property, so only the
                // pickers that apply are added, in the order of these calls.
                InspectorItem item;
                if ((item = helper.createFillColorPicker(type, helper.controller.getSecondaryColor(), new AnnotationCreationInspectorFactory$2(helper, type))) != null) {
                    inspectors.add(item);
                }
                if ((item = helper.createThicknessPicker(type, helper.controller.getThickness(), new AnnotationCreationInspectorFactory$3(helper, type))) != null) {
                    inspectors.add(item);
                }
                if ((item = helper.createTextSizePicker(type, helper.controller.getThickness(), new AnnotationCreationInspectorFactory$4(helper, type))) != null) {
                    inspectors.add(item);
                }
                if ((item = helper.createBorderStylePicker(type, helper.controller.getAnnotationProperties(), helper.controller.getPageIndexes(), new AnnotationCreationInspectorFactory$5(helper, type))) != null) {
                    inspectors.add(item);
                }
                // Line-end pickers are offered only for LINE and POLYLINE tools; the pair holds
                // the start end in first and the finish end in second, and the boolean argument is
                // true for the start picker.
                if (type == AnnotationType.LINE || type == AnnotationType.POLYLINE) {
                    final Pair<LineEndType, LineEndType> endPoints = helper.controller.getAnnotationPair();
                    if ((item = helper.createLineEndPicker(type, endPoints.first, ResourceStrings.getString(helper.context, PspdfkitResourceIds.StringResources.pspdf__picker_line_start, null), true, new AnnotationCreationInspectorFactory$6(helper, type))) != null) {
                        inspectors.add(item);
                    }
                    if ((item = helper.createLineEndPicker(type, endPoints.second, ResourceStrings.getString(helper.context, PspdfkitResourceIds.StringResources.pspdf__picker_line_end, null), false, new AnnotationCreationInspectorFactory$7(helper, type))) != null) {
                        inspectors.add(item);
                    }
                    if ((item = helper.createLineEndFillColorPicker(type, helper.controller.getSecondaryColor(), new AnnotationCreationInspectorFactory$8(helper, type))) != null) {
                        inspectors.add(item);
                    }
                }

                // When the color picker is the only item, recreate it with its own listener.
                final InspectorItem bestEffortItem;
                // With exactly one item that is the same instance as the foreground picker, a new
                // foreground picker built with a different listener takes its place; if the helper
                // returns null for it, the original stays.
                if (inspectors.size() == 1 && inspectors.get(0) == colorPicker && (bestEffortItem = helper.createForegroundColorPicker(type, helper.controller.getPrimaryColor(), new AnnotationCreationInspectorFactory$9(helper, type))) != null) {
                    inspectors.remove(colorPicker);
                    inspectors.add(bestEffortItem);
                }
                items = inspectors;
            }
            // If we can't find a picker, don't show an empty inspector.
            if (!items.isEmpty()) {
                success = true;
                getInspectorView().setDivider(divider);
                getInspectorView().setItems(items, true);
                // The title comes from the tool's annotation type, read again from the controller.
                getInspectorView().setTitle(AnnotationHelper.getAnnotationTypeStringRes(controller.getSelectionListener().getAnnotationType()));
            }
        }
        if (!success) {
            // Covers every failure: hidden inspector, missing controller, tool or helper,
            // unsupported tool, or no items.
            dismiss();
        }
    }

    /**
     * Determines whether this inspector can be shown.
     * @return <code>true</code> if it is save to call {@link #show(boolean)} currently; <code>false</code> otherwise.
     */
    @Override
    public boolean isSupported() {
        // Beyond the null checks, the helper decides whether the selected tool can be inspected;
        // no tool means unsupported.
        if (helper == null || controller == null || controller.getSelectionListener() == null || !helper.canInspect(controller.getSelectionListener())) {
            return false;
        }
        return true;
    }

    @Override
    public void onInspectorShowing(@NonNull final PropertyInspector inspector) {
        super.onInspectorShowing(inspector);
        // The base handling runs first, then the items are rebuilt so the inspector opens with the
        // current tool's values.
        refreshInspectors();
    }

    @Override
    public boolean canRestore() {
        // Restoring saved view state is allowed only while a controller is attached.
        return controller != null;
    }
}
