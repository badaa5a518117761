package com.obnonia.proutils.commonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    public static final String OFFLINE_MODE = "offline";
    public static final String IP = "IP";
    public static final String STYLE = "Style";

    private static final String DEFAULT_IP = "0.0.0.0";
    private static final int DEFAULT_STYLE_IDENTIFIER = 1;

    public synchronized static String getIp(Context ctx) {

        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(IP, DEFAULT_IP);
    }

    public synchronized static Integer getStyle(Context ctx) {

        // The style is stored as a string and parsed here; a stored value that is not a number
        // also gives DEFAULT_STYLE_IDENTIFIER.
        String styleValue = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(STYLE, String.valueOf(DEFAULT_STYLE_IDENTIFIER));
        try {
            return Integer.parseInt(styleValue);
        } catch (NumberFormatException e) {
            return DEFAULT_STYLE_IDENTIFIER;
        }
    }

    public synchronized static boolean getIsOfflineMode(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(OFFLINE_MODE, false);
    }

    public synchronized static void setIsOfflineMode(Context ctx, boolean isOffline) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(OFFLINE_MODE, isOffline);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getIsOfflineMode already sees the new value.
        editor.apply();
    }

}
