/*
 * Request body sent by LicenseService.addAndroidAppSeat; Gson turns it into JSON and, with no
 * naming policy set, uses these field names as keys.
 */
package com.obnonia.proutils.vos;

public class LicenseVO {

    private String userName;
    private String password;
    private String productName;
    private String deviceId;
    private String country;
    private String language;

    /**
     * There are no setters, so values are fixed after construction, and none is checked for null.
     */
    public LicenseVO(String userName, String password, String productName, String deviceId, String country, String language) {
        this.userName = userName;
        this.password = password;
        this.productName = productName;
        this.deviceId = deviceId;
        this.country = country;
        this.language = language;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getProductName() {
        return productName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }
}
