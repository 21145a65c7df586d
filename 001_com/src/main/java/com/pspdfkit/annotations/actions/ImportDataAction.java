package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Import field values action.
 *
 */
public final class ImportDataAction extends Action {
    /**
     * @param subActions - list of sub actions
     */
    public ImportDataAction(List<Action> subActions) {
        // Carries no data of its own beyond its sub-actions.
        super(subActions);
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.IMPORT_DATA;
    }

}
