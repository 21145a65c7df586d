/*
 * Hosts the signature picker: a list of saved signatures and a drawing area for a new one,
 * switched by the add button and by Back. setItems fills the shared adapter, and its data observer
 * toggles the empty message. Selection changes from the adapter decide which floating button
 * shows. Drawn or tapped signatures go out through SignatureLayoutListener. The addMode and myMode
 * flags decide what Back does, and they survive recreation through SavedState together with the
 * adapter's lists.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.PspdfkitResourceIds.DrawableResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;
import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.PspdfkitResourceIds.StyleResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;
import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignatureSourceType;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * This allows selection and drawing of new signatures.
 */
@SuppressLint("ViewConstructor")
public final class SignatureLayoutView extends RelativeLayout implements SignatureView.OnSignatureAcceptListener, SignatureListAdapter.ListAdapterListener {

    /**
     * Theme-derived colours and icons for the layout, resolved once per init from the
     * pspdf__SignatureLayout styleable; each attribute falls back to a bundled resource when the
     * theme does not set it.
     */
    static final class Style {

        private static final int[] styleAttrs = StyleableResources.pspdf__SignatureLayout;
        private static final int defStyleAttr = AttrResources.pspdf__signatureLayoutStyle;
        private static final int defStyleRes = StyleResources.pspdf__SignatureLayout;

        @ColorInt private final int backgroundColor;

        @DrawableRes private final int addIconRes;
        @ColorInt private final int addIconColor;
        @ColorInt private final int addIconBackgroundColor;

        @DrawableRes private final int deleteIconRes;
        @ColorInt private final int deleteIconColor;
        @ColorInt private final int deleteIconBackgroundColor;

        public Style(@NonNull Context themeContext) {
            // Passing null attributes means values come only from the theme default style
            // attribute or, failing that, defStyleRes.
            TypedArray a = themeContext.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, defStyleRes);
            this.backgroundColor = a.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__backgroundColor, ContextCompat.getColor(themeContext, ColorResources.pspdf__color_white));

