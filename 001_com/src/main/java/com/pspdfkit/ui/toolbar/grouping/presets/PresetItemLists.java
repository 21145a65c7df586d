/*
 * Builds six fixed toolbar layouts once, when the class is first loaded, as lists of PresetItem
 * entries keyed by generated resource ids from the statically imported R.id. Each entry is either
 * a single id or a group id with an array of child ids. Every list covers the same seventeen leaf
 * ids. Larger lists split groups into standalone entries. ProgressivePresetGrouping reads these
 * fields directly, choosing one by the number of slots. For example, 9 slots gives the eight-entry
 * list, and 10 up to maxItems minus one gives the ten-entry list. The fields are final, but the
 * lists themselves are ordinary ArrayLists shared by every caller, so any change made through one
 * reference is seen everywhere.
 */
package com.pspdfkit.ui.toolbar.grouping.presets;

import static com.pspdfkit.R.id.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used to store lists of pre-made lists.
 */
public class PresetItemLists {

    /**
     * Tightest layout, with three groups plus the picker. Because this list has no writing group,
     * the multimedia group here also carries note, freetext and signature, giving 4 + 6 + 6 + 1 =
     * 17 leaf ids.
     */
    public static final List<PresetItem> presetFourItems;
    /**
     * Adds a writing group that takes note, freetext and signature out of multimedia, so
     * multimedia shrinks to image, stamp and camera while the total stays at 17 leaves.
     */
    public static final List<PresetItem> presetFiveItems;
    /**
     * Compared with the five-entry list, note leaves the writing group and becomes its own entry,
     * leaving writing with freetext and signature only.
     */
    public static final List<PresetItem> presetSixItems;
    /**
     * Ink and image become standalone entries. Drawing keeps the other five shapes and multimedia
     * keeps stamp and camera: 4 + 2 + 1 + 1 + 5 + 1 + 2 + 1 = 17.
     */
    public static final List<PresetItem> presetEightItems;
    /**
     * Writing and multimedia are dissolved into single entries, so only the markup and drawing
     * groups remain. Ink stays outside drawing, as in the eight-entry list.
     */
    public static final List<PresetItem> presetTenItems;
    /**
     * Flat layout with no group entries at all: one entry per leaf id, seventeen in total, in the
     * same order the groups use elsewhere.
     */
    public static final List<PresetItem> presetAllItems;

