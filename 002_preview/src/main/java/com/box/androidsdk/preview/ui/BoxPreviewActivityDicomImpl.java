package com.box.androidsdk.preview.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.fragments.BoxPreviewDicomFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;

/**
 * Preview implementation for DICOM images, shown in the viewer page of BoxPreviewDicomFragment.
 * Its menu switches the viewer's drag tool (brightness or stack) and shows the worklist.
 */
public class BoxPreviewActivityDicomImpl extends BoxPreviewActivityImpl {

    public BoxPreviewActivityDicomImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    public void inflateMenu(Menu menu) {
        // The base menu is inflated first, so the DICOM items are added after the base items.
        super.inflateMenu(menu);
        activity.getMenuInflater().inflate(R.menu.box_previewsdk_dicom_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BoxPreviewFragment fragment = getCurrentPreviewFragment();
        // These three items act only while the current fragment is a DICOM fragment. For any other
        // fragment, or any other item, the base implementation decides.
        if (fragment instanceof BoxPreviewDicomFragment) {
            BoxPreviewDicomFragment dicomFragment = (BoxPreviewDicomFragment) fragment;
            if (item.getItemId() == R.id.box_previewsdk_menu_brightness) {
                dicomFragment.changeBrightness();
                // Returning true marks the item as consumed, so it is not handled a second time.
                return true;
            } else if (item.getItemId() == R.id.box_previewsdk_menu_stack) {
                dicomFragment.changeStack();
                return true;
            } else if (item.getItemId() == R.id.box_previewsdk_menu_worklist) {
                dicomFragment.toggleWorklist();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