            this.addIconRes = a.getResourceId(StyleableResources.pspdf__SignatureLayout_pspdf__addSignatureIcon, DrawableResources.pspdf__ic_add);
            this.addIconColor = a.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__addSignatureIconColor, ContextCompat.getColor(themeContext, ColorResources.pspdf__color_white));
            this.addIconBackgroundColor = a.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__addSignatureIconBackgroundColor, ContextCompat.getColor(themeContext, ColorResources.pspdf__color));

            this.deleteIconRes = a.getResourceId(StyleableResources.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIcon, DrawableResources.pspdf__ic_delete);
            this.deleteIconColor = a.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconColor, ContextCompat.getColor(themeContext, ColorResources.pspdf__color_white));
            this.deleteIconBackgroundColor = a.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__deleteSelectedSignaturesIconBackgroundColor, ContextCompat.getColor(themeContext, ColorResources.pspdf__color_red_light));

            // The TypedArray must be recycled after the last read; every value above has already
            // been copied into a final field.
            a.recycle();
        }
    }

    /**
     * A listener which gets notified when new signatures are added / removed.
     */
    public interface SignatureLayoutListener {
        void onSignatureTapped(@NonNull Signature signature);

        void onSignatureChosen(@NonNull Signature signature);

        void onSignaturesChanged(@NonNull List<Signature> signatures);

        void onCancelled();
    }

    /**
     * Fixed at construction; init derives both the starting screen and myMode from it each time it
     * runs.
     */
    @NonNull private final SignatureSourceType.SignatureSource mode;
    /**
     * Package-visible and nullable; every callback site checks for null, so events are dropped
     * until setListener is called.
     */
    @Nullable SignatureLayoutListener listener;

    private final SignatureListAdapter adapter = new SignatureListAdapter();

    private FloatingActionButton addButton;
    private FloatingActionButton deleteButton;

    SignatureView addSignatureView;
    private ActionMenuHeaderView titleView;
    private View listContainer;

    private boolean fullscreen = false;

    @ColorInt private int backgroundColor;
    /**
     * Corner radius of the dialog style, used as the rounded-background inset in setFullscreen.
     */
    private int insetTop;

    /**
     * True while the drawing view is showing instead of the list; read by updateFabVisibility and
     * handleBackPressed.
     */
    private boolean addMode = false;
    /**
     * Becomes true after the first setItems or after a restore, so only the very first item list
     * can force the add view.
     */
    private boolean hasItems = false;

    private ClickHandler clickHandler = new ClickHandler();

    /**
     * When false, Back from the add view cancels via the listener instead of returning to the
     * list; cleared for one-time signatures and when the first item list is empty.
     */
    private boolean myMode = true;

    public SignatureLayoutView(Context context, @NonNull SignatureSourceType.SignatureSource mode) {
        // Wrapping the context with the resolved signature layout style means getContext(), and
        // therefore Style and every child built in init, see that theme.
        super(new ContextThemeWrapper(context, ThemeHelper.getAttrStyleResource(context, Style.defStyleAttr, Style.defStyleRes)));
        this.mode = mode;
        init(getContext());
    }

    public final void setListener(@NonNull SignatureLayoutListener listener) {
        this.listener = listener;
    }

    public final void setItems(@NonNull List<Signature> items) {
        // Items always reach the adapter; the check below only changes the starting screen.
        this.adapter.setSignatures(items);

        // Only on the first call, and only for an empty list: with nothing to pick, the view jumps
        // straight to drawing without animation and Back will cancel instead of showing an empty
        // list.
        if (!hasItems && items.isEmpty()) {
            myMode = false;
            showAddSignatureView(false);
        }
        hasItems = true;
    }

    /**
     * Fills the entire layout with necessary views.
     */
    private void init(Context context) {
        // init runs from both the constructor and onRestoreInstanceState, so existing children are
        // dropped first to avoid building the layout twice.
        removeAllViews();

        ModalDialogStyle dialogStyle = new ModalDialogStyle(context);
        Style style = new Style(context);

        // One-time signatures always start on the drawing view; otherwise the current addMode,
        // possibly restored, decides.
        boolean addModeTemp = addMode || mode == SignatureSourceType.SignatureSource.ONE_TIME_SIGNATURE;

        // Reset from the mode each time, which is why onRestoreInstanceState reassigns myMode
        // after calling init.
        myMode = mode == SignatureSourceType.SignatureSource.MY_SIGNATURE;

        this.backgroundColor = style.backgroundColor;
        this.insetTop = dialogStyle.getCornerRadius();

        this.setBackgroundColor(backgroundColor);

        // The layout receives the adapter's selection callbacks (onSignatureSelected /
        // onSignatureDeselected).
        this.adapter.listener = this;

        titleView = new ActionMenuHeaderView(context, dialogStyle);
        titleView.setId(IdResources.pspdf__signature_layout_title_view);
        titleView.setTitle(addModeTemp ? StringResources.pspdf__add_signature : StringResources.pspdf__signatures);
        titleView.setBackButtonOnClickListener(clickHandler);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The list container and the drawing view share these parameters, so both fill the area
        // under the title and are toggled by visibility.
        LayoutParams viewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewLayoutParams.addRule(BELOW, titleView.getId());

        listContainer = LayoutInflater.from(getContext()).inflate(LayoutResources.pspdf__recycler_view_with_empty_message, this, false);
        listContainer.setLayoutParams(viewLayoutParams);
        listContainer.setVisibility(addModeTemp ? GONE : VISIBLE);
        addView(listContainer);

        final TextView emptyText = listContainer.findViewById(IdResources.pspdf__empty_text);
        // Initial visibility comes from the current item count; later changes are handled by the
        // observer below.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
        emptyText.setText(StringResources.pspdf__no_signatures);

        final RecyclerView recyclerView = listContainer.findViewById(IdResources.pspdf__recycler_view);
        // The inflated RecyclerView gets its own signature-list id after lookup, replacing the
        // generic one from the layout.
        recyclerView.setId(IdResources.pspdf__signature_items_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        recyclerView.setVisibility(adapter.getItemCount() == 0 ? GONE : VISIBLE);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(GONE);
                    emptyText.setVisibility(VISIBLE);
                } else {
                    recyclerView.setVisibility(VISIBLE);
                    emptyText.setVisibility(GONE);
                }
            }

            // Removals are routed to onChanged so deleting the last selected signatures also
            // brings back the empty message.
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });

        // The drawing view reports back through onSignatureAccepted and onSignatureSaved below.
        addSignatureView = new SignatureView(context, this);
        addSignatureView.setId(IdResources.pspdf__signature_layout_add_new_signature);
        addSignatureView.setLayoutParams(viewLayoutParams);
        addSignatureView.setVisibility(addModeTemp ? VISIBLE : GONE);
        addView(addSignatureView);

        // Taking focus lets dispatchKeyEvent receive the Back key.
        setFocusableInTouchMode(true);
        requestFocus();

        // 56 dp is the size given to both buttons; with the 16 dp margins they sit in the
        // bottom-right corner.
        int fabSize = ViewUtils.dpToPx(context, 56);
        final RelativeLayout.LayoutParams floatingActionButtonLayoutParams = new RelativeLayout.LayoutParams(fabSize, fabSize);
        floatingActionButtonLayoutParams.alignWithParent = true;
        floatingActionButtonLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        floatingActionButtonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        floatingActionButtonLayoutParams.rightMargin = ViewUtils.dpToPx(context, 16);
        floatingActionButtonLayoutParams.bottomMargin = ViewUtils.dpToPx(context, 16);

        addButton = new android.support.design.widget.FloatingActionButton(context);
        addButton.setId(IdResources.pspdf__signature_fab_add_new_signature);
        addButton.setCompatElevation(ViewUtils.dpToPx(context, 4));
        addButton.setUseCompatPadding(true);
        addButton.setSize(FloatingActionButton.SIZE_NORMAL);
        addButton.setBackgroundTintList(ColorStateList.valueOf(style.addIconBackgroundColor));
        addButton.setImageResource(style.addIconRes);
        addButton.setColorFilter(style.addIconColor);
        addButton.setClickable(true);
        addButton.setOnClickListener(clickHandler);
        addView(addButton, floatingActionButtonLayoutParams);

        deleteButton = new android.support.design.widget.FloatingActionButton(context);
        deleteButton.setId(IdResources.pspdf__signature_fab_delete_selected_signatures);
        deleteButton.setUseCompatPadding(true);
        deleteButton.setCompatElevation(ViewUtils.dpToPx(context, 4));
        deleteButton.setBackgroundTintList(ColorStateList.valueOf(style.deleteIconBackgroundColor));
        deleteButton.setImageResource(style.deleteIconRes);
        deleteButton.setColorFilter(style.deleteIconColor);
        deleteButton.setClickable(true);
        deleteButton.setOnClickListener(clickHandler);
        // Both buttons use the same parameters and overlap; updateFabVisibility keeps at most one
        // of them visible.
        addView(deleteButton, floatingActionButtonLayoutParams);

        // addMode is set only after the views exist and just before updateFabVisibility, which
        // reads it to hide the add button on the drawing screen.
        if (addModeTemp) {
            addMode = true;
        }

        updateFabVisibility();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        // Fields are written through SavedState.writeToParcel in a fixed order that its Parcel
        // constructor reads back.
        SavedState savedState = new SavedState(parcelable);
        savedState.addMode = addMode;
        savedState.myMode = myMode;
        savedState.signatures = this.adapter.signatures; // Not a copy
        savedState.selectedSignatures = this.adapter.selectedSignatures; // Not a copy

        return savedState;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Adapter state is restored before init so the rebuilt list and empty message reflect the
        // saved items and selection.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        addMode = savedState.addMode;
        // Marks items as already set so a later empty setItems does not force the add view again.
        hasItems = true;
        adapter.setSignatures(savedState.signatures);
        adapter.selectedSignatures = savedState.selectedSignatures;
        adapter.notifyDataSetChanged();

        // Rebuilding picks up the restored addMode for the title, visible panel and buttons.
        init(getContext());
        myMode = savedState.myMode;
    }

    /**
     * Handles the toggling of the fab buttons
     */
    private void updateFabVisibility() {
        // Both buttons are first reset to hidden and zero scale, then at most one is made full
        // size. For example, list mode with no selection shows only add; any selection shows only
        // delete; drawing mode with no selection shows neither.
        addButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        addButton.setScaleX(0f);
        addButton.setScaleY(0f);
        deleteButton.setScaleX(0f);
        deleteButton.setScaleY(0f);
        if (!addMode && adapter.selectedSignatures.isEmpty()) {
            addButton.setVisibility(VISIBLE);
            addButton.setScaleX(1f);
            addButton.setScaleY(1f);
        } else if (!adapter.selectedSignatures.isEmpty()) {
            deleteButton.setVisibility(VISIBLE);
            deleteButton.setScaleX(1f);
            deleteButton.setScaleY(1f);
        }
    }

    // Implementation of SignatureView.OnSignatureAcceptListener.

    @Override
    public final void onSignatureAccepted(@NonNull Signature signature) {
        // A signature reported as accepted by the drawing view is forwarded as onSignatureTapped.
        if (listener != null) {
            listener.onSignatureTapped(signature);
        }
    }

    @Override
    public final void onSignatureSaved(@NonNull Signature signature) {
        // A saved signature is forwarded as onSignatureChosen.
        if (listener != null) {
            listener.onSignatureChosen(signature);
        }
    }

    // Implementation of SignatureListAdapter.ListAdapterListener.

    @Override
    public final void onSignatureSelected() {
        // Only the first selection (count exactly one) runs the fade sequence; further selections
        // leave the buttons alone.
        if (adapter.selectedSignatures.size() == 1) {
            animateShow(addButton).andThen(animateHide(deleteButton)).subscribe();
        }
    }

    @Override
    public final void onSignatureDeselected() {
        // The swap back happens only once the last selection is removed.
        if (adapter.selectedSignatures.isEmpty()) {
            showAddButton();
        }
    }

    /**
     * Handles the back touch: leaves the add-signature UI or notifies the listener.
     */
    public final void handleBackPressed() {

        // Returning to the list only makes sense when the list is in use; one-time signatures and
        // the empty first list cancel instead.
        if (addMode && myMode) {
            // When we are in signature-add mode, go back to the signature list.
            addMode = false;
            titleView.setTitle(StringResources.pspdf__signatures);

            // The three animations run in parallel, sliding by half the width; the drawing canvas
            // is cleared only in the completion action, after the drawing view has slid away.
            Completable.create(new ViewSlideCompletable(addSignatureView, ViewSlideCompletable.SlideMode.slideInDown, getWidth() / 2))
                    .mergeWith(Completable.create(new ViewSlideCompletable(listContainer, ViewSlideCompletable.SlideMode.slideInRight, this.getWidth() / 2)))
                    .mergeWith(animateHide(addButton)).subscribe(new Action() {
                @Override
                public void run() {
                    addSignatureView.canvasView.clear();
                }
            });

        } else {
            if (listener != null) {
                // No state is changed here; dismissing the view is left to the listener.
                listener.onCancelled();
            }
        }
    }

    /**
     * Requires init to have built titleView, which the constructor guarantees.
     */
    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        titleView.setFullscreen(fullscreen, false);
        if (!this.fullscreen) {
            // Leaving fullscreen drops any system inset applied earlier by fitSystemWindows.
            titleView.setTopInset(0);
        }
        ModalDialogStyle.applyRoundedBackground(this, titleView, backgroundColor, insetTop, this.fullscreen);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // System insets are applied to the title only in fullscreen; otherwise the title keeps a
        // zero top inset.
        if (fullscreen) {
            titleView.setTopInset(insets.top);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Both down and up events for Back are consumed, but only the down event acts, so
                // a single press runs handleBackPressed once.
                if (action == KeyEvent.ACTION_DOWN) {
                    handleBackPressed();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Swaps the delete button back for the add button.
     */
    private void showAddButton() {
        // Used after the last deselection and after deleting the selected signatures.
        animateShow(deleteButton).andThen(animateHide(addButton)).subscribe();
    }

    /**
     * Switches between the signature list and the add-mode.
     *
     * @param animate If {@code true}, performs an animation instead of directly showing the target view.
     */
    private void showAddSignatureView(boolean animate) {
        // Set before animating so a Back press during the animation already returns to the list.
        addMode = true;
        titleView.setTitle(StringResources.pspdf__add_signature);

        if (animate) {
            // The animated path does not call updateFabVisibility; button state is changed only by
            // the fade merged in here.
            Completable.create(new ViewSlideCompletable(listContainer, ViewSlideCompletable.SlideMode.slideInUp, this.getWidth() / 2))
                    .mergeWith(Completable.create(new ViewSlideCompletable(addSignatureView, ViewSlideCompletable.SlideMode.slideInLeft, this.getWidth() / 2)))
                    .mergeWith(animateShow(addButton)).subscribe();
        } else {
            // The immediate path, used by setItems, switches panels directly and then recomputes
            // the buttons.
            listContainer.setVisibility(GONE);
            addSignatureView.setVisibility(VISIBLE);
            updateFabVisibility();
        }
    }

    /**
     * Creates a fade animation of the given view.
     */
    private static Completable animateShow(@NonNull View view) {
        // Fades over 100 ms; nothing runs until the returned Completable is subscribed.
        return Completable.create(new ViewFadeCompletable(view, ViewFadeCompletable.VisibilityMode.visible, 100L));
    }

    /**
     * Creates a fade animation of the given view.
     */
    private static Completable animateHide(@NonNull View view) {
        // Same 100 ms fade with the gone visibility mode; lazy until subscribed.
        return Completable.create(new ViewFadeCompletable(view, ViewFadeCompletable.VisibilityMode.gone, 100L));
    }

    /**
     * Handles the click of both back button and Floating Action Button.
     */
    final class ClickHandler implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // One handler serves the back button and both floating buttons, told apart by
            // identity.
            if (v == titleView.getBackButton()) {
                handleBackPressed();
            } else if (v == addButton) {
                showAddSignatureView(true);
            } else if (v == deleteButton && listener != null && !adapter.selectedSignatures.isEmpty()) {
                adapter.removeSelectedSignatures();
                // The listener gets a fresh copy of the adapter's list taken after removal, so it
                // sees only the remaining signatures.
                listener.onSignaturesChanged(new ArrayList<>(adapter.signatures));

                showAddButton();
            }
        }

    }

    /**
     * Parcelable implementation for the view.
     */
    static final class SavedState extends BaseSavedState {
        /**
         * Both lists are parcelled, so the view returns to the same items and selection after
         * recreation.
         */
        boolean addMode;
        List<Signature> signatures;
        List<Signature> selectedSignatures;
        boolean myMode;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in exactly the order writeToParcel writes: super state, addMode, myMode, then each
         * list as a count followed by that many parcelables.
         */
        public SavedState(Parcel source) {
            super(source);
            addMode = source.readByte() == 1;
            myMode = source.readByte() == 1;

            // The count prefix sizes each list and bounds the read loop; a count of zero yields an
            // empty list.
            int signaturesSize = source.readInt();
            this.signatures = new ArrayList<>(signaturesSize);
            for (int i = 0; i < signaturesSize; i++) {
                this.signatures.add(source.readParcelable(Signature.class.getClassLoader()));
            }

            int selectedSignaturesSize = source.readInt();
            this.selectedSignatures = new ArrayList<>(selectedSignaturesSize);
            for (int i = 0; i < selectedSignaturesSize; i++) {
                this.selectedSignatures.add(source.readParcelable(Signature.class.getClassLoader()));
            }
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeByte((byte) (addMode ? 1 : 0));
            parcel.writeByte((byte) (myMode ? 1 : 0));

            // Both lists must be non-null here; onSaveInstanceState fills them from the adapter.
            parcel.writeInt(signatures.size());
            for (Signature signature : signatures) {
                parcel.writeParcelable(signature, 0);
            }
            parcel.writeInt(selectedSignatures.size());
            for (Signature signature : selectedSignatures) {
                parcel.writeParcelable(signature, 0);
            }
        }

        /**
         * Required by the Parcelable contract so the framework can rebuild SavedState from a
         * Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
