package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.listeners.OnVisibilityChangedListenerManager;

/**
 * The 1.5.0 activity's thumbnail grid (its views holder's getThumbnailGridView): the 1.2.3 grid's page thumbnails,
 * drawn as the 1.5.0 configuration draws pages; a tapped thumbnail shows its page and hides the grid.
 */
public class PSPDFThumbnailGrid extends PSPDFKitThumbnailGrid {

    @NonNull private final OnVisibilityChangedListenerManager visibilityListeners = new OnVisibilityChangedListenerManager();

    public PSPDFThumbnailGrid(@NonNull Context context) {
        this(context, null);
    }

    public PSPDFThumbnailGrid(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden; show and hide report every real change to the visibility listeners.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a thumbnail of each page of {@code document} (none for {@code null}); page moves go to {@code eventBus}.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull PSPDFConfiguration configuration, @NonNull final EventBus eventBus) {
        // Replaced on every setDocument; the tapped position is taken as the page index.
        setInternalOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eventBus.post(new PSPDFCommands.ShowPage(position));
                // Posts before hiding. hide does nothing when the grid is already hidden.
                hide();
            }
        });
        setDocument(document, toPageRendering(configuration));
    }

    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListeners.addOnVisibilityChangedListener(listener);
    }

    @Override
    public void show() {
        // Checked before super.show, so a repeated call notifies no listener twice.
        if (isDisplayed()) return;
        super.show();
        visibilityListeners.onShow(this);
    }

    @Override
    public void hide() {
        if (!isDisplayed()) return;
        super.hide();
        visibilityListeners.onHide(this);
    }

    /**
     * The page drawing settings of a 1.5.0 configuration (paper colour, inverted colours, grayscale) in the form the
     * thumbnail views render by.
     */
    @NonNull
    static PSPDFKitConfiguration toPageRendering(@NonNull PSPDFConfiguration configuration) {
        // Carries over only the license key and the three drawing settings; everything else keeps
        // the builder's defaults.
        return new PSPDFKitConfiguration.Builder(configuration.getLicenseKey())
                .backgroundColor(configuration.getBackgroundColor())
                .invertColors(configuration.isInvertColors())
                .toGrayscale(configuration.isToGrayscale())
                .build();
    }
}
