/*
 * Mutable holder for one detail line of a prescribed part: description, salvaged flag,
 * disposableDate and invoice number. The date is java.sql.Date, a date-only subclass of
 * java.util.Date, unlike the java.util.Date in PrescribedPartDTO. salvaged is a primitive and can
 * never be null, while invoiceNumber can.
 */
package com.obnonia.barcodescannerpro.vos;

import java.sql.Date;

public class PresPartDetailDTO {

    private String description;
    private boolean salvaged;
    private Date disposableDate;
    private Integer invoiceNumber;

    public PresPartDetailDTO(String description, boolean salvaged, Date disposableDate, Integer invoiceNumber) {
        this.description = description;
        this.salvaged = salvaged;
        this.disposableDate = disposableDate;
        this.invoiceNumber = invoiceNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSalvaged() {
        return salvaged;
    }

    public void setSalvaged(boolean salvaged) {
        this.salvaged = salvaged;
    }

    public Date getDisposableDate() {
        return disposableDate;
    }

    public void setDisposableDate(Date disposableDate) {
        this.disposableDate = disposableDate;
    }

    public Integer getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(Integer invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
