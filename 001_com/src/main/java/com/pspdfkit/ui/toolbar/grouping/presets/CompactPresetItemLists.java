package com.pspdfkit.ui.toolbar.grouping.presets;

import java.util.List;

/**
 * The item lists of {@link CompactPresetGrouping}: the four, five and six item groupings, then every
 * item on its own. There is no intermediate step between six items and all items.
 */
public class CompactPresetItemLists {

    /**
     * These are the same list objects as in PresetItemLists, not copies, so a change made through
     * either class shows in both.
     */
    public static final List<PresetItem> presetFourItems = PresetItemLists.presetFourItems;
    public static final List<PresetItem> presetFiveItems = PresetItemLists.presetFiveItems;
    public static final List<PresetItem> presetSixItems = PresetItemLists.presetSixItems;
    public static final List<PresetItem> presetAllItems = PresetItemLists.presetAllItems;
}