    static {
        // The capacity argument only presizes the ArrayList. Here it matches the number of entries
        // added below, but it does not limit the size or make the list fixed.
        presetFourItems = new ArrayList<>(4);
        // The markup group has the same four children in every grouped list. Only the flat list
        // breaks it apart.
        presetFourItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_markup, new int[] { pspdf__annotation_creation_toolbar_item_highlight, pspdf__annotation_creation_toolbar_item_squiggly,
                                                                                                       pspdf__annotation_creation_toolbar_item_strikeout, pspdf__annotation_creation_toolbar_item_underline }));
        // Drawing holds ink in this list and in the five- and six-entry lists. From eight entries
        // upward, ink is added separately and removed from this group.
        presetFourItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_drawing, new int[] { pspdf__annotation_creation_toolbar_item_ink, pspdf__annotation_creation_toolbar_item_line,
                                                                                                         pspdf__annotation_creation_toolbar_item_square, pspdf__annotation_creation_toolbar_item_circle,
                                                                                                         pspdf__annotation_creation_toolbar_item_polygon, pspdf__annotation_creation_toolbar_item_polyline }));
        presetFourItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_multimedia, new int[] { pspdf__annotation_creation_toolbar_item_note, pspdf__annotation_creation_toolbar_item_freetext,
                                                                                                            pspdf__annotation_creation_toolbar_item_signature, pspdf__annotation_creation_toolbar_item_image,
                                                                                                            pspdf__annotation_creation_toolbar_item_stamp,
                                                                                                            pspdf__annotation_creation_toolbar_item_camera }));
        // The picker is added without a child array and is the last entry in every list. Code that
        // counts entries per layout relies on it taking one slot.
        presetFourItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));

        presetFiveItems = new ArrayList<>(5);
        presetFiveItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_markup, new int[] { pspdf__annotation_creation_toolbar_item_highlight, pspdf__annotation_creation_toolbar_item_squiggly,
                                                                                                       pspdf__annotation_creation_toolbar_item_strikeout, pspdf__annotation_creation_toolbar_item_underline }));
        // Note, freetext and signature move here from multimedia, which is what lets the
        // five-entry list keep all 17 leaves with one extra slot.
        presetFiveItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_writing, new int[] { pspdf__annotation_creation_toolbar_item_note, pspdf__annotation_creation_toolbar_item_freetext,
                                                                                                         pspdf__annotation_creation_toolbar_item_signature }));
        presetFiveItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_drawing, new int[] { pspdf__annotation_creation_toolbar_item_ink, pspdf__annotation_creation_toolbar_item_line,
                                                                                                         pspdf__annotation_creation_toolbar_item_square, pspdf__annotation_creation_toolbar_item_circle,
                                                                                                         pspdf__annotation_creation_toolbar_item_polygon, pspdf__annotation_creation_toolbar_item_polyline }));
        // The multimedia group id is reused across lists with different children, so the same
        // group id does not imply the same contents.
        presetFiveItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_multimedia, new int[] { pspdf__annotation_creation_toolbar_item_image, pspdf__annotation_creation_toolbar_item_stamp,
                                                                                                            pspdf__annotation_creation_toolbar_item_camera }));
        presetFiveItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));

        presetSixItems = new ArrayList<>(6);
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_markup, new int[] { pspdf__annotation_creation_toolbar_item_highlight, pspdf__annotation_creation_toolbar_item_squiggly,
                                                                                                      pspdf__annotation_creation_toolbar_item_strikeout, pspdf__annotation_creation_toolbar_item_underline }));
        // Note is no longer a child here; it is added on its own on the next line.
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_writing, new int[] { pspdf__annotation_creation_toolbar_item_freetext, pspdf__annotation_creation_toolbar_item_signature }));
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_note));
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_drawing, new int[] { pspdf__annotation_creation_toolbar_item_ink, pspdf__annotation_creation_toolbar_item_line,
                                                                                                        pspdf__annotation_creation_toolbar_item_square, pspdf__annotation_creation_toolbar_item_circle,
                                                                                                        pspdf__annotation_creation_toolbar_item_polygon, pspdf__annotation_creation_toolbar_item_polyline }));
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_multimedia, new int[] { pspdf__annotation_creation_toolbar_item_image, pspdf__annotation_creation_toolbar_item_stamp,
                                                                                                           pspdf__annotation_creation_toolbar_item_camera }));
        presetSixItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));

        presetEightItems = new ArrayList<>(8);
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_markup,
                                             new int[] { pspdf__annotation_creation_toolbar_item_highlight, pspdf__annotation_creation_toolbar_item_squiggly, pspdf__annotation_creation_toolbar_item_strikeout,
                                                         pspdf__annotation_creation_toolbar_item_underline }));
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_writing,
                                             new int[] { pspdf__annotation_creation_toolbar_item_freetext, pspdf__annotation_creation_toolbar_item_signature }));
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_note));
        // Ink is standalone from this list on, so the drawing group below starts at line rather
        // than ink.
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_ink));
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_drawing,
                                             new int[] { pspdf__annotation_creation_toolbar_item_line, pspdf__annotation_creation_toolbar_item_square, pspdf__annotation_creation_toolbar_item_circle,
                                                         pspdf__annotation_creation_toolbar_item_polygon, pspdf__annotation_creation_toolbar_item_polyline }));
        // Image leaves the multimedia group, which keeps only stamp and camera in this list.
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_image));
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_multimedia,
                                             new int[] { pspdf__annotation_creation_toolbar_item_stamp, pspdf__annotation_creation_toolbar_item_camera }));
        presetEightItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));

        presetTenItems = new ArrayList<>(10);
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_markup,
                                           new int[] { pspdf__annotation_creation_toolbar_item_highlight, pspdf__annotation_creation_toolbar_item_squiggly, pspdf__annotation_creation_toolbar_item_strikeout,
                                                       pspdf__annotation_creation_toolbar_item_underline }));
        // Note, freetext and signature each take their own slot, replacing the writing group used
        // in the smaller lists.
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_note));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_freetext));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_signature));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_ink));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_drawing,
                                           new int[] { pspdf__annotation_creation_toolbar_item_line, pspdf__annotation_creation_toolbar_item_square, pspdf__annotation_creation_toolbar_item_circle,
                                                       pspdf__annotation_creation_toolbar_item_polygon, pspdf__annotation_creation_toolbar_item_polyline }));
        // Image, stamp and camera are each added as single entries, so no multimedia group appears
        // in this list.
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_image));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_stamp));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_camera));
        presetTenItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));

        // The 20 passed here is only the starting capacity; seventeen entries are added, so the
        // list's size is 17.
        presetAllItems = new ArrayList<>(20);
        // The first four entries match the children of the markup group, keeping the flat order
        // aligned with the grouped lists.
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_highlight));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_squiggly));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_strikeout));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_underline));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_note));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_freetext));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_signature));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_ink));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_line));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_square));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_circle));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_polygon));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_polyline));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_image));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_stamp));
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_camera));
        // As in every other list, the picker is last, after the sixteen other leaf ids.
        presetAllItems.add(new PresetItem(pspdf__annotation_creation_toolbar_item_picker));
    }
}
