/*
 * Applies the style chosen in preferences to an activity; Constants.initStyleMap must run first,
 * because STYLEIDS starts as null.
 */
package com.obnonia.barcodescannerpro.utils;

import android.app.Activity;
import android.content.Context;

import com.obnonia.proutils.commonutils.Preferences;

public class StyleUtils {
    public static void setActivityStyle(Activity activity, Context context){

        activity.setTheme(Constants.STYLEIDS.get(Preferences.getStyle(context)));
    }
}
