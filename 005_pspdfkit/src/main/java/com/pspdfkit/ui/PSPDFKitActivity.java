package com.pspdfkit.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pspdfkit.configuration.activity.PSPDFKitActivityConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.listeners.ActivityListener;

/**
 * The 1.2.3 viewer's activity with the framework action bar: it hands its life cycle to a {@link PSPDFKitActivityImpl}, which
 * reads the document and the {@link PSPDFKitActivityConfiguration} from the starting intent.
 */
public class PSPDFKitActivity extends FragmentActivity implements ActivityListener {

    /**
     * Set in onCreate; every other callback assumes onCreate has already run.
     */
    private PSPDFKitActivityImpl impl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The impl is built only after super.onCreate, so the activity is set up before the impl
        // reads its intent.
        impl = new PSPDFKitActivityImpl(this);
        impl.initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the framework goes first and the impl follows. Pause and destroy use the
        // reverse order, so the impl always sees an active activity.
        impl.onResume();
    }

    @Override
    protected void onPause() {
        impl.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The impl writes into the same bundle after the framework has stored its own state.
        impl.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        impl.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The impl gets the first chance. The framework's menu is asked only when the impl returns
        // false, because || stops at the first true.
        return impl.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return impl.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        impl.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The default back handling, which finishes the activity, runs only when the impl does not
        // consume the press.
        if (!impl.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows the configuration's activity title, else the document's title.
     */
    @Override
    public void onSetActivityTitle(@NonNull PSPDFKitActivityConfiguration configuration, @Nullable PSPDFDocument document) {
        // The configured title wins. When both titles are null, the title stays as it was.
        if (configuration.getActivityTitle() != null) {
            setTitle(configuration.getActivityTitle());
        } else if (document != null) {
            setTitle(document.getInternal().title);
        }
    }

    /**
     * The 1.5.0 configuration's title callback of the built {@link ActivityListener}: the same rule.
     */
    @Override
    public void onSetActivityTitle(@NonNull com.pspdfkit.configuration.activity.PSPDFActivityConfiguration configuration, @Nullable PSPDFDocument document) {
        // Same rule as the other overload, for the other configuration type.
        if (configuration.getActivityTitle() != null) {
            setTitle(configuration.getActivityTitle());
        } else if (document != null) {
            setTitle(document.getInternal().title);
        }
    }

    @Override
    public void onToggleActionbarVisibility(boolean visible) {
        // With no framework action bar (for example under a theme without one) the toggle does
        // nothing.
        if (getActionBar() == null) {
            return;
        }
        if (visible) {
            getActionBar().show();
        } else {
            getActionBar().hide();
        }
    }

    /**
     * @return The implementation this activity hands its life cycle to.
     */
    @NonNull
    public PSPDFKitActivityImpl getImplementation() {
        // Null if called before onCreate.
        return impl;
    }
}
