/*
 * Pairs a barcode's data type with the tag text converted from it, held as two mutable strings.
 */
package com.obnonia.barcodescannerpro.vos;

public class BarcodeReaderDTO {

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without going through the accessors.
     */
    String barcodeDataType;
    String convertedTag;

    public BarcodeReaderDTO(String barcodeDataType, String convertedTag) {
        this.barcodeDataType = barcodeDataType;
        this.convertedTag = convertedTag;
    }

    public String getBarcodeDataType() {
        return barcodeDataType;
    }

    public void setBarcodeDataType(String barcodeDataType) {
        this.barcodeDataType = barcodeDataType;
    }

    public String getConvertedTag() {
        return convertedTag;
    }

    public void setConvertedTag(String convertedTag) {
        this.convertedTag = convertedTag;
    }
}
