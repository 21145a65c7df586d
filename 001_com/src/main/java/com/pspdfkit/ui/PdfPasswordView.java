package com.pspdfkit.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pspdfkit.R;

/**
 * View that the {@link PdfFragment} shows in place of the document while the document needs a password: a lock
 * icon and a password field. Submitting the field (the keyboard's done or enter key) hands the typed password to the
 * {@link OnPasswordSubmitListener}; {@link #showPasswordError()} marks a refused password until the user types again.
 * <p>
 * Styled by the theme attribute {@code pspdf__passwordViewStyle} ({@code pspdf__PasswordView}): {@code pspdf__color},
 * {@code pspdf__errorColor}, {@code pspdf__hintColor}, {@code pspdf__icon} and {@code pspdf__iconTintingEnabled}.
 */
public class PdfPasswordView extends FrameLayout {

    /**
     * Listener told when the user submits a password.
     */
    public interface OnPasswordSubmitListener {
        void onPasswordSubmit(@NonNull PdfPasswordView view, @NonNull String password);
    }

    /** Error color used when the style gives none. */
    @ColorInt private static final int DEFAULT_ERROR_COLOR = 0xFFE53935;

    @NonNull private final ImageView iconView;
    @NonNull private final EditText passwordField;
    @ColorInt private final int color;
    @ColorInt private final int errorColor;
    private final boolean iconTintingEnabled;
    @Nullable private OnPasswordSubmitListener listener;
    private boolean showingError = false;

    public PdfPasswordView(@NonNull Context context) {
        this(context, null);
    }

    public PdfPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.pspdf__passwordViewStyle);
    }

    public PdfPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.pspdf__password_view, this, true);
        iconView = (ImageView) findViewById(R.id.pspdf__fragment_password_icon);
        passwordField = (EditText) findViewById(R.id.pspdf__fragment_password_view);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__PasswordView, defStyleAttr, R.style.pspdf__PasswordView);
        // The default is the text color the inflated layout gives the field, so this read has to
        // come after inflation.
        color = a.getColor(R.styleable.pspdf__PasswordView_pspdf__color, passwordField.getCurrentTextColor());
        errorColor = a.getColor(R.styleable.pspdf__PasswordView_pspdf__errorColor, DEFAULT_ERROR_COLOR);
        // Without a style value, the hint keeps the color from the layout.
        if (a.hasValue(R.styleable.pspdf__PasswordView_pspdf__hintColor)) {
            passwordField.setHintTextColor(a.getColor(R.styleable.pspdf__PasswordView_pspdf__hintColor, Color.GRAY));
        }
        final Drawable icon = a.getDrawable(R.styleable.pspdf__PasswordView_pspdf__icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        // Icon tinting is on unless the style turns it off.
        iconTintingEnabled = a.getBoolean(R.styleable.pspdf__PasswordView_pspdf__iconTintingEnabled, true);
        // All style values are read before this point, because the array must not be used after
        // recycling.
        a.recycle();

        passwordField.setOnEditorActionListener((view, actionId, event) -> {
            // For the keyboard's done action the event is null, so only a real key event can count
            // as enter.
            final boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            // Other actions are returned unhandled, so the field deals with them itself.
            if (actionId != EditorInfo.IME_ACTION_DONE && !enter) {
                return false;
            }
            // An enter key gives a down and an up event: submit once.
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                submit();
            }
            // Both enter events are consumed, so the field never acts on the key itself.
            return true;
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a new password ends the error state.
                if (showingError) {
                    // Only the first edit after an error resets the colors; later edits change
                    // nothing.
                    setErrorState(false);
                }
            }
        });
        // This applies the normal color and icon tint from the start, so both states look
        // consistent.
        setErrorState(false);
    }

    public void setOnPasswordSubmitListener(@Nullable OnPasswordSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the submitted password as wrong: the field and icon take the error color and the typed text is selected,
     * so typing replaces it.
     */
    public void showPasswordError() {
        setErrorState(true);
        passwordField.selectAll();
        passwordField.requestFocus();
    }

    private void submit() {
        if (listener != null) {
            // The listener also gets an empty string when nothing was typed.
            listener.onPasswordSubmit(this, passwordField.getText().toString());
        }
    }

    private void setErrorState(boolean error) {
        showingError = error;
        final int stateColor = error ? errorColor : color;
        passwordField.setTextColor(stateColor);
        // ViewCompat is used so the underline tint also works on older platform versions.
        ViewCompat.setBackgroundTintList(passwordField, ColorStateList.valueOf(stateColor));
        if (iconTintingEnabled) {
            iconView.setColorFilter(stateColor, PorterDuff.Mode.SRC_IN);
        } else {
            // With tinting off, the icon keeps its own colors in both states.
            iconView.clearColorFilter();
        }
    }
}
