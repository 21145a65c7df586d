package com.pspdfkit.document.image;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pspdfkit.framework.FragmentUtils;

/**
 * Hidden fragment that starts a system picker activity and hands its result to an
 * {@link ImagePickerManager.ImagePickerListener}.
 */
public abstract class BasePickerFragment extends Fragment {

    @Nullable protected ImagePickerManager.ImagePickerListener listener;
    /** The picker intent waiting for the fragment to be attached. */
    @Nullable protected Intent pendingIntent;

    public BasePickerFragment() {
        // Kept across configuration changes, so the picker's result reaches this instance.
        setRetainInstance(true);
    }

    public void setListener(@Nullable ImagePickerManager.ImagePickerListener listener) {
        this.listener = listener;
    }

    /** Starts the picker, or tells the listener it failed when no app can pick. */
    public void launchPicker() {
        // Without a context the intent cannot be resolved, so this counts as a failure.
        final Intent intent = getContext() == null ? null : createPickerIntent();
        if (intent == null) {
            if (listener != null) {
                listener.onPickFailed();
            }
            // The fragment removes itself once the listener has been told.
            finish();
            return;
        }
        startPicker(intent);
    }

    /** Removes this fragment from its fragment manager. */
    public void finish() {
        // A fragment that is not attached to a manager has nothing to be removed from.
        if (getFragmentManager() != null) {
            FragmentUtils.removeFragment(getFragmentManager(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored, so each subclass needs its own code.
        if (requestCode == getRequestCode()) {
            onPickerResult(resultCode, data);
        }
    }

    /** Starts the picker activity for a result. */
    protected abstract void startPicker(@NonNull Intent intent);

    /** Reports the picker activity's result to the listener. */
    protected abstract void onPickerResult(int resultCode, Intent data);

    /** @return The intent that starts the picker, or {@code null} if no app can handle it. */
    @Nullable
    protected abstract Intent createPickerIntent();

    public abstract int getRequestCode();
}
