/*
 * Read-only record of a vehicle acquisition: identifiers, vehicle description, acquisition source
 * and licence data, plus its list of PresPartDetailDTO detail lines. Every field is final and set
 * once by the single constructor, and there are no setters, so changing a value means building a
 * new instance.
 */
package com.obnonia.barcodescannerpro.vos;

import java.util.Date;
import java.util.List;

public class PrescribedPartDTO {

    private final String entryNumber;
    private final String vStockNo;
    private final Date acquiredDate;
    private final Integer odometerReading;
    private final String modelName;
    private final String bodyStyle;
    private final String engineNumber;
    /**
     * Held as an Integer rather than a date type, so callers pass a plain number.
     */
    private final Integer manufactureDate;
    private final String vinChassisNumber;
    private final String registrationNumber;
    private final String acquiredFrom;
    /**
     * A String here, while PresPartDetailDTO keeps its invoice number as an Integer.
     */
    private final String invoiceNumber;
    private final String licenceType;
    private final String licenceNumber;
    private final String howAcquired;
    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through getPresPartDetails.
     */
    private final List<PresPartDetailDTO> presPartDetails;

    /**
     * Assigns every argument unchecked, so any of them may be null. Many adjacent parameters are
     * Strings, so swapping two of them still compiles without any error.
     */
    public PrescribedPartDTO(String entryNumber, String vStockNo, Date acquiredDate, Integer odometerReading,
                             String modelName, String bodyStyle, String engineNumber, Integer manufactureDate,
                             String vinChassisNumber, String registrationNumber, String acquiredFrom,
                             String invoiceNumber, String licenceType, String licenceNumber, String howAcquired,
                             List<PresPartDetailDTO> presPartDetails) {
        this.entryNumber = entryNumber;
        this.vStockNo = vStockNo;
        this.acquiredDate = acquiredDate;
        this.odometerReading = odometerReading;
        this.modelName = modelName;
        this.bodyStyle = bodyStyle;
        this.engineNumber = engineNumber;
        this.manufactureDate = manufactureDate;
        this.vinChassisNumber = vinChassisNumber;
        this.registrationNumber = registrationNumber;
        this.acquiredFrom = acquiredFrom;
        this.invoiceNumber = invoiceNumber;
        this.licenceType = licenceType;
        this.licenceNumber = licenceNumber;
        this.howAcquired = howAcquired;
        this.presPartDetails = presPartDetails;
    }

    public String getEntryNumber() {
        return entryNumber;
    }

    /**
     * Spelled getvStockNo, unlike Part's getVStockNo, so callers must use this exact name.
     */
    public String getvStockNo() {
        return vStockNo;
    }

    public Date getAcquiredDate() {
        return acquiredDate;
    }

    public Integer getOdometerReading() {
        return odometerReading;
    }

    public String getModelName() {
        return modelName;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public Integer getManufactureDate() {
        return manufactureDate;
    }

    public String getVinChassisNumber() {
        return vinChassisNumber;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getAcquiredFrom() {
        return acquiredFrom;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getLicenceType() {
        return licenceType;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public String getHowAcquired() {
        return howAcquired;
    }

    public List<PresPartDetailDTO> getPresPartDetails() {
        return presPartDetails;
    }
}
