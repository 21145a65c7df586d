package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;

import java.util.List;

/**
 * A labelled row of text choices of which one is selected; the pickers of options build on it.
 * A tap on a choice selects it and calls {@link #onOptionPicked(int)}.
 */
abstract class OptionsRow extends LinearLayout {

    @NonNull private final TextView[] optionViews;

    OptionsRow(@NonNull Context context, @NonNull String label, @NonNull List<String> optionLabels, int selectedIndex) {
        super(context);
        setOrientation(VERTICAL);
        final int padding = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);
        setPadding(padding * 2, padding, padding * 2, padding);

        final TextView labelView = new TextView(context);
        labelView.setText(label);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Scrolls sideways so that many options keep their width instead of being squeezed.
        final HorizontalScrollView scroller = new HorizontalScrollView(context);
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scroller.addView(row);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final int height = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_item_height);
        optionViews = new TextView[optionLabels.size()];
        for (int i = 0; i < optionViews.length; i++) {
            // Fixed copy of i for the click listener below.
            final int index = i;
            final TextView option = new TextView(context);
            option.setText(optionLabels.get(i));
            option.setGravity(Gravity.CENTER);
            option.setPadding(padding, 0, padding, 0);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the subclass hears of the pick.
                    select(index);
                    onOptionPicked(index);
                }
            });
            // Each option is the inspector's item height tall and as wide as its text.
            row.addView(option, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            optionViews[i] = option;
        }
        // An index outside the options, such as -1, leaves none selected.
        select(selectedIndex);
    }

    private void select(int index) {
        for (int i = 0; i < optionViews.length; i++) {
            // Exactly one option, or none, carries the selected state and the tint; 0 clears the
            // tint of the rest.
            optionViews[i].setSelected(i == index);
            optionViews[i].setBackgroundColor(i == index ? 0x332196F3 : 0);
        }
    }

    /**
     * The user picked the choice at this index.
     */
    abstract void onOptionPicked(int index);
}
