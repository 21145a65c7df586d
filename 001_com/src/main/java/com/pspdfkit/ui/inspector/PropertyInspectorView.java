package com.pspdfkit.ui.inspector;

/**
 * An inspector entry that is a view of its own (a picker of one property).
 */
public interface PropertyInspectorView extends InspectorItem {
}
