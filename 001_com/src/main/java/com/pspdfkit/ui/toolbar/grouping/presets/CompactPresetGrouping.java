package com.pspdfkit.ui.toolbar.grouping.presets;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Grouping preset that picks compact item lists based on the number of items that can be displayed.
 * <p>
 * If you want a more progressive grouping refer to {@link ProgressivePresetGrouping}
 */
public class CompactPresetGrouping extends BaseGroupingPreset {

    public CompactPresetGrouping(@NonNull Context context) {
        super(context);
    }

    @Override
    public List<PresetItem> getPresetItems(@IntRange(from = 4) int numberOfItems, int maxItems) {
        if (numberOfItems < 4) {
            // Below 4 the result is an empty new list. The argument only sets its initial
            // capacity.
            return new ArrayList<>(numberOfItems);
        }

        final List<PresetItem> presetItems;

        if (numberOfItems == 4) {
            presetItems = CompactPresetItemLists.presetFourItems;
        } else if (numberOfItems == 5) {
            presetItems = CompactPresetItemLists.presetFiveItems;
        } else if (numberOfItems >= 6 && numberOfItems < maxItems) {
            presetItems = CompactPresetItemLists.presetSixItems;
        } else {
            presetItems = CompactPresetItemLists.presetAllItems;
        }

        // The shared static list from CompactPresetItemLists is returned, not a copy.
        return presetItems;
    }
}
