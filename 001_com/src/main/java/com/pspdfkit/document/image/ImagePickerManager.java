package com.pspdfkit.document.image;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;

import com.pspdfkit.document.sharing.DocumentSharingProvider;
import com.pspdfkit.framework.FragmentUtils;

/**
 * Imagepicker manager helps to handle picking/taking image from Camera or Gallery.
 */
public final class ImagePickerManager {

    @NonNull
    private final FragmentManager fragmentManager;

    @NonNull
    private final String tag;

    @Nullable
    private ImagePickerListener listener;

    @Nullable
    private BasePickerFragment fragment;

    /**
     * Image picker is used to pick a image from gallery or take it using camera.
     *
     * @param fragmentManager FragmentManager that will be used to attach the picker fragment.
     * @param tag             Fragment Tag that will be used to attach the picker fragment.
     */
    public ImagePickerManager(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        // Re-binds to a picker fragment still held by the FragmentManager under this tag, for
        // example after the activity was recreated, so its result can reach a listener set later.
        fragment = (BasePickerFragment) fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Set the {@link ImagePickerListener} {@link #listener} to {@link #fragment}.</br>
     * If {@link #fragment} is null, Setting the new {@link #listener} to fragment will be handled by
     * {@link #showCameraPicker()} or {@link #showGalleryPicker()}
     *
     * @param listener The {@link ImagePickerListener} {@link #listener} to be set to picker fragment.
     */
    public final void setListener(@Nullable ImagePickerListener listener) {
        this.listener = listener;
        // The fragment may be null until a picker is shown. attachFragment then passes the stored
        // listener on.
        if (fragment != null) {
            fragment.setListener(listener);
        }
    }

    /**
     * Launches a camera picker and reports the result to the {@link #listener}.
     */
    @UiThread
    public final void showCameraPicker() {
        // The current fragment is reused only if it already is a camera picker. A picker of
        // another kind is finished before it is replaced.
        if (fragment == null || !(fragment instanceof CameraPickerFragment)) {
            if (fragment != null) {
                fragment.finish();
            }
            // Falls back to a fragment registered under the tag before creating a new one. This
            // cast succeeds only if that fragment is a CameraPickerFragment.
            fragment = (CameraPickerFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new CameraPickerFragment();
            }
        }
        attachFragment(fragment);
    }

    /**
     * Launches a gallery picker and reports the result to the {@link #listener}.
     */
    @UiThread
    public final void showGalleryPicker() {
        // The current fragment is reused only if it already is a gallery picker. A picker of
        // another kind is finished before it is replaced.
        if (fragment == null || !(fragment instanceof GalleryPickerFragment)) {
            if (fragment != null) {
                fragment.finish();
            }
            // This cast succeeds only if the fragment found under the tag is a
            // GalleryPickerFragment.
            fragment = (GalleryPickerFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new GalleryPickerFragment();
            }
        }
        attachFragment(fragment);
    }

    /**
     * Closes the picker: its fragment is removed, and a result still to come is not reported.
     */
    @UiThread
    public final void dismiss() {
        if (fragment != null) {
            fragment.setListener(null);
            fragment.finish();
            fragment = null;
        }
    }

    /**
     * Returns whether a fragment with the {@link #tag} is found in the {@link #fragmentManager}.
     */
    public final boolean hasFragment() {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            return false;
        }
        return true;
    }

    /**
     * Helper method to add the fragment to provided {@link #fragmentManager} with {@link #tag} and launch the picker.
     *
     * @param pickerFragment {@link BasePickerFragment} to be added.
     */
    private void attachFragment(@NonNull BasePickerFragment pickerFragment) {
        // A null listener is not pushed, so a listener already set on a reused fragment is kept.
        if (listener != null) {
            pickerFragment.setListener(listener);
        }
        // attach fragment to an activity, host Context.
        if (FragmentUtils.addFragment(fragmentManager, pickerFragment, tag, false)) {
            // Runs the add synchronously so the fragment is attached before launchPicker.
            // Otherwise the picker intent would be parked until onCreate.
            fragmentManager.executePendingTransactions();
        }
        pickerFragment.launchPicker();
    }

    /**
     * Deletes temporary images created by the image picker manager.
     *
     * @param context Context to be used to resolve url.
     * @param uri     The URI to be deleted or null.
     * @return <code>True</code> if the file was successfully deleted.
     */
    public static boolean deleteTemporaryImage(@NonNull Context context, @Nullable Uri uri) {
        // A null URI returns false without reaching the sharing provider.
        if (uri != null) {
            return DocumentSharingProvider.deleteTemporaryFile(context, uri);
        }
        return false;
    }

    /**
     * GalleryPickerFragment reports each result through exactly one of onImagePicked, onPickFailed
     * or onPickCancelled.
     */
    public interface ImagePickerListener {
        /**
         * This method is called when the image is successfully picked. The image is passed as a <code>uri</code>
         *
         * @param uri The URI of the picked image.
         */
        void onImagePicked(@NonNull Uri uri);

        /**
         * This method is called when picker is failed with some reason.
         */
        void onPickFailed();

        /**
         * This method is called when image picking is cancelled.
         */
        void onPickCancelled();

        /**
         * This method is called when the loading state changes.
         */
        void onLoadingChanged(boolean loading);
    }
}
