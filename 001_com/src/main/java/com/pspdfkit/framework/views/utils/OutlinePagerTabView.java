/*
 * Shows a row of equal-width text tabs for an outline ViewPager, with an indicator strip that
 * follows the pager's scrolling. The constructor inflates the layout and finds the button bar and
 * the indicator. setViewPager then clears the old tabs and makes the indicator listen for page
 * changes. It adds one button per adapter page, and clicking a button moves the pager to that
 * page. Only a pager whose adapter is an OutlinePagerAdapter gets tabs.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.PdfOutlineView;

import java.util.Locale;

public class OutlinePagerTabView extends FrameLayout {

    private LinearLayout tabButtonsBar;

    private ViewPagerTabIndicator tabIndicator;

    public OutlinePagerTabView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final View view = inflate(getContext(), PspdfkitResourceIds.LayoutResources.pspdf__view_pager_tab_view, this);

        tabButtonsBar = (LinearLayout) view.findViewById(PspdfkitResourceIds.IdResources.pspdf__view_pager_tab_buttons_bar);
        tabIndicator = (ViewPagerTabIndicator) view.findViewById(PspdfkitResourceIds.IdResources.pspdf__view_pager_tab_indicator);
    }

    public final void setViewPager(@NonNull final ViewPager viewPager) {
        // Old buttons are removed first, so calling this again rebuilds the tabs instead of adding
        // a second set. With a non-outline adapter the bar stays empty.
        tabButtonsBar.removeAllViews();
        if (!(viewPager.getAdapter() instanceof PdfOutlineView.OutlinePagerAdapter)) {
            return;
        }
        final PdfOutlineView.OutlinePagerAdapter outlineAdapter = (PdfOutlineView.OutlinePagerAdapter) viewPager.getAdapter();
        if (outlineAdapter == null) {
            return;
        }
        // The indicator reads this pager's adapter count to work out its width, so the pager is
        // set before the indicator is invalidated.
        tabIndicator.viewPager = viewPager;
        viewPager.addOnPageChangeListener(tabIndicator);
        tabIndicator.invalidate();

        final int padding = ViewUtils.dpToPx(getContext(), 4);

        for (int i = 0, count = outlineAdapter.getCount(); i < count; i++) {
            // The loop counter is copied into a final local because the anonymous click listener
            // can only capture final variables.
            final int pageIndex = i;
            final Button tabButton = new Button(getContext());
            // A width of 0 with weight 1 shares the bar equally, so three pages each take a third
            // of it.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabButton.setPadding(padding, padding, padding, padding);
            tabButton.setText(outlineAdapter.getPageTitle(i).toString().toUpperCase(Locale.getDefault()));
            // The button id is the adapter's tab id for that page instead of a generated one.
            tabButton.setId(outlineAdapter.getTabId(i));
            tabButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

            tabButton.setTextColor(ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__color_gray_dark));
            tabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tabButton.setEllipsize(TextUtils.TruncateAt.END);
            tabButton.setMaxLines(1);
            tabButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(final View v) {
                    viewPager.setCurrentItem(pageIndex);
                }
            });
            tabButtonsBar.addView(tabButton, layoutParams);
        }
    }

    public void setTabIndicatorColor(@ColorInt int indicatorColor) {
        tabIndicator.setIndicatorColor(indicatorColor);
    }
}
