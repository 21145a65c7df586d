package com.box.androidsdk.preview.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.box.androidsdk.preview.player.BoxMediaControls;

/**
 * Class for displaying video/audio content.
 */
public abstract class BoxPreviewActivityMediaImpl extends BoxPreviewActivityImpl {

    BoxMediaControls mediaControls;

    public BoxPreviewActivityMediaImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the title before super, so subclasses that call super first can still override it,
        // as the gallery does in grid mode.
        if (currentFile != null) {
            mToolbar.setTitle(currentFile.getName());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onError(Exception e) {
        // Only delegates to the base logging.
        super.onError(e);
    }
}
