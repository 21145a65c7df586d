/*
 * Resolves PDF actions of type NAMED by mapping the named action to a call on the DocumentUiHost:
 * print, save-as, or showing the search or outline view. executeAction returns true only when one
 * of these was handled, so callers can tell handled actions from ones to pass on elsewhere.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.document.ActionResolver;
import com.pspdfkit.ui.DocumentUiHost;
import com.pspdfkit.ui.views.ViewType;

/**
 * Dispatcher used for handling built-in PDF NamedActions.
 */
public final class NamedActionDispatcher implements ActionResolver {

    @NonNull private final DocumentUiHost uiHost;

    public NamedActionDispatcher(@NonNull DocumentUiHost uiHost) {
        this.uiHost = uiHost;
    }

    @Override
    public final boolean executeAction(@NonNull Action action) {
        switch (action.getType()) {
            case NAMED:
                NamedAction namedAction = (NamedAction)action;
                return handleNamedAction(namedAction.getNamedActionType());
            default:
                return false;
        }
    }

    private boolean handleNamedAction(NamedAction.NamedActionType namedAction) {
        switch (namedAction) {
            case PRINT:
                uiHost.print();
                break;
            case SAVEAS:
                uiHost.saveAs();
                break;
            case SEARCH:
            // SEARCH and FIND both open the same search view.
            case FIND:
                uiHost.getViewCoordinator().showView(ViewType.VIEW_SEARCH);
                break;
            case OUTLINE:
                uiHost.getViewCoordinator().showView(ViewType.VIEW_OUTLINE);
                break;
            // Any other named action is reported as unhandled.
            default:
                return false;
        }

        return true;
    }
}
