package com.pspdfkit.annotations.stamps;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.pspdfkit.R;

/**
 * The built-in text stamps: each has the name written into the file and a localized subject shown
 * on the stamp.
 */
public enum StampType {
    /**
     * These names are written into files and matched by fromStampName. Renaming one stops stamps
     * saved under the old name from matching.
     */
    APPROVED("Approved", R.string.pspdf__stamp_approved),
    NOT_APPROVED("NotApproved", R.string.pspdf__stamp_not_approved),
    DRAFT("Draft", R.string.pspdf__stamp_draft),
    FINAL("Final", R.string.pspdf__stamp_final),
    COMPLETED("Completed", R.string.pspdf__stamp_completed),
    CONFIDENTIAL("Confidential", R.string.pspdf__stamp_confidential),
    FOR_PUBLIC_RELEASE("ForPublicRelease", R.string.pspdf__stamp_for_public_release),
    NOT_FOR_PUBLIC_RELEASE("NotForPublicRelease", R.string.pspdf__stamp_not_for_public_release),
    FOR_COMMENT("ForComment", R.string.pspdf__stamp_for_comment),
    VOID("Void", R.string.pspdf__stamp_void),
    PRELIMINARY_RESULTS("PreliminaryResults", R.string.pspdf__stamp_preliminary_results),
    INFORMATION_ONLY("InformationOnly", R.string.pspdf__stamp_information_only),
    REVISED("Revised", R.string.pspdf__stamp_revised),
    ACCEPTED("Accepted", R.string.pspdf__stamp_accepted),
    REJECTED("Rejected", R.string.pspdf__stamp_rejected),
    INITIAL_HERE("InitialHere", R.string.pspdf__stamp_initial_here),
    SIGN_HERE("SignHere", R.string.pspdf__stamp_sign_here),
    WITNESS("Witness", R.string.pspdf__stamp_witness),
    /** A stamp with the user's own text. */
    CUSTOM("Custom", R.string.pspdf__stamp_text);

    @NonNull private final String name;
    @StringRes private final int localizedSubjectResId;

    StampType(@NonNull String name, @StringRes int localizedSubjectResId) {
        this.name = name;
        this.localizedSubjectResId = localizedSubjectResId;
    }

    /** @return The stamp name written into the file. */
    @NonNull
    public String getName() {
        return name;
    }

    /** @return The string resource of the subject shown on the stamp. */
    @StringRes
    public int getLocalizedSubjectResId() {
        return localizedSubjectResId;
    }

    /**
     * @return The type with this stamp name, compared without case, or {@code null} for a name of
     * no built-in stamp.
     */
    @Nullable
    public static StampType fromStampName(@Nullable String stampName) {
        // Scans the values in declaration order. The names stay distinct even when case is
        // ignored, so at most one can match.
        for (StampType type : values()) {
            // equalsIgnoreCase is false for null, so a null name returns null. For example,
            // "draft" and "DRAFT" both give DRAFT.
            if (type.name.equalsIgnoreCase(stampName)) {
                return type;
            }
        }
        return null;
    }

    /** @return {@code true} for the signature stamps, whose title is drawn in italics. */
    public boolean usesItalicTypeface() {
        // Exactly these three types, and no others.
        return this == INITIAL_HERE || this == SIGN_HERE || this == WITNESS;
    }
}
