package com.pspdfkit.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pspdfkit.R;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.text.TtsFactory;
import com.pspdfkit.framework.text.SpeakFunction;
import com.pspdfkit.framework.text.TtsSubscriber;
import com.pspdfkit.framework.views.page.utils.ActionModeTextMenu;
import com.pspdfkit.framework.views.page.utils.SupportActionModeTextMenu;
import com.pspdfkit.framework.views.page.utils.TextSelectionMenu;
import com.pspdfkit.ui.PSPDFFragment;
import com.pspdfkit.ui.PSPDFKitFragment;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Default {@link com.pspdfkit.listeners.TextSelectionListener} implementation. It shows
 * a support action mode menu when the hosting activity is an {@link AppCompatActivity}
 * and a platform action mode menu otherwise.
 */
public class DefaultTextSelectionListener implements TextSelectionMenu.TextSelectionMenuListener, TextSelectionListener {

    private final int menuPosition;

    @NonNull
    private final Activity activity;

    @Nullable
    private final PSPDFKitFragment fragment;

    /** The 1.5.0 fragment, when this listener serves a {@link PSPDFFragment} (then {@link #fragment} is null). */
    @Nullable
    private final PSPDFFragment pdfFragment;

    @Nullable
    private TextSelectionMenu textSelectionMenu;

    /**
     * Constructs new default text selection listener.
     *
     * @param activity Hosting activity.
     * @param fragment Fragment that holds this listener.
     * @param menuPosition Position for menu.
     */
    public DefaultTextSelectionListener(@NonNull final Activity activity, @NonNull final PSPDFKitFragment fragment, final int menuPosition) {
        this.menuPosition = menuPosition;
        this.activity = activity;
        this.fragment = fragment;
        this.pdfFragment = null;
    }

    /**
     * Constructs new default text selection listener for the 1.5.0 fragment.
     *
     * @param activity Hosting activity.
     * @param fragment Fragment that holds this listener.
     * @param menuPosition Position for menu.
     */
    public DefaultTextSelectionListener(@NonNull final Activity activity, @NonNull final PSPDFFragment fragment, final int menuPosition) {
        this.menuPosition = menuPosition;
        this.activity = activity;
        this.fragment = null;
        this.pdfFragment = fragment;
    }

    @Nullable
    private String getSelectedText() {
        // Exactly one of fragment and pdfFragment is non-null, fixed by the constructor used, and
        // selection calls go to that one.
        return fragment != null ? fragment.getSelectedText() : pdfFragment.getSelectedText();
    }

    private void clearTextSelection() {
        if (fragment != null) {
            fragment.clearTextSelection();
        } else {
            pdfFragment.clearTextSelection();
        }
    }

    // Interface TextSelectionListener

    @Override
    public boolean onTextSelectionStarted(final PSPDFDocument document, final int sourcePageIndex, final int startIndex, final int endIndex) {
        // AppCompat hosts get the support action mode menu and other activities the platform one;
        // both use the same menu resource and report clicks back here.
        if (activity instanceof AppCompatActivity) {
            textSelectionMenu = new SupportActionModeTextMenu(R.menu.pspdf__menu_text_selection, this);
        } else {
            textSelectionMenu = new ActionModeTextMenu(R.menu.pspdf__menu_text_selection, this);
        }
        textSelectionMenu.show(activity, menuPosition);
        return true;
    }

    @Override
    public void onTextSelectionChanged(final PSPDFDocument document, final int sourcePageIndex, final int startIndex, final int endIndex) {
        // not used
    }

    @Override
    public void onTextSelectionEnded(final int sourcePageIndex) {
        // The null check makes an end without a prior start, or a repeated end, do nothing;
        // clearing the field means each menu is dismissed only once.
        if (textSelectionMenu != null) {
            textSelectionMenu.dismiss();
            textSelectionMenu = null;
        }
    }

    // Interface TextSelectionMenu.TextSelectionMenuListener

    @Override
    public boolean onMenuItemClicked(final int menuItemId) {
        if (menuItemId == R.id.pspdf__menu_copy) {
            final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets an empty label. The selection is cleared after copying, which ends the
            // selection.
            clipboard.setPrimaryClip(ClipData.newPlainText("", getSelectedText()));
            clearTextSelection();
            return true;
        } else if (menuItemId == R.id.pspdf__menu_speak) {
            final String text = getSelectedText();
            // Text-to-speech synthesis runs on an io scheduler.
            if (text != null) {
                // The application context is used so the speech pipeline, which outlives this
                // call, keeps no reference to the activity.
                final Context applicationContext = activity.getApplicationContext();
                // Because of defer, the TTS engine is created only on subscription, so its
                // creation also runs on the io scheduler.
                Observable.defer(new TtsFactory(applicationContext))
                        .flatMap(new SpeakFunction(text))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new TtsSubscriber());
            }
            // The speak click counts as handled even when there is no selected text.
            return true;
        }
        // Any other item id is left unhandled.
        return false;
    }

    @Override
    public void destroyActionMode() {
        // When the action mode goes away, the text selection is cleared too, so the two stay in
        // step.
        clearTextSelection();
    }
}
