/*
 * Carries a bitmap, a selection flag and a file path between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same field order, and CREATOR is
 * how Android rebuilds instances.
 */
package com.obnonia.proutils.vos;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.obnonia.proutils.commonutils.CommonUtils;

public class ImageVO implements Parcelable {

    private Bitmap image;
    private Boolean selected;
    private String path;

    public ImageVO() {

    }
    /**
     * Leaves path null; the no-argument constructor leaves all three fields null.
     */
    public ImageVO(Bitmap image, Boolean selected) {
        this.image = image;
        this.selected = selected;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Returns the boxed flag, which stays null unless set.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, bitmap then flag byte then path, must match the reads in the Parcel
        // constructor below.
        dest.writeParcelable(image, flags);
        dest.writeByte(CommonUtils.getByteFromBoolean(selected));
        dest.writeString(path);
    }

    private ImageVO(Parcel in) {
        image = in.readParcelable(getClass().getClassLoader());
        selected = CommonUtils.getBooleanFromByte(in.readByte());
        path = in.readString();
    }

    public static final Parcelable.Creator<ImageVO> CREATOR = new Parcelable.Creator<ImageVO>() {
        public ImageVO createFromParcel(Parcel in) {
            return new ImageVO(in);
        }

        public ImageVO[] newArray(int size) {
            return new ImageVO[size];
        }
    };
}
