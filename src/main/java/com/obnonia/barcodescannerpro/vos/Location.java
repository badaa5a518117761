/*
 * Read-only description of a storage location: location and site ids, x, y and z coordinates, a
 * bin, created and checked dates, a lock version, a text form and a warehouse flag.
 */
package com.obnonia.barcodescannerpro.vos;

import java.util.Date;

/**
 * The class declares no constructor and no setters, so a plain new Location() leaves every field
 * null, and nothing in this class assigns them.
 */
public class Location {
    private Integer locationId;
    private Integer siteId;
    private String xcoord;
    private String ycoord;
    private String zcoord;
    private String bin;
    private Date createdOn;
    private Date checkedOn;
    private Long lockVersion;
    private String locationText;
    private Boolean inWarehouse;

    public Integer getLocationId() {
        return locationId;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public Long getLockVersion() {
        return lockVersion;
    }

    public Boolean getInWarehouse() {
        return inWarehouse;
    }

    public String getXcoord() {
        return xcoord;
    }

    public String getYcoord() {
        return ycoord;
    }

    public String getZcoord() {
        return zcoord;
    }

    public String getBin() {
        return bin;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Date getCheckedOn() {
        return checkedOn;
    }

    public String getLocationText() {
        return locationText;
    }
}
