package com.pspdfkit.configuration.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of the document search of the viewer. This generation of the viewer searches with its defaults, so the
 * configuration carries no option yet; it travels with the activity configuration.
 */
public final class SearchConfiguration implements Parcelable {

    /**
     * There are no fields, so all instances are equal.
     */
    public SearchConfiguration() {
    }

    public static final Parcelable.Creator<SearchConfiguration> CREATOR = new Parcelable.Creator<SearchConfiguration>() {
        @Override
        public SearchConfiguration createFromParcel(Parcel in) {
            // Nothing was written, so nothing is read, and the new instance equals the written
            // one.
            return new SearchConfiguration();
        }

        @Override
        public SearchConfiguration[] newArray(int size) {
            return new SearchConfiguration[size];
        }
    };

    /**
     * Writes nothing, matching createFromParcel, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchConfiguration;
    }

    @Override
    public int hashCode() {
        // One hash for all instances, in line with equals treating every instance alike.
        return SearchConfiguration.class.hashCode();
    }
}
