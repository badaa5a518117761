/*
 * Holds server URL templates and fixed messages. The URLs are format strings whose first %s is the
 * server host, so String.format fills in the host before any query placeholders.
 */
package com.obnonia.proutils.commonutils;

public interface CommonConstants {
    public final static String BASE_REST_URL = "http://%s/pinpro/";
    public final static String SERVLET_LOGIN = BASE_REST_URL + "pda/j_security_check";
    public final static String SERVLET_VERSION = BASE_REST_URL + "pda/version?app=PDAInventory&version=2.0&locale=%s&site_id=%s";
    public final static String SERVLET_LOOKUP_VALUES = BASE_REST_URL + "pda/lookup?lookupId=%d&locale=%s";

    public static final String OFFLINE_MODE_ENABLED = "Offline Mode enabled";
    public static final String INTERNAL_ERROR_MESSAGE = "Internal Error: could not verify license";
}
