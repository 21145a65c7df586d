package com.pspdfkit.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelable value class of {@link DialogConfiguration}: its values go into a parcel in declaration order and
 * come back from it in the same order.
 */
final class AutoValue_DialogConfiguration extends DocumentSharingDialogConfiguration {

    public static final Parcelable.Creator<AutoValue_DialogConfiguration> CREATOR = new Parcelable.Creator<AutoValue_DialogConfiguration>() {
        @Override
        public AutoValue_DialogConfiguration createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in constructor parameter
            // order. They must match the write order in writeToParcel exactly, or every later
            // value is read from the wrong place.
            return new AutoValue_DialogConfiguration(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString(),
                                                     in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public AutoValue_DialogConfiguration[] newArray(int size) {
            return new AutoValue_DialogConfiguration[size];
        }
    };

    AutoValue_DialogConfiguration(String dialogTitle, String positiveButtonText, int currentPage, int documentPages,
                                  String initialDocumentName, boolean initialPagesSpinnerAllPages, boolean savingFlow) {
        super(dialogTitle, positiveButtonText, currentPage, documentPages, initialDocumentName, initialPagesSpinnerAllPages, savingFlow);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a write here needs the same change in createFromParcel.
        dest.writeString(getDialogTitle());
        dest.writeString(getPositiveButtonText());
        dest.writeInt(getCurrentPage());
        dest.writeInt(getDocumentPages());
        dest.writeString(getInitialDocumentName());
        // Booleans travel as ints: 1 for true, 0 for false. On reading, only 1 maps back to true.
        dest.writeInt(isInitialPagesSpinnerAllPages() ? 1 : 0);
        dest.writeInt(isSavingFlow() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
