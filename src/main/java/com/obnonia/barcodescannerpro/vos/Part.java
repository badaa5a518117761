/*
 * Holds one inventory part record (identity, status flags, dates, location, pricing, and its
 * history and assembly lists) and moves it between Android components as a Parcel. A Parcel
 * carries no field names, so writeToParcel and the private Parcel constructor must handle the
 * fields in exactly the same order and with matching kinds. Fields written with writeInt or
 * writeLong are unboxed. invYear, odoReading, price and cost go through writeValue, which tags
 * each value so that null survives the round trip. Two static helpers move BigDecimal amounts into
 * and out of a TextView.
 */
package com.obnonia.barcodescannerpro.vos;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.obnonia.proutils.commonutils.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Part implements Parcelable, Serializable {

	/**
	 * Written with writeLong, so it must be non-null whenever the part is parceled, because
	 * unboxing null throws NullPointerException.
	 */
	private Long invnumber;
	private Boolean sold;
	private Boolean deleted;
	/**
	 * This field, like stockNumberId, modelId, userConditionId, currentStatus, finalStatusId and
	 * modelAliasId, is parceled with writeInt and must be non-null at that point. After
	 * unparceling it is never null, because readInt always yields a number.
	 */
	private Integer itemTypeId;
	private Ic currentIc;
	private AltIndexNumber altIndexNumber;
	private Date invDate;
	private Date visibleDate;
	private String bin;
	private String tag;
	private Integer stockNumberId;
	/**
	 * Parceled with writeValue, so null is kept; odoReading, price and cost follow the same path.
	 */
	private Integer invYear;
	private Integer modelId;
	private Integer odoReading;
	private String engineNumber;
	private String engineCode;
	private String calcConditionId;
	private Integer userConditionId;
	private Integer currentStatus;
	private Integer finalStatusId;
	private BigDecimal price;
	private BigDecimal cost;
	private Boolean corePart;
	private Boolean newPart;
	private Boolean miscStock;
	private String comments;
	private String privateNote;
	private List<History> history;
	private ArrayList<AssemblyPart> assemblyParts;
	/**
	 * Optional display location; getLocationText falls back to bin while this is null.
	 */
	private String locationText;
	private Integer modelAliasId;
	private String itemName;
	private Boolean useMvrDetails;
	private String vStockNo;
	private Boolean subAssembly;
	private Boolean onCar;

	/**
	 * Starts both lists empty so addHistory and addAssemblyPart work right away without calling a
	 * setter first.
	 */
	public Part() {
		history = new ArrayList<>();
		assemblyParts = new ArrayList<>();
	}

	// -- Parcel part
	public static final Parcelable.Creator<Part> CREATOR = new Parcelable.Creator<Part>() {

		@Override
		public Part createFromParcel(Parcel in) {
			// The only way to reach the private Parcel constructor; Android calls it when a Part
			// is read back from a Parcel or Bundle.
			return new Part(in);
		}

		@Override
		public Part[] newArray(int size) {
			return new Part[size];
		}

	};

	/**
	 * Reads fields in the exact order writeToParcel writes them. Adding, removing or swapping a
	 * field on only one side shifts every later read, which yields wrong values or a failed read.
	 */
	private Part(Parcel in) {
		this.invnumber = in.readLong();
		this.sold = CommonUtils.getBooleanFromByte(in.readByte());
		this.deleted = CommonUtils.getBooleanFromByte(in.readByte());
		this.itemTypeId = in.readInt();
		this.currentIc = in.readParcelable(Ic.class.getClassLoader());
		this.altIndexNumber = in.readParcelable(AltIndexNumber.class.getClassLoader());
		this.invDate = (Date) in.readSerializable();
		this.visibleDate = (Date) in.readSerializable();
		this.bin = in.readString();
		this.locationText = in.readString();
		this.tag = in.readString();
		this.vStockNo = in.readString();
		this.stockNumberId = in.readInt();
		// readValue returns null when null was written, so invYear may stay null, unlike the
		// readInt fields around it.
		this.invYear = (Integer) in.readValue(Integer.class.getClassLoader());
		this.modelId = in.readInt();
		this.odoReading = (Integer) in.readValue(Integer.class.getClassLoader());
		this.engineNumber = in.readString();
		this.engineCode = in.readString();
		this.calcConditionId = in.readString();
		this.userConditionId = in.readInt();
		this.currentStatus = in.readInt();
		this.finalStatusId = in.readInt();
		this.price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
		this.cost = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
		this.corePart = CommonUtils.getBooleanFromByte(in.readByte());
		this.newPart = CommonUtils.getBooleanFromByte(in.readByte());
		this.miscStock = CommonUtils.getBooleanFromByte(in.readByte());
		this.comments = in.readString();
		this.privateNote = in.readString();
		this.modelAliasId = in.readInt();
		this.itemName = in.readString();
		this.useMvrDetails = CommonUtils.getBooleanFromByte(in.readByte());
		this.subAssembly = CommonUtils.getBooleanFromByte(in.readByte());
		this.onCar = CommonUtils.getBooleanFromByte(in.readByte());

		// Fresh lists are needed before readTypedList fills them, because this constructor does
		// not run the no-arg constructor that creates them.
		this.history = new ArrayList<History>();
		in.readTypedList(this.history, History.CREATOR);
		this.assemblyParts = new ArrayList<AssemblyPart>();
		in.readTypedList(this.assemblyParts, AssemblyPart.CREATOR);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Writes all scalar fields first, then history and assemblyParts as typed lists, mirroring the
	 * read order. flags is forwarded to the nested Parcelables currentIc and altIndexNumber.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unboxes invnumber, so a part built with the no-arg constructor needs setInvnumber before
		// it can be parceled.
		dest.writeLong(this.invnumber);
		dest.writeByte(CommonUtils.getByteFromBoolean(this.sold));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.deleted));
		dest.writeInt(this.itemTypeId);
		dest.writeParcelable(this.currentIc, flags);
		dest.writeParcelable(this.altIndexNumber, flags);
		// Dates go through Java serialization, so a null date is written and read back as null.
		dest.writeSerializable(this.invDate);
		dest.writeSerializable(this.visibleDate);
		dest.writeString(this.bin);
		dest.writeString(this.locationText);
		dest.writeString(this.tag);
		dest.writeString(this.vStockNo);
		dest.writeInt(this.stockNumberId);
		dest.writeValue(invYear);
		dest.writeInt(this.modelId);
		dest.writeValue(this.odoReading);
		dest.writeString(this.engineNumber);
		dest.writeString(this.engineCode);
		dest.writeString(this.calcConditionId);
		dest.writeInt(this.userConditionId);
		dest.writeInt(this.currentStatus);
		dest.writeInt(this.finalStatusId);
		dest.writeValue(this.price);
		dest.writeValue(this.cost);
		dest.writeByte(CommonUtils.getByteFromBoolean(this.corePart));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.newPart));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.miscStock));
		dest.writeString(this.comments);
		dest.writeString(this.privateNote);
		dest.writeInt(this.modelAliasId);
		dest.writeString(this.itemName);
		dest.writeByte(CommonUtils.getByteFromBoolean(this.useMvrDetails));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.subAssembly));
		dest.writeByte(CommonUtils.getByteFromBoolean(this.onCar));

		// The lists come last, after every scalar, matching the constructor that reads them.
		dest.writeTypedList(this.history);
		dest.writeTypedList(this.assemblyParts);
	}

	// -- Setter & Getter

	public Boolean getSold() {
		return sold;
	}

	public void setSold(Boolean sold) {
		this.sold = sold;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(Integer itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public Ic getCurrentIc() {
		return currentIc;
	}

	public void setCurrentIc(Ic currentIc) {
		this.currentIc = currentIc;
	}

	public AltIndexNumber getAltIndexNumber() {
		return altIndexNumber;
	}

	public void setAltIndexNumber(AltIndexNumber altIndexNumber) {
		this.altIndexNumber = altIndexNumber;
	}

	public Date getInvDate() {
		return invDate;
	}

	public void setInvDate(Date invDate) {
		this.invDate = invDate;
	}

	public Date getVisibleDate() {
		return visibleDate;
	}

	public void setVisibleDate(Date visibleDate) {
		this.visibleDate = visibleDate;
	}

	public String getBin() {
		return bin;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getStockNumberId() {
		return stockNumberId;
	}

	public void setStockNumberId(Integer stockNumberId) {
		this.stockNumberId = stockNumberId;
	}

	public Integer getInvYear() {
		return invYear;
	}

	public void setInvYear(Integer invYear) {
		this.invYear = invYear;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	public Integer getOdoReading() {
		return odoReading;
	}

	public void setOdoReading(Integer odoReading) {
		this.odoReading = odoReading;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}

	public String getCalcConditionId() {
		return calcConditionId;
	}

	public void setCalcConditionId(String calcConditionId) {
		this.calcConditionId = calcConditionId;
	}

	public Integer getUserConditionId() {
		return userConditionId;
	}

	public void setUserConditionId(Integer userConditionId) {
		this.userConditionId = userConditionId;
	}

	public Integer getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(Integer currentStatus) {
		this.currentStatus = currentStatus;
	}

	public Integer getFinalStatusId() {
		return finalStatusId;
	}

	public void setFinalStatusId(Integer finalStatusId) {
		this.finalStatusId = finalStatusId;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * Shows amount via BigDecimal.toString, which can use exponent notation: unscaled 5 with scale
	 * -2 prints as "5E+2". amount must be non-null.
	 */
	public static void setText(TextView field, BigDecimal amount) {
		field.setText(amount.toString());
	}

	/**
	 * Parses the field text as a BigDecimal and keeps its scale, so "12.50" gives 12.50 with scale
	 * 2. Unparsable text such as "12,50" or "abc" returns BigDecimal.ZERO instead of throwing.
	 */
	public static BigDecimal getText(TextView field) {
		try {
			return new BigDecimal(field.getText().toString());
		}catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}

	public Boolean getCorePart() {
		return corePart;
	}

	public void setCorePart(Boolean corePart) {
		this.corePart = corePart;
	}

	public Boolean getNewPart() {
		return newPart;
	}

	public void setNewPart(Boolean newPart) {
		this.newPart = newPart;
	}

	public Boolean getMiscStock() {
		return miscStock;
	}

	public void setMiscStock(Boolean miscStock) {
		this.miscStock = miscStock;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPrivateNote() {
		return privateNote;
	}

	public void setPrivateNote(String privateNote) {
		this.privateNote = privateNote;
	}

	public List<History> getHistory() {
		return history;
	}

	public void setHistory(List<History> history) {
		this.history = history;
	}

	/**
	 * Appends to whatever list history currently holds; after setHistory(null) this throws
	 * NullPointerException.
	 */
	public void addHistory(History history) {
		this.history.add(history);
	}

	public ArrayList<AssemblyPart> getAssemblyParts() {
		return assemblyParts;
	}

	public void setAssemblyParts(ArrayList<AssemblyPart> assemblyParts) {
		this.assemblyParts = assemblyParts;
	}

	/**
	 * Returns bin when no location text is set: with bin "A3" and locationText null it gives "A3".
	 * An empty locationText is not null, so it is returned as is.
	 */
	public String getLocationText() {
		if (locationText == null) {
			return getBin();
		} else {
			return locationText;
		}
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

	public Integer getModelAliasId() {
		return modelAliasId;
	}

	public void setModelAliasId(Integer modelAliasId) {
		this.modelAliasId = modelAliasId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Like addHistory, relies on assemblyParts being non-null, which both constructors ensure
	 * until setAssemblyParts replaces the list.
	 */
	public void addAssemblyPart(AssemblyPart assemblyPart) {
		this.assemblyParts.add(assemblyPart);
	}

	public Boolean getUseMvrDetails() { return useMvrDetails; }

	public void setUseMvrDetails(Boolean useMvrDetails) { this.useMvrDetails = useMvrDetails; }

	public Long getInvnumber() { return invnumber; }

	public void setInvnumber(Long invnumber) { this.invnumber = invnumber; }

	public String getVStockNo() { return vStockNo; }

	public void setVStockNo(String vStockNo) { this.vStockNo = vStockNo; }

	public Boolean getSubAssembly() { return subAssembly; }

	public void setSubAssembly(Boolean isSubAssembly) { this.subAssembly = isSubAssembly; }

	public Boolean getOnCar() { return onCar; }

	public void setOnCar(Boolean onCar) { this.onCar = onCar; }
}
