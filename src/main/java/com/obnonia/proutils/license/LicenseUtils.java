/*
 * Checks whether the app holds a licence seat by sending a LicenseVO to the licence REST service,
 * and reports any refusal as an AppNotLicensedException whose message gives the cause. One shared
 * instance is kept by the two getInstance methods. The form taking ip, app name and device id must
 * run first, because the no-argument check needs app name and device id, and the default instance
 * leaves both null. The three-argument isAppLicensed stores its credentials and locale, so the
 * no-argument form can repeat the check later unless offline mode is set.
 */
package com.obnonia.proutils.license;

import android.util.Log;

import com.obnonia.proutils.commonutils.CommonUtils;
import com.obnonia.proutils.commonutils.SimpleServiceResponse;
import com.obnonia.proutils.commonutils.StringUtils;
import com.obnonia.proutils.exception.AppNotLicensedException;
import com.obnonia.proutils.vos.LicenseVO;
import com.obnonia.rest.LicenseService;
import com.obnonia.rest.RestClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Response;

public class LicenseUtils {


    private static final String DEFAULT_IP = "0.0.0.0";

    private static LicenseUtils licenseUtilsInstance;

    private String ip = null;
    private String appName;
    private String deviceId;
    private Locale locale = null;
    private String autoLoginUser = null;
    private String autoLoginPass = null;
    private boolean offlineMode = false;

    private LicenseUtils() {}

    private LicenseUtils(String ip, String appName, String deviceId) {
        this.ip = ip;
        this.appName = appName;
        this.deviceId = deviceId;
    }

    public boolean isAppLicensed(String username, String password, Locale locale)
            throws AppNotLicensedException {
        // This cause is kept unless a server response supplies one; a null response, a failed call
        // without an error body, or an IOException all end with it.
        String errCause = "Internal Error: could not verify license";
        // The credentials and locale are stored before validation, so even an empty pair is what
        // the no-argument check later retries and refuses again.
        this.autoLoginUser = username;
        this.autoLoginPass = password;
        this.locale = locale;
        // Empty credentials call RestClient.logout and refuse without any server call.
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
            RestClient.logout();
            throw new AppNotLicensedException(errCause);
        }

        LicenseVO license = CommonUtils.buildLicenseVO(this.appName, username, password, locale, this.deviceId);
        // RestClient is initialised with these credentials before getInstance creates the service,
        // so the seat request is built after that setup.
        RestClient.initialize(username, password);
        LicenseService service = RestClient.getInstance().create(LicenseService.class);
        try {
            Response<SimpleServiceResponse> resp = service.addAndroidAppSeat(license).execute();
            SimpleServiceResponse jsonResponse = null;
            if (resp != null) {

                // A successful reply uses its body, and a 401 becomes a fixed wrong-credentials
                // message. Any other error body is parsed as JSON into the same response type.
                if (resp.isSuccessful() && resp.body() != null) {
                    jsonResponse = resp.body();
                } else if (!resp.isSuccessful() && resp.errorBody() != null) {
                    if (resp.code() == 401) {
                        jsonResponse = new SimpleServiceResponse("Username/Password combination is incorrect", true);
                    } else {
                        Gson gson = new Gson();
                        jsonResponse = gson.fromJson(resp.errorBody().string(), SimpleServiceResponse.class);
                    }
                }

                if (jsonResponse != null) {
                    // The app counts as licensed only when the parsed response has its error flag
                    // unset; otherwise the server's message becomes the thrown cause.
                    if (!jsonResponse.getError()) {
                        return true;
                    } else {
                        errCause = jsonResponse.getMsg();
                    }
                }
            }
        } catch (IOException e) {
            Log.e("LICENSE", "error checking license", e);
        }
        // Reached on every path that did not return true, including an IOException, which is only
        // logged.
        throw new AppNotLicensedException(errCause);
    }

    public boolean isAppLicensed()
            throws AppNotLicensedException {
        // Offline mode refuses before any field check or network call.
        if (offlineMode) {
            throw new AppNotLicensedException("Offline Mode enabled");
        }
        // All five values must be set. The default instance has a null appName and deviceId, and
        // the stored credentials and locale exist only after the three-argument check has run
        // once.
        if (this.autoLoginUser == null || autoLoginPass == null
                    || this.deviceId == null || this.appName == null || locale == null)
        {
            Log.e("ServletCaller", "accessing server not possible");
            throw new AppNotLicensedException("Internal Error: could not verify license");
        }
        return isAppLicensed(this.autoLoginUser, this.autoLoginPass, locale);
    }

    /**
     * Lazily creates a default instance with the placeholder IP and no app name or device id; an
     * existing instance is returned unchanged.
     */
    public static synchronized LicenseUtils getInstance() {
        if (licenseUtilsInstance == null) {
            licenseUtilsInstance = new LicenseUtils(DEFAULT_IP, null, null);
        }
        return licenseUtilsInstance;
    }
    public static synchronized LicenseUtils getInstance(String ip, String appName, String deviceId) {
        // Any null or empty argument replaces the shared instance with a default one, which drops
        // stored credentials and resets offline mode.
        if (StringUtils.isNullOrEmpty(ip) || StringUtils.isNullOrEmpty(appName) || StringUtils.isNullOrEmpty(deviceId)) {
            licenseUtilsInstance = new LicenseUtils(DEFAULT_IP, null, null);
            return licenseUtilsInstance;
        }
        // A new instance is built only when one value differs, for example the same ip and app but
        // a new device id; it starts with offline mode off and no stored credentials.
        if (licenseUtilsInstance == null || !ip.equals(licenseUtilsInstance.getIp())
                || !appName.equals(licenseUtilsInstance.appName)
                || !deviceId.equals(licenseUtilsInstance.deviceId)) {
            licenseUtilsInstance = new LicenseUtils(ip, appName, deviceId);
        }
        return licenseUtilsInstance;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Only the no-argument isAppLicensed reads this flag; the three-argument form ignores it.
     */
    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }
}
