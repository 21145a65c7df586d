/*
 * Builds the signature creation screen from three children: a drawing canvas, an ink color picker
 * and a floating accept button that starts hidden. The canvas reports drawing progress through the
 * show, hide and reset callbacks, which animate or restore the accept button. The picker forwards
 * each chosen color to the canvas. A tap on the button takes the canvas's current signature and
 * passes it to the listener. Only the ink color is kept across instance state save and restore,
 * and it is applied to both the canvas and the picker.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.signatures.Signature;

import io.reactivex.Completable;

/**
 * Layout used to compose the Signature Creation UI displayed when the user wants to add a new signature.
 */
@SuppressLint("ViewConstructor")
public final class SignatureView extends RelativeLayout
    implements View.OnClickListener, SignatureCanvasView.SignatureCanvasListener, SignatureInkView.ColorSelectionListener {

    /**
     * May be null; accepted signatures are then silently dropped.
     */
    @Nullable private OnSignatureAcceptListener listener;

    /**
     * Contains the actual view used to create the signature.
     */
    SignatureCanvasView canvasView;

    /**
     * Contains the signature controller view (ink color selection).
     */
    private SignatureInkView controllerView;

    /**
     * Floating accept button to be displayed when the user has drawn something on the canvas and wants to accept it
     * as the new signature.
     */
    private FloatingActionButton acceptButton;

    public SignatureView(Context context, @Nullable OnSignatureAcceptListener listener) {
        super(context);
        this.listener = listener;

        // The canvas gets this view as its listener so that it can drive the accept button
        // callbacks below; its RelativeLayout position is replaced in onLayout.
        canvasView = new SignatureCanvasView(context, this);
        canvasView.setId(R.id.pspdf__signature_canvas_view);
        canvasView.setBackgroundResource(R.drawable.pspdf__dashed_border);
        addView(canvasView);

        LayoutParams viewParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controllerView = new SignatureInkView(context, this);
        controllerView.setId(R.id.pspdf__signature_controller_view);
        addView(controllerView, viewParams);


        // Configure the accept button and its style.
        final AcceptButtonStyle acceptButtonStyle = new AcceptButtonStyle(context);
        final int buttonSize = ViewUtils.dpToPx(context, 56);
        final int buttonMargin = ViewUtils.dpToPx(context, 8);

        LayoutParams acceptButtonParams = new LayoutParams(buttonSize, buttonSize);
        acceptButtonParams.alignWithParent = true;
        acceptButtonParams.addRule(ALIGN_PARENT_RIGHT);
        acceptButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        acceptButtonParams.rightMargin = buttonMargin;
        acceptButtonParams.bottomMargin = buttonMargin;

        acceptButton = new FloatingActionButton(context);
        acceptButton.setLayoutParams(acceptButtonParams);
        acceptButton.setId(R.id.pspdf__signature_fab_accept_edited_signature);
        acceptButton.setCompatElevation(ViewUtils.dpToPx(context, 4));
        acceptButton.setUseCompatPadding(true);
        acceptButton.setBackgroundTintList(ColorStateList.valueOf(acceptButtonStyle.backgroundColor));
        acceptButton.setImageResource(acceptButtonStyle.iconResId);
        acceptButton.setColorFilter(acceptButtonStyle.iconColor);
        acceptButton.setSize(FloatingActionButton.SIZE_NORMAL);
        acceptButton.setClickable(true);
        acceptButton.setOnClickListener(this);
        // Starts hidden and scaled to zero, so a later fade or reset is what first makes it
        // appear.
        acceptButton.setVisibility(View.GONE);
        acceptButton.setScaleX(0);
        acceptButton.setScaleY(0);
        addView(acceptButton);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent pass lays out every child first; the canvas and controller positions are then
        // overwritten, while the accept button keeps its RelativeLayout placement at the bottom
        // right.
        super.onLayout(changed, left, top, right, bottom);

        // Calculate canvas bounds, make it always fill the space keeping the required aspect ratio.
        final int padding = getContext().getResources().getDimensionPixelSize(
            R.dimen.pspdf__signature_layout_padding);
        final float canvasAspectRatio = 0.66f;

        final int width = getWidth();
        final int height = getHeight();
        final int availableWidth = width - 2 * padding;
        final int availableHeight = height - 2 * padding;

        // Example: a 1000x800 view with padding 20 leaves 960x760; since 760 >= 960*0.66 = 633.6,
        // the canvas is 960x633. With a 1200x500 view and no padding, 500 < 792, so it becomes
        // 757x500 instead.
        final boolean availableAreaIsWide = availableHeight >= availableWidth * canvasAspectRatio;
        final int canvasWidth = availableAreaIsWide ? availableWidth : (int) (availableHeight / canvasAspectRatio);
        final int canvasHeight = availableAreaIsWide ? (int) (availableWidth * canvasAspectRatio) : availableHeight;

        // Centers the canvas in the whole view: in the first example left = (1000-960)/2 = 20 and
        // top = (800-633)/2 = 83.
        final int canvasLeft = (width - canvasWidth) / 2;
        final int canvasTop = (height - canvasHeight) / 2;

        canvasView.layout(canvasLeft, canvasTop, canvasLeft+canvasWidth, canvasTop+canvasHeight);

        final int controllerHeight = controllerView.getMeasuredHeight();
        // Pins the controller to the bottom edge inside the padding at its measured height, so it
        // can overlap the lower part of the canvas.
        controllerView.layout(padding, height - padding - controllerHeight, width - padding, height - padding);
    }

    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            final Signature signature = canvasView.getCurrentlyDrawnSignature();
            // The click is ignored unless both a listener is set and the canvas reports a drawn
            // signature.
            if (listener != null && signature != null) {
                listener.onSignatureAccepted(signature);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SignatureSavedState ss = new SignatureSavedState(superState);
        // Only the ink color is saved; the drawn strokes are not part of this state.
        ss.inkColor = canvasView.getInkColor();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the state that onSaveInstanceState returned; the cast accepts no other
        // Parcelable type.
        final SignatureSavedState ss = (SignatureSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        canvasView.setInkColor(ss.inkColor);
        // Updates the picker as well, so its selection matches the restored canvas color.
        controllerView.setCurrentlySelectedColor(ss.inkColor);
    }

    //region General Signature Layout callbacks.
    @Override
    public void showAcceptButton() {
        // Runs the fade once by subscribing right away, without keeping the subscription or
        // handling its result.
        Completable.create(new ViewFadeCompletable(acceptButton, ViewFadeCompletable.VisibilityMode.gone, 200L)).subscribe();
    }

    @Override
    public void hideAcceptButton() {
        Completable.create(new ViewFadeCompletable(acceptButton, ViewFadeCompletable.VisibilityMode.visible, 200L)).subscribe();
    }

    @Override
    public void resetAcceptButton() {
        // Skips the animation and puts the button straight into its fully shown state, undoing the
        // initial zero scale.
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setScaleX(1.f);
        acceptButton.setScaleY(1.f);
    }
    //endregion

    //region ColorSelectionListener callbacks.
    @Override
    public void onColorSelected(@ColorInt int color) {
        canvasView.setInkColor(color);
    }
    //endregion

    //region Listener for accepting signatures.

    /**
     * Interface for listening for accepted signatures when the user hits the accept button.
     */
    public interface OnSignatureAcceptListener {
        /**
         * Callback triggered when the user accepted the signature drawing.
         *
         * @param signature The accepted signature.
         */
        void onSignatureAccepted(@NonNull Signature signature);
    }
    //endregion

    //region Internal Helpers.
    static final class SignatureSavedState extends BaseSavedState {
        /**
         * Written after the parent state and read back in the same order; the two must stay in
         * step.
         */
        private int inkColor;

        public SignatureSavedState(Parcelable superState) {
            super(superState);
        }

        public SignatureSavedState(Parcel in) {
            super(in);
            inkColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(inkColor);
        }

        public static final Parcelable.Creator<SignatureSavedState> CREATOR
            = new Parcelable.Creator<SignatureSavedState>() {
            @Override
            public SignatureSavedState createFromParcel(Parcel in) {
                return new SignatureSavedState(in);
            }

            @Override
            public SignatureSavedState[] newArray(int size) {
                return new SignatureSavedState[size];
            }
        };
    }

    /**
     * Simple data class that contains the style for the signature accept button.
     */
    static final class AcceptButtonStyle {
        /**
         * These three values let the theme attribute supply the button style and fall back to the
         * default style resource.
         */
        private final int[] styleableAttrs = R.styleable.pspdf__SignatureLayout;
        private final int defStyleAttr = R.attr.pspdf__signatureLayoutStyle;
        private final int defStyleRes = R.style.pspdf__SignatureLayout;

        final @DrawableRes int iconResId;
        final @ColorInt int iconColor;
        final @ColorInt int backgroundColor;

        public AcceptButtonStyle(@NonNull Context context) {
            // With a null attribute set, values come only from the theme and default style.
            final TypedArray arr = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, defStyleRes);
            // Fallbacks apply when the style sets nothing: the done icon, a white icon color and a
            // teal background.
            iconResId = arr.getResourceId(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIcon, R.drawable.pspdf__ic_done);
            iconColor = arr.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            backgroundColor = arr.getColor(R.styleable.pspdf__SignatureLayout_pspdf__acceptSignatureIconBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_teal));
            // Recycling releases the TypedArray once all three values are read, so none may be
            // read after this line.
            arr.recycle();
        }
    }
    //endregion
}
