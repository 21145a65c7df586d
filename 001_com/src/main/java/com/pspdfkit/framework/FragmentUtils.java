package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Collection of utility functions for working with fragments.
 */
public final class FragmentUtils {
    /**
     * Adds a fragment to an activity using the fragment manager.
     *
     * @param fragmentManager FragmentManager of an activity where the fragment should be added.
     * @param fragment Fragment which should be added to the activity.
     * @param tag Tag of the fragment.
     * @param commitImmediately Should the fragment be added immediately?
     * @return Whether the fragment was added.
     */
    @UiThread
    public static boolean addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull String tag, boolean commitImmediately) {
        // An already added fragment is left alone so the same instance is never added twice; false
        // means no transaction was created.
        if (fragment.isAdded()) {
            return false;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction().add(fragment, tag);
            if (commitImmediately) {
                // commitNow runs the transaction synchronously, so the fragment can be found by
                // its tag as soon as this returns; commit only schedules it.
                transaction.commitNow();
            } else {
                transaction.commit();
            }
            return true;
        }
    }

    /**
     * Searches for a fragment with a specific tag using the fragment manager and
     * then removes it.
     *
     * @param fragmentManager FragmentManager of an activity where the fragment should be removed.
     * @param tag Tag of the fragment.
     * @return Whether any actions were taken during the process.
     */
    @UiThread public static boolean removeFragmentByTag(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
        // An unknown tag yields null, which removeFragment reports as false without touching the
        // manager.
        return removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    /**
     * Removes an already created fragment using the fragment manager.
     *
     * @param fragmentManager FragmentManager of an activity where the fragment should be removed.
     * @param fragment Fragment which should be removed from the activity.
     * @return Whether any actions were taken during the process.
     */
    @UiThread public static boolean removeFragment(@NonNull FragmentManager fragmentManager, @Nullable Fragment fragment) {
        if (fragment != null) {
            // Removal is always committed synchronously, so a later findFragmentByTag with the
            // same tag no longer returns this fragment.
            fragmentManager.beginTransaction().remove(fragment).commitNow();
            return true;
        } else {
            return false;
        }
    }
}
