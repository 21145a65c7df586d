package com.box.androidsdk.preview.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Preview implementation for DICOM images, shown in the viewer page of BoxPreviewDicomFragment.
 */
public class BoxPreviewActivityDicomImpl extends BoxPreviewActivityImpl {

    public BoxPreviewActivityDicomImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }
}
