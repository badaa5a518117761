package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One row of a part's history: its type and details. Details may be empty.
 */
public class History implements Parcelable, Serializable {

    /**
     * Gson fills these by field name, as in {"type":..,"details":..}, so renaming a field changes
     * the JSON key it reads.
     */
    private String type;
    private String details;

    /**
     * Android needs this static CREATOR field to rebuild a History from a Parcel.
     */
    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {
        @Override
        public History createFromParcel(Parcel source) {
            return new History(source);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    private History(Parcel source) {
        this.type = source.readString();
        this.details = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. writeString and readString carry a
        // null field through as null.
        dest.writeString(this.type);
        dest.writeString(this.details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public String getDetails() {
        return details;
    }
}
