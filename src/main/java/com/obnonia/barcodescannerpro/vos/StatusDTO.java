/*
 * Mutable pair of a final status id and an on-car flag, both wrappers that may be null, with the
 * same names and types as Part's finalStatusId and onCar.
 */
package com.obnonia.barcodescannerpro.vos;

public class StatusDTO {

    private Integer finalStatusId;
    private Boolean onCar;

    public StatusDTO(Integer finalStatusId, Boolean onCar) {
        this.finalStatusId = finalStatusId;
        this.onCar = onCar;
    }

    public Integer getFinalStatusId() {
        return finalStatusId;
    }

    public void setFinalStatusId(Integer finalStatusId) {
        this.finalStatusId = finalStatusId;
    }

    public Boolean getOnCar() {
        return onCar;
    }

    public void setOnCar(Boolean onCar) {
        this.onCar = onCar;
    }
}
