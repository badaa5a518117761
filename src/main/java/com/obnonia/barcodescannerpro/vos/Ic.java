/*
 * Describes one Ic entry, keyed by a numeric id, with a version, number, description, start and
 * end years, a list of alternative index strings and a hidden flag. It is Parcelable and
 * Serializable, and the Parcel constructor reads back exactly what writeToParcel writes. Equality
 * and hashing use icId only. unResolved builds a placeholder without an id, and toString shows
 * such a placeholder as the fixed text UNRESOLVED.
 */
package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnonia.proutils.commonutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Ic implements Parcelable, Serializable {

    private Integer icId;
    private String icVer;
    private String icNumber;
    private String icDesc;
    private Integer startYear;
    private Integer endYear;
    /**
     * This list is final and created in every constructor, and setAltIndex changes its contents
     * without replacing it. getAltIndex returns this same list, so changes made through the
     * returned collection show up inside the Ic.
     */
    private final ArrayList<String> altIndex;
    private Boolean hidden;

    public Ic() {
        altIndex = new ArrayList<String>();
    }

    /**
     * Reads in writeToParcel order.
     */
    private Ic(Parcel source) {
        this.icVer = source.readString();
        this.icNumber = source.readString();
        this.icDesc = source.readString();
        // Pairing readValue with writeValue keeps null years, ids and flags as null; readInt and
        // writeInt could not carry a null.
        this.startYear = (Integer) source.readValue(Integer.class.getClassLoader());
        this.endYear = (Integer) source.readValue(Integer.class.getClassLoader());
        final Collection<String> altIndexValues =
                (Collection<String>) source.readSerializable();
        // Copies the deserialized collection into a new ArrayList that belongs to this Ic.
        this.altIndex = new ArrayList<String>(altIndexValues);
        this.icId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.hidden = (Boolean) source.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.icVer);
        dest.writeString(this.icNumber);
        dest.writeString(this.icDesc);
        dest.writeValue(this.startYear);
        dest.writeValue(this.endYear);
        dest.writeSerializable(this.altIndex);
        // The id is written near the end, after the years and the alt index, and the Parcel
        // constructor reads it back at that same position.
        dest.writeValue(this.icId);
        dest.writeValue(this.hidden);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creates a placeholder Ic without an id that carries only a description
    public static Ic unResolved(final String desc) {
        final Ic ic = new Ic();
        ic.setIcId(null);
        ic.setHidden(false);
        ic.setIcDesc(desc);
        ic.setIcVer("");
        ic.setIcNumber("");
        ic.setStartYear(null);
        ic.setEndYear(null);

        return ic;
    }

    public String getIcVer() {
        return icVer;
    }

    public void setIcVer(String icVer) {
        this.icVer = icVer;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getIcDesc() {
        return icDesc;
    }

    public void setIcDesc(String icDesc) {
        this.icDesc = icDesc;
    }

    public Integer getStartYear() {
        return startYear;
    }

    public void setStartYear(Integer startYear) {
        this.startYear = startYear;
    }

    public Integer getEndYear() {
        return endYear;
    }

    public void setEndYear(Integer endYear) {
        this.endYear = endYear;
    }

    public Collection<String> getAltIndex() {
        return altIndex;
    }

    public void setAltIndex(final Collection<String> altIndexValues) {
        // Clears the list and then copies the new values into it, keeping the same list instance.
        this.altIndex.clear();
        this.altIndex.addAll(altIndexValues);
    }

    public void addAltIndex(final String altIndexValue) {
        this.altIndex.add(altIndexValue);
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getYearRange() {
        return String.format("%s - %s",
                StringUtils.objectToString(startYear, ""),
                StringUtils.objectToString(endYear, ""));
    }

    public Integer getIcId() {
        return icId;
    }

    /**
     * Private, so code outside this class cannot change the id after construction.
     */
    private void setIcId(Integer icId) {
        this.icId = icId;
    }

    public String toString() {
        // Any Ic without an id prints as UNRESOLVED whatever its description is. A placeholder
        // from unResolved therefore shows that text and not desc.
        if (icId == null) return "UNRESOLVED";
        return String.format("%s, %s", getYearRange(), icDesc);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Ic ic = (Ic) o;

        // Compares ids only. All Ics with a null id, including every unResolved placeholder, are
        // equal to each other and share hash 0, so a HashSet would keep only one of them.
        return icId != null ? icId.equals(ic.icId) : ic.icId == null;
    }

    @Override
    public int hashCode() {
        return icId != null ? icId.hashCode() : 0;
    }

    public static final Creator<Ic> CREATOR = new Creator<Ic>() {
        @Override
        public Ic createFromParcel(final Parcel source) {
            return new Ic(source);
        }

        @Override
        public Ic[] newArray(final int size) {
            return new Ic[size];
        }
    };
}
