package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.framework.SheetContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel with a title over a scrolling list of inspector items (pickers of annotation
 * properties). The back key cancels it.
 */
public class PropertyInspector extends LinearLayout implements SheetContent {

    /**
     * Keys of the Bundle built in onSaveInstanceState. onRestoreInstanceState must read the same
     * keys.
     */
    private static final String SUPER_STATE_KEY = "superState";
    private static final String SCROLL_Y_KEY = "scrollY";

    /**
     * Hears the inspector being cancelled by the user.
     */
    public interface CancelListener {
        void onCancel(@NonNull PropertyInspector inspector);
    }

    /**
     * Decorates the items of an inspector: reserves room around each item and draws over the
     * item list (in the list's coordinates).
     */
    public abstract static class ItemDecoration {
        /**
         * Sets the room to leave around the given item; none by default.
         */
        public void getItemOffsets(@NonNull Rect outRect, @NonNull PropertyInspectorView view, @NonNull PropertyInspector parent) {
            outRect.set(0, 0, 0, 0);
        }

        /**
         * Draws the decoration over the items; nothing by default.
         */
        public void onDraw(@NonNull Canvas canvas, @NonNull PropertyInspector parent) {
        }
    }

    @NonNull private final TextView titleView;
    @NonNull private final ScrollView scrollView;
    @NonNull private final LinearLayout itemContainer;
    @NonNull private final List<InspectorItem> items = new ArrayList<>();
    @Nullable private CancelListener cancelListener;
    private boolean cancelOnTouchOutside;
    @Nullable private ItemDecoration divider;

    public PropertyInspector(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The panel must be able to hold focus in touch mode, so that the back key reaches
        // dispatchKeyEvent.
        setFocusableInTouchMode(true);
        // A clickable view consumes the touches it receives, so taps on empty parts of the panel
        // do not fall through to views below.
        setClickable(true);
        setBackgroundColor(0xFFFFFFFF);
        final int padding = getResources().getDimensionPixelSize(DimenResources.pspdf__inspector_padding);

        titleView = new TextView(context);
        titleView.setPadding(padding * 2, padding, padding * 2, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The title is hidden until setTitle is called; reset() hides it again.
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(context);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        scrollView.addView(itemContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the given string resource as the title.
     */
    public void setTitle(@StringRes int title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Replaces the items of the inspector with the given ones, in their order.
     *
     * @param animate Whether the change is animated (the panel lays the new items out at once).
     */
    public void setItems(@NonNull List<? extends InspectorItem> newItems, boolean animate) {
        clear();
        for (InspectorItem item : newItems) {
            items.add(item);
            final View view = item.getView();
            // addView throws if the view still has a parent, so an item view reused from another
            // inspector is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Decoration offsets become margins only here, and only for PropertyInspectorView
            // items. A divider set later changes no margins until setItems runs again.
            if (divider != null && item instanceof PropertyInspectorView) {
                final Rect offsets = new Rect();
                divider.getItemOffsets(offsets, (PropertyInspectorView) item, this);
                params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
            }
            itemContainer.addView(view, params);
        }
    }

    /**
     * Sets the decoration of the items (applied to the items set after this call).
     */
    public void setDivider(@Nullable ItemDecoration divider) {
        this.divider = divider;
        invalidate();
    }

    public int getInspectorViewCount() {
        return items.size();
    }

    /**
     * @return The item at the index, or <code>null</code> if it is no {@link PropertyInspectorView}.
     */
    @Nullable
    public PropertyInspectorView getInspectorView(int index) {
        final InspectorItem item = items.get(index);
        // Items that are only InspectorItems give null here. An index outside 0 to
        // getInspectorViewCount() - 1 makes List.get throw.
        return item instanceof PropertyInspectorView ? (PropertyInspectorView) item : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null) {
            // The clip keeps the decoration inside the scroll view, off the title. The translation
            // moves the origin to the top of the scrolled item list. Example: scroll view top 48
            // and scrollY 100 put the origin at y = -52.
            final int saved = canvas.save();
            canvas.clipRect(scrollView.getLeft(), scrollView.getTop(), scrollView.getRight(), scrollView.getBottom());
            canvas.translate(scrollView.getLeft(), scrollView.getTop() - scrollView.getScrollY());
            divider.onDraw(canvas, this);
            // Undoes both the clip and the translation before anything else is drawn.
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Removes all items.
     */
    public void clear() {
        items.clear();
        // Removes the item views along with the items, so the list and the container stay in step.
        itemContainer.removeAllViews();
    }

    /**
     * Brings the inspector back to its empty state: no items, no title, scrolled to the top.
     */
    public void reset() {
        clear();
        titleView.setText(null);
        titleView.setVisibility(GONE);
        scrollView.scrollTo(0, 0);
    }

    public void setCancelListener(@Nullable CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Sets whether a touch outside of the inspector cancels it.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public boolean isCancelOnTouchOutsideEnabled() {
        return cancelOnTouchOutside;
    }

    /**
     * Keeps the content of the inspector this many pixels above its bottom edge.
     *
     * @param compactMode Whether the layout is compact (the inset is applied the same way).
     */
    public void setBottomInset(int bottomInset, boolean compactMode) {
        // Only the bottom padding is replaced; the other sides stay. A negative inset becomes 0,
        // e.g. -20 gives no inset.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(0, bottomInset));
    }

    /**
     * @return The height of the title and all items at the current width (the sheet grows no taller).
     */
    @Override
    public int getSuggestedHeight() {
        // Before the first layout the width is 0, so the screen width stands in for it.
        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An unspecified height lets the panel measure its full content height, e.g. title plus
        // every item, with no scrolling.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    @Override
    public int getMaximumHeight() {
        // The maximum equals the content height, so the sheet never grows taller than its content.
        return getSuggestedHeight();
    }

    @Override
    public boolean isFullHeight() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up cancels, so one press of back fires once even though both down and up
        // arrive. Without a listener, the key goes through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelListener != null) {
            cancelListener.onCancel(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped in a Bundle together with the scroll offset.
        final Bundle state = new Bundle();
        state.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        state.putInt(SCROLL_Y_KEY, scrollView.getScrollY());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not the Bundle built above goes to the superclass unchanged.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_KEY));
            final int scrollY = bundle.getInt(SCROLL_Y_KEY);
            // The scroll is deferred with post(). Applied before the restored items are laid out,
            // it could be clamped to the content's smaller height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
