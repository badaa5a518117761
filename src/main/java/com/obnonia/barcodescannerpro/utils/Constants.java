/*
 * Holds constants used across the app: server URL templates, lookup and request ids, theme ids
 * with their style map, and SQL for the local SQLite database. The URL and SQL strings are
 * templates, and a format call fills their %s and %d placeholders before use. STYLEIDS stays null
 * until initStyleMap runs. Any code that reads it, such as StyleUtils.setActivityStyle, therefore
 * needs that call to have happened first.
 */
package com.obnonia.barcodescannerpro.utils;

import com.obnonia.barcodescannerpro.R;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    // Application name
    public static final String APP_NAME = "BARCODEREADER_PRO";

    // Items in the settings strings
    public static final String BARCODETYPE_CAMERA = "Camera";
    public static final String BARCODETYPE_SCANNER = "Scanner";
    public static final String MISSING_LOCATION_NAME = "MISSING";

    // Servlets
    public static final String SERVLET_GET_PART_INVNUMBER = "http://%s:80/pinpro/barcode/reader?invNumber=%s&locale=%s";
    /**
     * Each servlet template takes the server host as its first %s, on port 80. The remaining
     * placeholders follow the query parameters in order, here host, tag, then locale. The image
     * and licence templates take only the host.
     */
    public static final String SERVLET_GET_LOCATION = "http://%s:80/pinpro/barcode/reader?tag=%s&locale=%s";
    public static final String SERVLET_CONFIRM_PART = "http://%s:80/pinpro/barcode/confirm?tag=%s&currentLoc=%s";
    public static final String SERVLET_JSON_PART_IMAGES = "http://%s:80/pinpro/barcode/processImagesForTag";
    public static final String SERVLET_IMAGE_FOR_TAG = "http://%s:80/pinpro/barcode/imageForTag";
    /**
     * The reason id is a %d, so it must be an integer type; formatting a String into it throws
     * IllegalFormatConversionException.
     */
    public static final String SERVLET_DELETE_PART = "http://%s:80/pinpro/barcode/deletePart?invnumber=%s&deleteReasonId=%d";
    public static final String SERVLET_PART_PRESENT = "http://%s:80/pinpro/barcode/partPresent?invnumber=%s&dismantle=%s";

    public static final String REST_LICENCE = "http://%s:80/pinpro/inventory/licence/addAndroidAppSeat";

    // Lookups
    public static final Integer LOOKUP_DAMAGE = 18;
    public static final Integer LOOKUP_CONDITION = 34;
    public static final Integer LOOKUP_FINAL_STATUS = 35;
    public static final Integer LOOKUP_STATUS = 36;

    // Intent Requests
    public static final String INTENT_BARCODE_SCANNER_RESULT = "barcode_scanner_result";
    /**
     * Distinct values, so the four requests can be told apart from each other.
     */
    public static final Integer INTENT_VEHICLE_DETAIL =  0x01;
    public static final Integer INTENT_SELECT_FILE = 0x02;
    public static final Integer INTENT_CAMERA = 0x03;
    public static final Integer INTENT_LOGIN = 0x04;

    /**
     * Keys of STYLEIDS; StyleUtils looks up the value returned by Preferences.getStyle among these
     * five ids.
     */
    public static final Integer APPTHEME = 0x01;
    public static final Integer APPTHEMEDARK = 0x02;
    public static final Integer AppThemeCoffee = 0x03;
    public static final Integer AppThemeLighthouse = 0x04;
    public static final Integer AppThemeFrenchRose = 0x05;

    public static Map<Integer, Integer> STYLEIDS = null;

    /**
     * Builds a new map on each call, replacing the previous one; an id with no entry, such as 6,
     * makes STYLEIDS.get return null.
     */
    public static void initStyleMap(){
        STYLEIDS = new HashMap<>();
        STYLEIDS.put(APPTHEME, R.style.AppTheme);
        STYLEIDS.put(APPTHEMEDARK, R.style.AppThemeDark);
        STYLEIDS.put(AppThemeCoffee, R.style.AppThemeCoffee);
        STYLEIDS.put(AppThemeLighthouse, R.style.AppThemeLighthouse);
        STYLEIDS.put(AppThemeFrenchRose, R.style.AppThemeFrenchRose);
    }

    public static final String EDITABLE = "editable";

    // Database stuff
    public interface Database {
        String DB_NAME = "BarcodeScannerPRO";
        String DB_DELETE_ALL_SITES = "DELETE FROM sites";
        /**
         * The %s placeholders already sit inside single quotes, so formatting inserts bare values;
         * tag 2-15 gives WHERE tag = '2-15'.
         */
        String DB_DELETE_IMAGE_BY_PATH = "DELETE FROM image WHERE tag = '%s' AND image_path = '%s'";
        String DB_DELETE_IMAGE_BY_TAG = "DELETE FROM image WHERE tag = '%s'";
        String DB_GET_IMAGE_BY_TAG = "SELECT * FROM image WHERE tag = '%s'";
        String DB_GET_ACTIVE_SITE = "SELECT site_id FROM sites WHERE active = 1";
        /**
         * IF NOT EXISTS lets these create statements run repeatedly without failing when the table
         * is already there.
         */
        String DB_CREATE_TABLE_SITES = "CREATE TABLE IF NOT EXISTS sites (" +
                "site_id INTEGER PRIMARY KEY," +
                "site TEXT NOT NULL," +
                "active INTEGER);";
        /**
         * AUTOINCREMENT has SQLite assign image_id, so an insert needs only the tag and the image
         * path.
         */
        String DB_CREATE_TABLE_IMAGE = "CREATE TABLE IF NOT EXISTS image (" +
                "image_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "tag TEXT NOT NULL," +
                "image_path TEXT);";


        String DB_CREATE_TABLE_ITEMTYPE = "CREATE TABLE IF NOT EXISTS itemtype(" +
                "itemtype_id INTEGER  PRIMARY KEY, " +
                "itemname TEXT);";

        /**
         * Table and column names match DB_CREATE_TABLE_ITEMTYPE; renaming a column in one place
         * requires the same change in the other.
         */
        String ITEMTYPE_TABLE = "itemtype";
        String ITEMTYPE_ID = "itemtype_id";
        String ITEM_NAME = "itemname";

        String DB_CREATE_TABLE_MODALIAS = "CREATE TABLE IF NOT EXISTS modalias(" +
                "modaliasid INTEGER PRIMARY KEY," +
                "modelid INTEGER NOT NULL," +
                "manufacturerid INTEGER NOT NULL," +
                "shortname TEXT NOT NULL," +
                "modelname TEXT NOT NULL," +
                "manufacturer TEXT NOT NULL, " +
                "startyear INTEGER NOT NULL, " +
                "endyear INTEGER NOT NULL);";

        /**
         * Names match the columns of DB_CREATE_TABLE_MODALIAS and must change together with it.
         */
        String MODALIAS_TABLE = "modalias";
        String MODALIASID = "modaliasid";
        String MODELID = "modelid";
        String MANUFACTURERID = "manufacturerid";
        String SHORTNAME = "shortname";
        String MODELNAME = "modelname";
        String MANUFACTURER = "manufacturer";
        String STARTYEAR = "startyear";
        String ENDYEAR = "endyear";
    }

    // Input codes
    public static final Integer INVENTORYLOG_LOC_INPUT = 275;
}
