package com.obnonia.barcodescannerpro.vos;

/**
 * An item type as fetched from the server (GET itemtypes/) and kept in the itemtype table.
 */
public class ItemType {

    /**
     * Boxed types let a missing value stay null instead of becoming 0.
     */
    private Integer itemTypeId;
    private String itemName;

    public Integer getItemTypeId() {
        return itemTypeId;
    }

    public String getItemName() {
        return itemName;
    }
}
