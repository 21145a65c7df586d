/*
 * Connects text selection in a PSPDFFragment to a contextual menu. When a selection starts it
 * builds and shows the menu, and the menu reports clicks back through onMenuItemClicked, which
 * copies the selected text to the clipboard or reads it aloud. When the selection ends, both the
 * menu and any running speech are released in onTextSelectionEnded.
 */
package com.pspdfkit.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.text.TtsEngineFactory;
import com.pspdfkit.framework.text.TtsShutdownSubscriber;
import com.pspdfkit.framework.text.TtsSpeechFunction;
import com.pspdfkit.framework.utilities.CollectionUtils;
import com.pspdfkit.framework.views.page.utils.TextSelectionMenu;
import com.pspdfkit.framework.views.page.utils.TextSelectionMenuPhone;
import com.pspdfkit.framework.views.page.utils.TextSelectionMenuTablet;
import com.pspdfkit.ui.PSPDFFragment;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DefaultTextSelectionListener implements TextSelectionMenu.TextSelectionMenuListener, TextSelectionListener {

    /**
     * Passed unchanged to each menu's show call and not read anywhere else here.
     */
    private final int selectionMode;

    /** Activity for context and menu creation. */
    @NonNull private final Activity activity;

    /** Fragment whose text selection is read and cleared. */
    @NonNull private final PSPDFFragment fragment;

    /** Text selection menu. */
    @Nullable private TextSelectionMenu menu;

    /** Triggers text speech on selected text. */
    @Nullable private Subscription speechSubscription;

    /**
     * Default text selection listener provides text selection menu and some audio/clipboard capabilities.
     *
     * @param activity PSPDFActivity or other context.
     * @param fragment PSPDFFragment to clear text selection.
     * @param selectionMode Selection mode passed on to the text selection menu.
     */
    public DefaultTextSelectionListener(@NonNull Activity activity, @NonNull PSPDFFragment fragment, int selectionMode) {
        this.selectionMode = selectionMode;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public boolean onTextSelectionStarted(PSPDFDocument psPdfDocument, int pageIndex, int start, int end) {

        // AppCompat and ActionBar activities get the TextSelectionMenuTablet variant, and every
        // other activity gets the phone variant; both use the same menu resource and report clicks
        // to this listener.
        if (CollectionUtils.isAppCompatActivity(this.activity) || CollectionUtils.isActionBarActivity(this.activity)) {
            menu = new TextSelectionMenuTablet(R.menu.pspdf__menu_text_selection, this);
        } else {
            menu = new TextSelectionMenuPhone(R.menu.pspdf__menu_text_selection, this);
        }

        menu.show(activity, selectionMode);

        return true;
    }

    @Override
    public void onTextSelectionChanged(PSPDFDocument psPdfDocument, int pageIndex, int start, int end) {

    }

    @Override
    public boolean onMenuItemClicked(int id) {

        // Copy puts the current selection on the primary clip as plain text, then clears the
        // selection in the fragment.
        if (id == R.id.pspdf__menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", fragment.getSelectedText());
            clipboard.setPrimaryClip(clip);
            fragment.clearTextSelection();
            return true;
        }

        if (id == R.id.pspdf__menu_speak) {
            // Stops any speech still running, so only the latest request is spoken.
            cancelSpeech();
            String selectedText = fragment.getSelectedText();
            // With nothing selected, no speech starts and the field stays null, so cancelSpeech
            // has nothing to undo.
            if (selectedText == null) {
                speechSubscription = null;
            } else {
                // defer creates the TTS engine only when subscribed, and subscribeOn(io) moves
                // that creation and the speaking off the calling thread; the Subscription is kept
                // so a later speak or the end of the selection can cancel it.
                speechSubscription = Observable.defer(new TtsEngineFactory(activity.getApplicationContext()))
                        .flatMap(new TtsSpeechFunction(selectedText))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new TtsShutdownSubscriber());
            }
            return true;
        }

        return false;

    }

    /**
     * Unsubscribes at most once per subscription and nulls the field, so repeated calls do
     * nothing.
     */
    private void cancelSpeech() {
        if (speechSubscription != null) {
            speechSubscription.unsubscribe();
            speechSubscription = null;
        }
    }

    @Override
    public void onTextSelectionEnded(int pageIndex) {
        // Ending a selection stops speech as well as the menu, so reading aloud does not outlive
        // the selection.
        cancelSpeech();
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }

    @Override
    public void destroyActionMode() {
        fragment.clearTextSelection();
    }
}
