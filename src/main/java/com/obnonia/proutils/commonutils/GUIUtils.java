package com.obnonia.proutils.commonutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GUIUtils {

    private GUIUtils() {
    }

    /**
     * Returns the version text shown on the screens, e.g. "Version 1.0", from the versionName of
     * the app's package. Returns "" if the package info cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName gives "Version null".
            return "Version " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GUIUtils", "Could not read the package version", e);
            // An empty string lets callers set the text without a null check.
            return "";
        }
    }
}
