package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeLicense;
import com.pspdfkit.framework.jni.NativeLicenseFeatures;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;
import java.util.List;

/**
 * Checks which features the current license and configuration allow.
 */
public final class LicenseChecker {

    /**
     * For each cached flag, null means not yet queried. A value is kept after the first native
     * query until reset. Methods that read or fill these flags are synchronized on this instance.
     */
    @Nullable
    private  Boolean annotationEditingSupported;

    @Nullable
    private  Boolean textSelectionSupported;

    @Nullable
    private  Boolean indexedFtsSupported;

    @Nullable
    private  Boolean pdfCreationSupported;

    @Nullable
    private  Boolean documentEditingSupported;

    @Nullable
    private Boolean acroFormsSupported;

    @Nullable
    private Boolean formFillingSupported;


    /**
     * Returns true if the current license includes the ANNOTATION_EDITING feature.
     */
    public final synchronized boolean isAnnotationEditingSupported() {
        if (this.annotationEditingSupported == null) {
            // The native license is asked only on the first call after construction or reset.
            this.annotationEditingSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ANNOTATION_EDITING));
        }
        return this.annotationEditingSupported;
    }

    private synchronized boolean isBaseEnabled(@NonNull final PdfConfiguration config) {
        // Both the ANNOTATION_EDITING license feature and the annotation list setting must be on.
        // Every annotation check below depends on this.
        if (this.isAnnotationEditingSupported() && config.isAnnotationListEnabled()) {
            return true;
        }
        return false;
    }

    public final synchronized boolean isConfigurationEnabled(@NonNull final PdfConfiguration config) {
        return this.isBaseEnabled(config);
    }

    public final synchronized boolean isAnnotationTypeEnabled(@NonNull final PdfConfiguration config, @NonNull final AnnotationType annotationType) {
        return this.isAnnotationEnabled(config, annotationType);
    }

    private synchronized boolean isAnnotationEnabled(@NonNull final PdfConfiguration config, @NonNull final AnnotationType annotationType) {
        final boolean baseEnabled = this.isBaseEnabled(config);
        if (!baseEnabled) {
            return false;
        }

        // An empty list places no restriction on annotation types.
        final List enabledAnnotationTypes = config.getEnabledAnnotationTypes();
        if (enabledAnnotationTypes.isEmpty()) {
            // Empty indicates all are enabled.
            return true;
        }

        return enabledAnnotationTypes.contains(annotationType);
    }

    /**
     * Not synchronized itself, although the checker calls it makes are. The annotation type filter
     * is applied before the controller filter. An empty list in either filter places no
     * restriction.
     */
    public final boolean isSpecialModeEnabled(@NonNull final PdfConfiguration config, @NonNull final AnnotationTool controller) {
        final boolean baseEnabled = this.isBaseEnabled(config);
        if (!baseEnabled) {
            return false;
        }

        final List enabledAnnotationTypes = config.getEnabledAnnotationTypes();
        if (!enabledAnnotationTypes.isEmpty() && !enabledAnnotationTypes.contains(controller.getAnnotationType())) {
            // Empty indicates all are enabled.
            return false;
        }

        final List enabledSpecialModeControllers = config.getSpecialModeControllers();
        if (!enabledSpecialModeControllers.isEmpty() && !enabledSpecialModeControllers.contains(controller)) {
            // Empty indicates all are enabled.
            return false;
        }

        return true;
    }

    /**
     * Returns true if the current license includes the ACRO_FORMS feature.
     */
    public final synchronized boolean isAcroFormsSupported() {
        if (this.acroFormsSupported == null) {
            this.acroFormsSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.ACRO_FORMS));
        }

        return this.acroFormsSupported;
    }

    /**
     * Returns true if the document permits annotation and form editing or form filling, and the configuration
     * enables it.
     */
    public final synchronized boolean isFormEditingEnabled(@NonNull final PdfConfiguration config, @NonNull final PdfDocument document) {
        // Does not consult the license. Either document permission is enough, combined with the
        // configuration flag.
        if ((document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS) || document.hasPermission(DocumentPermission.FILL_FORMS)) && config.isMultiSelectionEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if form elements are to be highlighted: the license includes ACRO_FORMS, the
     * configuration turns form highlighting on and the document lets its forms be filled.
     */
    public final synchronized boolean isHighlightEnabled(@NonNull final PdfConfiguration config, @NonNull final PdfDocument document) {
        return this.isAcroFormsSupported() && config.isFormHighlightingEnabled()
                && (document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS) || document.hasPermission(DocumentPermission.FILL_FORMS));
    }

    /**
     * Returns true if the items of choice form elements may be highlighted: the license includes ACRO_FORMS.
     */
    public final synchronized boolean isItemHighlightEnabled() {
        return this.isAcroFormsSupported();
    }

    /**
     * Returns true if the current license includes the TEXT_SELECTION feature.
     */
    public final synchronized boolean isTextSelectionSupported() {
        if (this.textSelectionSupported == null) {
            this.textSelectionSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.TEXT_SELECTION));
        }
        return this.textSelectionSupported;
    }

    /**
     * Returns true if the current license includes the INDEXED_FTS feature.
     */
    public final synchronized boolean isIndexedFtsSupported() {
        if (this.indexedFtsSupported == null) {
            this.indexedFtsSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.INDEXED_FTS));
        }
        return this.indexedFtsSupported;
    }

    /**
     * Returns true if the current license includes the PDF_CREATION feature.
     */
    public final synchronized boolean isPdfCreationSupported() {
        if (this.pdfCreationSupported == null) {
            this.pdfCreationSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.PDF_CREATION));
        }
        return this.pdfCreationSupported;
    }

    /**
     * Returns true if the current license includes the DOCUMENT_EDITING feature.
     */
    public final synchronized boolean isDocumentEditingSupported() {
        if (this.documentEditingSupported == null) {
            this.documentEditingSupported = NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.DOCUMENT_EDITING));
        }
        return this.documentEditingSupported;
    }

    /**
     * Resets the values this class cached.
     */
    public final synchronized void reset() {
        // Clears every cached flag, so each supports check queries the native license again.
        this.annotationEditingSupported = null;
        this.textSelectionSupported = null;
        this.indexedFtsSupported = null;
        this.pdfCreationSupported = null;
        this.documentEditingSupported = null;
        this.acroFormsSupported = null;
        this.formFillingSupported = null;
    }
}
