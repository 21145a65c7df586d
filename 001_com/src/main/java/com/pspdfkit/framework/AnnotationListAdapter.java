/*
 * Turns a list of annotations that is already grouped by page into one flat list of rows for a
 * list view, and binds each row to an inflated layout. The constructor fills the rows through
 * rebuildItems, which adds a page header row each time the page index changes and then one row per
 * annotation. getView reuses recycled rows through a view holder kept in the view's tag. It then
 * shows either the annotation's icon, title and info line, or a page title for a header row. The
 * public color fields are read on every bind, so a change shows only on rows that are bound again.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.Annotation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements adapter for annotation list view that is used in Annotation list.
 */
public final class AnnotationListAdapter extends BaseAdapter {

    /**
     * Used for drawables, date and time formats, localized page titles, and the display names
     * computed in AnnotationListItem.
     */
    @NonNull private final Context context;
    @NonNull private final LayoutInflater inflater;
    /**
     * Header rows and annotation rows mixed together in display order, so an adapter position
     * indexes straight into this list.
     */
    @NonNull private List<AnnotationListItem> items;
    /**
     * Used for every title and as the icon tint when an annotation's color is transparent; it
     * stays 0 until a caller sets it.
     */
    public int defaultTextColor;
    public int infoTextColor;

    /**
     * Creates new annotation adapter for the given annotations.
     * @param context {@link Context} for resources, images, inflaters
     * @param annotations {@link Annotation} list to display, grouped by page.
     */
    public AnnotationListAdapter(@NonNull Context context, @NonNull List<Annotation> annotations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Twice the annotation count covers the largest case of one header per annotation; for
        // example, 3 annotations on 3 different pages give 6 rows.
        this.items = new ArrayList<>(annotations.size() * 2);
        rebuildItems(annotations);
    }

    private void rebuildItems(@NonNull List<Annotation> annotations) {
        items.clear();
        // Page indexes start at 0, so -1 makes the first annotation always open a header. Headers
        // are added only when the page differs from the previous annotation's page, so pages 0, 0,
        // 2 give header 0, annotation, annotation, header 2, annotation.
        int lastPageIndex = -1;
        for (Annotation annotation : annotations) {
            if (annotation.getPageIndex() != lastPageIndex) {
                lastPageIndex = annotation.getPageIndex();
                items.add(new AnnotationListItem(lastPageIndex));
            }
            items.add(new AnnotationListItem(annotation));
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Gets AnnotationListItem at position. Return null when position is not in valid range.
     * @param position item index
     */
    @Nullable
    public final AnnotationListItem getItemAt(int position) {
        // Positions outside the list, such as -1 or getCount(), return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is only the position, so ids do not follow an item across a rebuild.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View recyclableView, ViewGroup parent) {
        final AnnotationViewHolder viewHolder;
        final AnnotationListItem item;
        // A new row is inflated without a parent, which is why the lint warning is suppressed. Its
        // holder is stored as the tag so that recycled rows skip the findViewById lookups.
        if (recyclableView == null) {
            recyclableView = inflater.inflate(PspdfkitResourceIds.LayoutResources.pspdf__outline_pager_annotation_list_item, null);
            viewHolder = new AnnotationViewHolder(recyclableView);
            recyclableView.setTag(viewHolder);
        } else {
            viewHolder = (AnnotationViewHolder) recyclableView.getTag();
        }

        // Update the displayed information.
        item = items.get(position);
        // A null annotation marks a page header row.
        final Annotation annotation = item.annotation;

        // Update annotation information.
        if (annotation != null) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            Integer icon = AnnotationHelper.getAnnotationIcon(annotation);
            if (icon != null) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, icon);
                if (iconDrawable != null) {
                    @ColorInt int color = AnnotationHelper.getAnnotationColor(annotation);
                    // A transparent annotation color would make the icon invisible, so the default
                    // text color is used for the tint instead.
                    iconDrawable = ViewUtils.tintDrawable(iconDrawable, color == Color.TRANSPARENT ? defaultTextColor : color);
                    viewHolder.iconView.setImageDrawable(iconDrawable);
                }
            }
            // Show the calculated item title.
            viewHolder.titleView.setText(item.title);
            // Info text view combines annotation text, date and time.
            final String contents = annotation.getContents();
            final Date date = annotation.getModificationDate();
            String textDate = null;
            String textTime = null;
            // Without a modification date, both the date and time strings stay null and only the
            // contents can fill the info line.
            if (date != null) {
                textDate = DateFormat.getMediumDateFormat(context).format(date);
                textTime = DateFormat.getTimeFormat(context).format(date);
            }

            // The info line is hidden when contents, date and time are all empty, so a row with
            // none of them shows only its title.
            if (TextUtils.isEmpty(contents) && TextUtils.isEmpty(textDate) && TextUtils.isEmpty(textTime)) {
                viewHolder.infoView.setVisibility(View.GONE);
            } else {
                viewHolder.infoView.setVisibility(View.VISIBLE);
                viewHolder.infoView.setText(TextJoiner.join(", ", contents, textDate, textTime));
                viewHolder.infoView.setTextColor(infoTextColor);
            }
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.infoView.setVisibility(View.GONE);
            // Header rows show the page one-based, so pageIndex 0 is displayed as page 1. Icon and
            // info are hidden because a recycled view may have been an annotation row.
            viewHolder.titleView.setText(ResourceStrings.getFormattedLocalizedString(context,
                    PspdfkitResourceIds.StringResources.pspdf__annotation_list_page, viewHolder.titleView, item.pageIndex + 1));
        }

        // The title color is set for both kinds of row because the view may have been recycled
        // from either kind.
        viewHolder.titleView.setTextColor(defaultTextColor);

        return recyclableView;
    }

    /**
     * Represents an adapter item: either an annotation or a page header.
     */
    public final class AnnotationListItem {

        /**
         * The page the row belongs to; it is taken from the annotation for annotation rows.
         */
        @IntRange(from = 0)
        public final int pageIndex;

        @Nullable
        public final Annotation annotation;

        @Nullable
        public final String title;

        /**
         * The display name is computed once here, while the list is built, rather than on every
         * bind.
         */
        public AnnotationListItem(@NonNull Annotation annotation) {
            this.pageIndex = annotation.getPageIndex();
            this.annotation = annotation;
            this.title = AnnotationHelper.getAnnotationDisplayName(context, annotation);
        }

        /**
         * A header row has no annotation and no title; getView builds its title from pageIndex.
         */
        public AnnotationListItem(int pageIndex) {
            this.pageIndex = pageIndex;
            this.annotation = null;
            this.title = null;
        }
    }

    /**
     * Annotation view holder class, this simplifies access for UI elements instead of calling `findViewById` all the time.
     */
    static final class AnnotationViewHolder {
        @NonNull ImageView iconView;
        @NonNull TextView titleView;
        @NonNull TextView infoView;

        /**
         * The views are looked up once for each inflated row and then reused every time the row is
         * recycled.
         */
        public AnnotationViewHolder(@NonNull View itemView) {
            iconView = (ImageView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__annotation_list_item_icon);
            titleView = (TextView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__annotation_list_item_title);
            infoView = (TextView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__annotation_list_item_info);
        }
    }
}
