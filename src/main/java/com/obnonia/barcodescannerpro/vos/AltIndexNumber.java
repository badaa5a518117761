/*
 * Holds one alternative index number as a numeric id plus its text, and carries it between Android
 * components as a Parcelable or through Java serialization. Identity rests on the id alone:
 * equals, hashCode and getId all use altIndexNumberId. toString returns only the text, so anything
 * that renders the object by toString shows the number itself.
 */
package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnonia.barcodescannerpro.utils.Identifiable;

import java.io.Serializable;

public class AltIndexNumber implements Parcelable, Identifiable, Serializable {

    private Integer altIndexNumberId;
    private String altIndexNumber;

    public AltIndexNumber(final Integer altIndexNumberId, final String altIndexNumber) {
        this.altIndexNumberId = altIndexNumberId;
        this.altIndexNumber = altIndexNumber;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel; it hands each Parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator<AltIndexNumber> CREATOR = new Parcelable.Creator<AltIndexNumber>() {
        @Override
        public AltIndexNumber createFromParcel(Parcel source) {
            return new AltIndexNumber(source);
        }

        @Override
        public AltIndexNumber[] newArray(int size) {
            return new AltIndexNumber[size];
        }
    };

    /**
     * Reads the id first and then the text, the same order writeToParcel writes them; changing one
     * order without the other would mix up the values.
     */
    public AltIndexNumber(Parcel source) {
        this.altIndexNumberId = source.readInt();
        this.altIndexNumber = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt takes a primitive, so the boxed id is unboxed here and must be non-null
        // whenever the object is parcelled.
        dest.writeInt(this.altIndexNumberId);
        dest.writeString(this.altIndexNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAltIndexNumberId() {
        return altIndexNumberId;
    }

    public void setAltIndexNumberId(Integer altIndexNumberId) {
        this.altIndexNumberId = altIndexNumberId;
    }

    public String getAltIndexNumber() {
        return altIndexNumber;
    }

    public void setAltIndexNumber(String altIndexNumber) {
        this.altIndexNumber = altIndexNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AltIndexNumber that = (AltIndexNumber) o;

        // Two instances with the same id are equal even when their text differs, and two instances
        // whose ids are both null are also equal.
        return altIndexNumberId != null ?
                altIndexNumberId.equals(that.altIndexNumberId) :
                that.altIndexNumberId == null;
    }

    @Override
    public int hashCode() {
        return altIndexNumberId != null ? altIndexNumberId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return altIndexNumber;
    }

    @Override
    public Integer getId() {
        return altIndexNumberId;
    }
}
