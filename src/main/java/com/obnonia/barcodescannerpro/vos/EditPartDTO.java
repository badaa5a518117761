/*
 * Bundles what editing a part needs: the Part, the user's site id, an optional lock id, vehicle
 * year, alias id, odometer reading and engine code, and the lists of possible Ic and
 * AltIndexNumber choices. It is plain mutable state with getters and setters. Because it
 * implements Serializable, every non-null field value must also be serializable for writing it to
 * succeed.
 */
package com.obnonia.barcodescannerpro.vos;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EditPartDTO implements Serializable{

    private Part part;
    private Integer userSiteId;
    private Long lockId;

    private Integer vehicleYear;
    private Integer vehicleModAliasId;
    private Integer vehicleOdoReading;
    private String engineCode;

    /**
     * Field initializers run before every constructor body, so both lists start as
     * Collections.emptyList() in all three constructors. That list is immutable and add throws
     * UnsupportedOperationException, so callers must set a new list rather than add to this one.
     */
    private List<Ic> possibleIcs = Collections.emptyList();
    private List<AltIndexNumber> possibleAltIndexNumbers = Collections.emptyList();

    /**
     * Assigns the same empty lists that the field initializers already gave the fields.
     */
    public EditPartDTO() {
        possibleIcs = Collections.emptyList();
        possibleAltIndexNumbers = Collections.emptyList();
    }

    public EditPartDTO(Part part, Integer userSiteId, Long lockId) {
        this.part = part;
        this.userSiteId = userSiteId;
        this.lockId = lockId;
    }

    public EditPartDTO(Part part, Integer userSiteId) {
        // Delegates to the three-argument constructor, leaving lockId null.
        this(part, userSiteId, null);
    }

    public Long getLockId() {
        return lockId;
    }

    public void setLockId(Long lockId) {
        this.lockId = lockId;
    }

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public Integer getUserSiteId() {
        return userSiteId;
    }

    public void setUserSiteId(Integer userSiteId) {
        this.userSiteId = userSiteId;
    }

    public Integer getVehicleYear() {
        return vehicleYear;
    }

    public void setVehicleYear(final Integer vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    public Integer getVehicleModAliasId() {
        return vehicleModAliasId;
    }

    public void setVehicleModAliasId(final Integer vehicleModAliasId) {
        this.vehicleModAliasId = vehicleModAliasId;
    }

    public Integer getVehicleOdoReading() {
        return vehicleOdoReading;
    }

    public void setVehicleOdoReading(final Integer vehicleOdoReading) {
        this.vehicleOdoReading = vehicleOdoReading;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(final String engineCode) {
        this.engineCode = engineCode;
    }

    public List<Ic> getPossibleIcs() {
        // Returns an empty list instead of null, because the setter accepts null.
        return possibleIcs == null ? Collections.<Ic>emptyList() : possibleIcs;
    }

    public void setPossibleIcs(final List<Ic> possibleIcs) {
        this.possibleIcs = possibleIcs;
    }

    public List<AltIndexNumber> getPossibleAltIndexNumbers() {
        return possibleAltIndexNumbers == null ? Collections.<AltIndexNumber>emptyList() : possibleAltIndexNumbers;
    }

    public void setPossibleAltIndexNumbers(final List<AltIndexNumber> possibleAltIndexNumbers) {
        this.possibleAltIndexNumbers = possibleAltIndexNumbers;
    }
}
