package com.obnonia.barcodescannerpro.vos;

import com.obnonia.barcodescannerpro.utils.Identifiable;

/**
 * A model alias as fetched from the server (GET models/) and cached in the modalias table. The
 * years are kept as strings, the way the cache reads them back.
 */
public class ModelAlias implements Identifiable {

    private Integer modAliasId;
    private Integer modelId;
    private Integer manufacturerId;
    private String manufacturer;
    private String modelName;
    private String shortName;
    /**
     * Strings compare character by character, so parse the years before any range comparison.
     */
    private String startYear;
    private String endYear;

    public Integer getModAliasId() {
        return modAliasId;
    }

    public void setModAliasId(Integer modAliasId) {
        this.modAliasId = modAliasId;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    /**
     * The model picker matches the part's modelAliasId against this id.
     */
    @Override
    public Integer getId() {
        // This must stay the alias id, not modelId, because the picker compares it with the part's
        // modelAliasId.
        return modAliasId;
    }

    /**
     * The text the model picker shows and filters on, e.g. "Honda Accord".
     */
    @Override
    public String toString() {
        // A null manufacturer or model name prints as "null", e.g. "null Accord", and the picker
        // would show and match that text.
        return manufacturer + " " + modelName;
    }
}
