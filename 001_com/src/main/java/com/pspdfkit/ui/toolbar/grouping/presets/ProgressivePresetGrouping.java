package com.pspdfkit.ui.toolbar.grouping.presets;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Grouping preset that does progressive grouping based on the number of items that can be displayed.
 */
public class ProgressivePresetGrouping extends BaseGroupingPreset {

    public ProgressivePresetGrouping(@NonNull Context context) {
        super(context);
    }

    /**
     * The basic logic will return a default set of grouped and not grouped items based on the number of items that are visible.
     *
     * @param numberOfItems The number of items that can be displayed.
     * @param maxItems Bound below which the ten item preset is still used.
     *
     * @return List of items that should be displayed for the desired {@code numberOfItems}.
     */
    @Override
    public List<PresetItem> getPresetItems(@IntRange(from = 4) int numberOfItems, int maxItems) {
        final List<PresetItem> presetItems;

        if (numberOfItems == 4) {
            presetItems = PresetItemLists.presetFourItems;
        } else if (numberOfItems == 5) {
            presetItems = PresetItemLists.presetFiveItems;
        } else if (numberOfItems >= 6 && numberOfItems < 8) {
            presetItems = PresetItemLists.presetSixItems;
        } else if (numberOfItems >= 8 && numberOfItems < 10) {
            presetItems = PresetItemLists.presetEightItems;
        } else if (numberOfItems >= 10 && numberOfItems < maxItems) {
            presetItems = PresetItemLists.presetTenItems;
        } else {
            presetItems = PresetItemLists.presetAllItems;
        }

        // The shared static list is returned, not a copy, so changes made by callers affect every
        // later call.
        return presetItems;
    }
}
