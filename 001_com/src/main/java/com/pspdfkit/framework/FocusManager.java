package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pspdfkit.framework.views.page.PageLayout;

/**
 * Moves input focus and the soft keyboard for the views of the viewer.
 */
public final class FocusManager {

    /**
     * Told when the focus in the window of a registered view moves.
     */
    public interface FocusChangeListener {
        /**
         * @param focused true if some view of the window holds the focus after the move.
         */
        void onFocusChanged(boolean focused);
    }

    /**
     * A registration made by {@link #register(View, FocusChangeListener)}.
     */
    public static final class FocusHandle {
        @NonNull private final View view;
        @NonNull private final ViewTreeObserver.OnGlobalFocusChangeListener globalListener;

        FocusHandle(@NonNull View view, @NonNull ViewTreeObserver.OnGlobalFocusChangeListener globalListener) {
            this.view = view;
            this.globalListener = globalListener;
        }

        /** Stops the listener from being told about focus changes. */
        public void unregister() {
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(globalListener);
        }
    }

    /**
     * Tells the listener about every focus move in the window of the given view until the handle is unregistered.
     */
    @NonNull
    public static FocusHandle register(@NonNull View view, @NonNull final FocusChangeListener listener) {
        ViewTreeObserver.OnGlobalFocusChangeListener globalListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Only whether some view holds the focus is passed on, so a move between two views
                // reports true.
                listener.onFocusChanged(newFocus != null);
            }
        };
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(globalListener);
        return new FocusHandle(view, globalListener);
    }

    /**
     * Takes the focus from the view of the page that holds it, hiding the keyboard if that view is a text field.
     */
    /**
     * @return The annotation view holding the focus within the page, or {@code null} when no annotation view has it.
     */
    @Nullable
    public static AnnotationView<?> getFocusedAnnotationView(@NonNull PageLayout pageLayout) {
        View focused = pageLayout.findFocus();
        // Walks up from the focused view toward the page layout, so a text field inside an
        // annotation view yields that annotation view.
        while (focused != null && focused != pageLayout) {
            if (focused instanceof AnnotationView) return (AnnotationView<?>) focused;
            // A parent that is not a View ends the walk, as at the top of the view tree.
            focused = focused.getParent() instanceof View ? (View) focused.getParent() : null;
        }
        return null;
    }

    /**
     * Does nothing when no view in the page holds the focus. The keyboard is hidden before the
     * focus is cleared.
     */
    public static void clearFocus(@NonNull PageLayout pageLayout) {
        View focused = pageLayout.findFocus();
        if (focused == null) return;
        if (focused instanceof EditText) {
            hideKeyboard((EditText) focused);
        }
        focused.clearFocus();
    }

    /**
     * Hides the soft keyboard that the given text field shows.
     */
    public static void hideKeyboard(@NonNull EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then there is no keyboard to hide.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private FocusManager() {
    }
}
