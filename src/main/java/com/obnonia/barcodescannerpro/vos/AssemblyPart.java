/*
 * Carries four text attributes of one part in an assembly: the item name, the tag, the inventory
 * number and vStockNo. It can be passed between Android components as a Parcelable or written with
 * Java serialization.
 */
package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssemblyPart implements Parcelable, Serializable {
    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public AssemblyPart() {}

    private String itemName;
    private String tag;
    private String invNumber;
    private String vStockNo;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInvNumber() {
        return invNumber;
    }

    public void setInvNumber(String invNumber) {
        this.invNumber = invNumber;
    }

    public String getvStockNo() {
        return vStockNo;
    }

    public void setvStockNo(String vStockNo) {
        this.vStockNo = vStockNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor.
        // writeString accepts null, so unset fields come back as null after the round trip.
        dest.writeString(this.itemName);
        dest.writeString(this.tag);
        dest.writeString(this.invNumber);
        dest.writeString(this.vStockNo);
    }

    /**
     * Private, so outside this class a Parcel can only be turned back into an AssemblyPart through
     * CREATOR.
     */
    private AssemblyPart(Parcel in) {
        this.itemName = in.readString();
        this.tag = in.readString();
        this.invNumber = in.readString();
        this.vStockNo = in.readString();
    }

    public static final Parcelable.Creator<AssemblyPart> CREATOR = new Parcelable.Creator<AssemblyPart>() {
        @Override
        public AssemblyPart createFromParcel(Parcel source) {
            return new AssemblyPart(source);
        }

        @Override
        public AssemblyPart[] newArray(int size) {
            return new AssemblyPart[size];
        }
    };
}
