/*
 * Collects listeners for annotation selection, deselection, updates, creation mode, creation mode
 * settings and editing mode in six separate lists. It passes each incoming special-mode event to
 * every entry of the matching list. Callers add and remove listeners through the paired register
 * and unregister methods, and each event method loops over the list contents as they are when it
 * runs. Every event method first calls ThreadHelper.assertMainThread, with a message naming the UI
 * thread as the expected caller. shouldConsumeAnnotationTap is the only event that returns a
 * value, and it builds that value from the answers of the selection listeners.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

public final class AnnotationListenerHub implements SpecialModeListener {

    /**
     * Two methods read this list: onAnnotationSelectionChanged for notifications and
     * shouldConsumeAnnotationTap for the per-listener vote.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationSelectedListener> annotationSelectedListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationSelectedListener>();

    /**
     * Filled by registerAnnotationDeselectedListener and read only by onAnnotationStateChanged,
     * which calls onAnnotationDeselected on each entry.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationDeselectedListener> annotationDeselectedListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationDeselectedListener>();

    /**
     * Read only by onAnnotationUpdated, which hands each entry the updated annotation.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationUpdatedListener> annotationUpdatedListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationUpdatedListener>();

    /**
     * Shared by three event methods: creation started, stopped and changed map to entered, exited
     * and changed on each entry.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationCreationModeChangeListener> creationModeListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationCreationModeChangeListener>();

    /**
     * Read only by onAnnotationCreationUpdated, so these listeners hear about settings changes but
     * not about entering or leaving creation mode.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener> creationModeSettingsListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener>();

    /**
     * Shared by three event methods: editing started, stopped and changed map to entered, exited
     * and changed on each entry.
     */
    @NonNull
    private final ObservableList<AnnotationSpecialModeManager.AnnotationEditingModeChangeListener> editingModeListeners =
            new ObservableList<AnnotationSpecialModeManager.AnnotationEditingModeChangeListener>();

    @Override
    public final void registerAnnotationSelectedListener(@NonNull AnnotationSpecialModeManager.AnnotationSelectedListener listener) {
        // The lists are final and built with the object, so registration never needs a null check;
        // what happens to a listener added twice is up to ObservableList.
        annotationSelectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationSelectedListener(@NonNull AnnotationSpecialModeManager.AnnotationSelectedListener listener) {
        // A listener keeps receiving events until it is removed here from the same list that add
        // used.
        annotationSelectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationDeselectedListener(@NonNull AnnotationSpecialModeManager.AnnotationDeselectedListener listener) {
        annotationDeselectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationDeselectedListener(@NonNull AnnotationSpecialModeManager.AnnotationDeselectedListener listener) {
        annotationDeselectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationUpdatedListener(@NonNull AnnotationSpecialModeManager.AnnotationUpdatedListener listener) {
        annotationUpdatedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationUpdatedListener(@NonNull AnnotationSpecialModeManager.AnnotationUpdatedListener listener) {
        annotationUpdatedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeChangeListener listener) {
        creationModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeChangeListener listener) {
        creationModeListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeSettingsChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationEditingModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationEditingModeChangeListener listener) {
        editingModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationEditingModeChangeListener listener) {
        editingModeListeners.remove(listener);
    }

    @Override
    public final void onAnnotationSelectionChanged(@NonNull Annotation annotation, boolean isForced) {
        // This check runs before the loop, so it also runs when no listener is registered.
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        // Both the annotation and the isForced flag pass through unchanged to every listener.
        for (AnnotationSpecialModeManager.AnnotationSelectedListener annotationSelectedListener : annotationSelectedListeners) {
            annotationSelectedListener.onAnnotationSelected(annotation, isForced);
        }
    }

    @Override
    public final void onAnnotationStateChanged(@NonNull Annotation annotation, boolean isForced) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        // A state change is reported to this list as a deselection, with the same annotation and
        // isForced flag.
        for (AnnotationSpecialModeManager.AnnotationDeselectedListener annotationDeselectedListener : annotationDeselectedListeners) {
            annotationDeselectedListener.onAnnotationDeselected(annotation, isForced);
        }
    }

    @Override
    public final void onAnnotationUpdated(@NonNull Annotation annotation) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationUpdatedListener annotationUpdatedListener : annotationUpdatedListeners) {
            // Each updated listener is called through its onCreationModeSettingsChanged method
            // with the annotation itself, not a controller.
            annotationUpdatedListener.onCreationModeSettingsChanged(annotation);
        }
    }

    @Override
    public final void onAnnotationCreationStarted(@NonNull AnnotationCreationController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationCreationModeChangeListener creationModeListener : creationModeListeners) {
            // The same controller object goes to every listener, so changes one listener makes to
            // it are visible to the listeners after it.
            creationModeListener.onCreationModeEntered(controller);
        }
    }

    @Override
    public final void onAnnotationCreationStopped(@NonNull AnnotationCreationController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationCreationModeChangeListener creationModeListener : creationModeListeners) {
            creationModeListener.onCreationModeExited(controller);
        }
    }

    @Override
    public final void onAnnotationCreationChanged(@NonNull AnnotationCreationController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationCreationModeChangeListener creationModeListener : creationModeListeners) {
            creationModeListener.onCreationModeChanged(controller);
        }
    }

    @Override
    public final void onAnnotationCreationUpdated(@NonNull AnnotationCreationController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener creationModeListener : creationModeSettingsListeners) {
            // Only the settings listeners are told here; creation mode listeners hear nothing
            // about this update.
            creationModeListener.onCreationModeSettingsChanged(controller);
        }
    }

    @Override
    public final void onAnnotationEditingStarted(@NonNull AnnotationEditingController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationEditingModeChangeListener editingModeListener : editingModeListeners) {
            // The three editing events share one list, so a listener can't register for entry
            // alone.
            editingModeListener.onEditingModeEntered(controller);
        }
    }

    @Override
    public final void onAnnotationEditingStopped(@NonNull AnnotationEditingController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationEditingModeChangeListener editingModeListener : editingModeListeners) {
            editingModeListener.onEditingModeExited(controller);
        }
    }

    @Override
    public final void onAnnotationEditingChanged(@NonNull AnnotationEditingController controller) {
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        for (AnnotationSpecialModeManager.AnnotationEditingModeChangeListener editingModeListener : editingModeListeners) {
            editingModeListener.onEditingModeChanged(controller);
        }
    }

    @Override
    public final boolean shouldConsumeAnnotationTap(@NonNull ResizableAnnotationController controller, @NonNull Annotation annotation, boolean isTextView) {
        // Unlike the other event methods, this one returns an answer that the caller uses to
        // decide whether the tap is consumed.
        ThreadHelper.assertMainThread("Annotation listeners touched on non ui thread.");

        // Asks each selection listener in turn, and the first false ends the loop, so later
        // listeners are never asked. For example, with listeners A, B and C where B returns false,
        // A and B run, C is not called, and the result is false.
        for (AnnotationSpecialModeManager.AnnotationSelectedListener annotationSelectedListener : annotationSelectedListeners) {
            if (!annotationSelectedListener.onPrepareAnnotationSelection(controller, annotation, isTextView)) {
                return false;
            }
        }

        // Reached only when every listener returned true or none is registered, so an empty list
        // gives true.
        return true;
    }
}
