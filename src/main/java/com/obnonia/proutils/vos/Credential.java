/*
 * Holds one login's user name, password, site id, locale, app name and device id; every field is
 * final, so the values are fixed once the constructor runs.
 */
package com.obnonia.proutils.vos;

import java.util.Locale;

public class Credential {

    private final String userName;
    private final String password;
    private final Integer siteId;
    private final Locale locale;
    private final String appName;
    private final String deviceId;

    /**
     * Takes every value as given without checks, so any of them may be null, including the boxed
     * siteId.
     */
    public Credential(String userName, String password, Integer siteId, Locale locale, String appName, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.siteId = siteId;
        this.locale = locale;
        this.appName = appName;
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getAppName() {
        return appName;
    }
}
