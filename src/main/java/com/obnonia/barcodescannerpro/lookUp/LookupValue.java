/*
 * Holds one lookup entry and lets it be passed between Android components as a Parcel. The Parcel
 * constructor and writeToParcel must handle the ten fields in exactly the same order and types,
 * and CREATOR is how the platform reaches that constructor. equals and hashCode both use all ten
 * fields, so two entries are equal only when every field matches, nulls included.
 */
package com.obnonia.barcodescannerpro.lookUp;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnonia.proutils.commonutils.CommonUtils;

public class LookupValue implements Parcelable {
    private Integer lookupValueId;
    private Integer lookupId;
    private Integer p2Code;
    private String shortCode;
    private String description;
    private Boolean hidden;
    private Integer dispOrder;
    private String oldCode;
    private Boolean defaultValue;
    private String internalCode;

    public LookupValue() {
    }

    /**
     * Reads in the same order writeToParcel writes; moving one step out of line shifts every later
     * read. The Integer fields come from readInt, so they are never null after unparceling even if
     * they were null in memory before.
     */
    public LookupValue(Parcel parcel) {
        lookupValueId = parcel.readInt();
        lookupId = parcel.readInt();
        p2Code = parcel.readInt();
        shortCode = parcel.readString();
        description = parcel.readString();
        // Each Boolean travels as one byte, converted by CommonUtils on both the write and read
        // side.
        hidden = CommonUtils.getBooleanFromByte(parcel.readByte());
        dispOrder = parcel.readInt();
        oldCode = parcel.readString();
        defaultValue = CommonUtils.getBooleanFromByte(parcel.readByte());
        internalCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Integer fields are unboxed for writeInt, so a null lookupValueId, lookupId, p2Code
        // or dispOrder throws NullPointerException; all four must be set before parceling. String
        // fields may be null, as Parcel writes and reads null strings.
        parcel.writeInt(lookupValueId);
        parcel.writeInt(lookupId);
        parcel.writeInt(p2Code);
        parcel.writeString(shortCode);
        parcel.writeString(description);
        parcel.writeByte(CommonUtils.getByteFromBoolean(hidden));
        parcel.writeInt(dispOrder);
        parcel.writeString(oldCode);
        parcel.writeByte(CommonUtils.getByteFromBoolean(defaultValue));
        parcel.writeString(internalCode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcel readers use this static CREATOR to build single instances and arrays; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<LookupValue> CREATOR = new Creator<LookupValue>() {
        @Override
        public LookupValue createFromParcel(Parcel parcel) {
            return new LookupValue(parcel);
        }

        @Override
        public LookupValue[] newArray(int size) {
            return new LookupValue[size];
        }
    };

    public Integer getLookupValueId() {
        return lookupValueId;
    }

    public void setLookupValueId(Integer lookupValueId) {
        this.lookupValueId = lookupValueId;
    }

    public Integer getLookupId() {
        return lookupId;
    }

    public void setLookupId(Integer lookupId) {
        this.lookupId = lookupId;
    }

    public Integer getP2Code() {
        return p2Code;
    }

    public void setP2Code(Integer p2Code) {
        this.p2Code = p2Code;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(Integer dispOrder) {
        this.dispOrder = dispOrder;
    }

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    @Override
    public boolean equals(Object o) {
        // Same-instance shortcut first; otherwise the classes must match exactly, so a subclass
        // instance is never equal to a LookupValue.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LookupValue that = (LookupValue) o;

        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        if (getLookupValueId() != null ? !getLookupValueId().equals(that.getLookupValueId()) : that.getLookupValueId() != null)
            return false;
        if (getLookupId() != null ? !getLookupId().equals(that.getLookupId()) : that.getLookupId() != null)
            return false;
        if (getP2Code() != null ? !getP2Code().equals(that.getP2Code()) : that.getP2Code() != null)
            return false;
        if (getShortCode() != null ? !getShortCode().equals(that.getShortCode()) : that.getShortCode() != null)
            return false;
        if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
            return false;
        if (getHidden() != null ? !getHidden().equals(that.getHidden()) : that.getHidden() != null)
            return false;
        if (getDispOrder() != null ? !getDispOrder().equals(that.getDispOrder()) : that.getDispOrder() != null)
            return false;
        if (getOldCode() != null ? !getOldCode().equals(that.getOldCode()) : that.getOldCode() != null)
            return false;
        if (getDefaultValue() != null ? !getDefaultValue().equals(that.getDefaultValue()) : that.getDefaultValue() != null)
            return false;
        return getInternalCode() != null ? getInternalCode().equals(that.getInternalCode()) : that.getInternalCode() == null;
    }

    @Override
    public int hashCode() {
        // Combines all ten fields in the same order as equals, each step multiplying by 31 and
        // counting null as 0, so equal objects give equal hashes. An entry with every field null
        // hashes to 0, and overflow simply wraps around.
        int result = getLookupValueId() != null ? getLookupValueId().hashCode() : 0;
        result = 31 * result + (getLookupId() != null ? getLookupId().hashCode() : 0);
        result = 31 * result + (getP2Code() != null ? getP2Code().hashCode() : 0);
        result = 31 * result + (getShortCode() != null ? getShortCode().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getHidden() != null ? getHidden().hashCode() : 0);
        result = 31 * result + (getDispOrder() != null ? getDispOrder().hashCode() : 0);
        result = 31 * result + (getOldCode() != null ? getOldCode().hashCode() : 0);
        result = 31 * result + (getDefaultValue() != null ? getDefaultValue().hashCode() : 0);
        result = 31 * result + (getInternalCode() != null ? getInternalCode().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Returns only the description, which may be null, so anything that displays the entry
        // through toString shows that text and none of the codes.
        return description;
    }
}
