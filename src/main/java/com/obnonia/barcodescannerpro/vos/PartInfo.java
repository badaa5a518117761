/*
 * Lightweight, parcelable summary of a part: tag, inventory number, stock number, item type, plus
 * deleted and selected flags. When built from a full Part, the item name becomes itemType and
 * selected starts false. Equality and hash code depend only on tag and invNumber, so an entry can
 * be found in sets or lists whatever its flags say.
 */
package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnonia.proutils.commonutils.CommonUtils;

public class PartInfo implements Parcelable {

	private String tag;
	private Long invNumber;
	private String vstockNo;
	private String itemType;
	private Boolean deleted = false;
	private Boolean selected;

	public PartInfo(String tag, Long invNumber, String vstockNo,
					String itemType, Boolean deleted, Boolean selected) {
		this.tag = tag;
		this.invNumber = invNumber;
		this.vstockNo = vstockNo;
		this.itemType = itemType;
		this.deleted = deleted;
		this.selected = selected;
	}

	public PartInfo(Part part) {
		this(part.getTag(), part.getInvnumber(), part.getVStockNo(),
				part.getItemName(), part.getDeleted(), false);
	}

	/**
	 * Leaves tag and invNumber null; set invNumber before writeToParcel, which unboxes it with
	 * writeLong.
	 */
	public PartInfo() {
		this.deleted = false;
		this.selected = false;
	}

	public static final Parcelable.Creator<PartInfo> CREATOR = new Parcelable.Creator<PartInfo>() {

		@Override
		public PartInfo createFromParcel(Parcel in) {
			return new PartInfo(in);
		}

		@Override
		public PartInfo[] newArray(int size) {
			return new PartInfo[size];
		}

	};

	/**
	 * Reads in the same order writeToParcel writes: tag, invNumber, vstockNo, itemType, deleted,
	 * selected.
	 */
	public PartInfo(Parcel in) {
		this.deleted = false;
		this.tag = in.readString();
		this.invNumber = in.readLong();
		this.vstockNo = in.readString();
		this.itemType = in.readString();
		this.deleted = CommonUtils.getBooleanFromByte(in.readByte());
		this.selected = CommonUtils.getBooleanFromByte(in.readByte());
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getInvNumber() {
		return invNumber;
	}

	public void setInvNumber(Long invNumber) {
		this.invNumber = invNumber;
	}

	public String getVstockNo() {
		return vstockNo;
	}

	public void setVstockNo(String vstockNo) {
		this.vstockNo = vstockNo;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag);
		dest.writeLong(invNumber);
		dest.writeString(vstockNo);
		dest.writeString(itemType);
		dest.writeByte(CommonUtils.getByteFromBoolean(this.deleted));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.selected));
	}

	/**
	 * Two entries with equal tag and invNumber match even if deleted, selected, vstockNo or
	 * itemType differ; null matches null for each key.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PartInfo partInfo = (PartInfo) o;

		if (tag != null ? !tag.equals(partInfo.tag) : partInfo.tag != null) return false;
		return invNumber != null ? invNumber.equals(partInfo.invNumber) : partInfo.invNumber == null;
	}

	/**
	 * Combines the same two keys as equals; tag null and invNumber 5 give 31*0+5 = 5.
	 */
	@Override
	public int hashCode() {
		int result = tag != null ? tag.hashCode() : 0;
		result = 31 * result + (invNumber != null ? invNumber.hashCode() : 0);
		return result;
	}
}
