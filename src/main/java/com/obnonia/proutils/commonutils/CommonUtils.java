/*
 * Static helpers shared across the app: nullable booleans to text and bytes and back, lenient
 * number and date parsing, checks on server response text, and saving site lists through DBHelper.
 * It also loads images as rotated and optionally downscaled bitmaps and turns them into Base64
 * JPEG text. For images, createBitMapFromPath decodes the file, reads the EXIF orientation and
 * rotates the bitmap, and encodeImageBase64 then turns that bitmap into text. The class keeps no
 * state and cannot be instantiated.
 */
package com.obnonia.proutils.commonutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.obnonia.proutils.database.DBHelper;
import com.obnonia.proutils.exception.NotFoundResponseException;
import com.obnonia.proutils.exception.XMLResponseException;
import com.obnonia.proutils.vos.LicenseVO;
import com.obnonia.proutils.vos.Site;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Used when EXIF data is missing or unreadable; rotateImage has no case for it, so the image
     * keeps its decoded orientation.
     */
    public static final int DEFAULT_ORIENTATION = ExifInterface.ORIENTATION_UNDEFINED;

    private CommonUtils() {
    }

    /**
     * Three-state mapping: null gives "UNK", true gives "Y" and false gives "N".
     */
    public static String booleanToString(Boolean flag) {
        if (flag == null)
            return "UNK";
        else if (flag)
            return "Y";
        else
            return "N";
    }

    /**
     * unkYesNo must hold at least three labels in the order unknown, yes, no. For example, {"?",
     * "Yes", "No"} with false returns "No"; a shorter array throws ArrayIndexOutOfBoundsException
     * for the index needed.
     */
    public static String booleanToStringComplete(Boolean flag,
                                                 String[] unkYesNo) {
        String value = null;

        if (flag == null) {
            value = unkYesNo[0];
        } else if (flag) {
            value = unkYesNo[1];
        } else {
            value = unkYesNo[2];
        }
        return value;
    }

    /**
     * Only 1 maps to true; any other non-null number, such as 0 or 2, maps to false, and null
     * stays null.
     */
    public static Boolean integerToBoolean(Integer value) {
        if (value == null)
            return null;
        else
            return value == 1;
    }

    /**
     * Keeps the collection's iteration order; sites must not be null.
     */
    public static List<String> getSiteNamesList(Collection<Site> sites) {
        List<String> sitesList = new ArrayList<String>();
        for (Site site : sites) {
            sitesList.add(site.getSiteName());
        }
        return sitesList;

    }

    /********************* image ***************************/

    public static Bitmap createBitMapFromPath(String path, boolean fitforUI)
            throws FileNotFoundException {

        // decodeFile returns null rather than throwing when the file is missing or is not an
        // image, so null is turned into FileNotFoundException here.
        Bitmap bitmap = getOptionallyScaledBitmap(path, fitforUI);
        if (bitmap == null) throw new FileNotFoundException("Could not decode image " + path);
        // Orientation is read from the file's EXIF data because BitmapFactory does not apply it
        // while decoding.
        int orientation = getRotation(path);
        return rotateImage(bitmap, orientation);
    }

    private static int getRotation(String path) {
        try {
            // An unreadable EXIF block falls back to DEFAULT_ORIENTATION, which leaves the image
            // unrotated.
            return checkImageRotation(path);
        } catch (IOException e) {
            return DEFAULT_ORIENTATION;
        }
    }

    private static Bitmap getOptionallyScaledBitmap(String path, boolean fitforUI) throws FileNotFoundException {
        // Resolves the path to an absolute one and collapses each doubled single quote ('') into
        // one before decoding.
        String filename = new File(path).getAbsolutePath().replace("''", "'");

        BitmapFactory.Options options = null;

        // Without fitforUI the options stay null, and decodeFile loads the image at full
        // resolution.
        if (fitforUI) {
            options = getOptions(filename);
        }

        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Works in two passes: the first decode only reads the image size, and the returned options
     * carry the sample size for the real decode in getOptionallyScaledBitmap.
     */
    private static BitmapFactory.Options getOptions(String filename) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, boundsOptions);

        // Find the correct scale value. It should be the power of 2.
        final int REQUIRED_SIZE = 100;
        int width = boundsOptions.outWidth, height = boundsOptions.outHeight;
        int scale = 1;
        // Doubles the scale until both sides fit within 100 pixels. For a 1600x1200 image the
        // scale goes 1, 2, 4, 8, 16, where 1600/16 = 100 and 1200/16 = 75 both pass, giving
        // roughly 100x75.
        while (width / scale > REQUIRED_SIZE
                || height / scale > REQUIRED_SIZE) {
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = scale;
        return sampleOptions;
    }

    public static String encodeImageBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageArray = baos.toByteArray();
        System.gc();

        // Base64.DEFAULT inserts line breaks into the output; imagesToJSON later strips them as
        // control characters.
        return Base64.encodeToString(imageArray, Base64.DEFAULT);
    }

    /**
     * Throws IOException when the file cannot be read; a file without an orientation tag returns
     * DEFAULT_ORIENTATION.
     */
    private static int checkImageRotation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, DEFAULT_ORIENTATION);
    }

    private static Bitmap rotateImage(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // Only the 90, 180 and 270 degree values rotate. Mirrored orientations and the default
        // leave an identity matrix, so the bitmap keeps its decoded orientation.
        switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }

        // Copies the whole source through the matrix with filtering on; a 90 or 270 degree
        // rotation swaps width and height in the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
    }

    /**
     * Packs a nullable boolean into one byte: true is 1, false is 0 and null is 2.
     * getBooleanFromByte reverses this.
     */
    public static byte getByteFromBoolean(Boolean value) {
        if (value != null)
            return (byte) (value ? 1 : 0);
        else
            return 2;
    }

    public static Boolean getBooleanFromByte(byte value) {
        // Any byte other than 1 or 2, for example 5, comes back as false.
        if (value != 2) {
            return (value == 1);
        } else {
            return null;
        }
    }

    /**
     * A response containing "<html><body>" is taken as the authenticated case; output must not be
     * null for contains.
     */
    public static boolean checkUserIsAuthenticated(String output) {
        Log.d("Response code: ", output);
        return output.contains("<html><body>");
    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so both null and unparsable
     * text such as "12a" return def.
     */
    public static Integer getInteger(String number, Integer def) {

        try {

            return Integer.parseInt(number);

        } catch (NumberFormatException e) {
            return def;

        }
    }

    /**
     * number must be non-null; unparsable text such as "1,5" returns def.
     */
    public static Float getFloat(String number, Float def) {
        try {

            return Float.parseFloat(number);

        } catch (NumberFormatException e) {
            return def;

        }
    }

    /**
     * A null intValue raises the NullPointerException, which is caught so that def is returned.
     */
    public static String getString(Integer intValue, String def) {
        try {
            return intValue.toString();
        } catch (NullPointerException e) {
            return def;

        }
    }

    public static String getString(Float floatValue, String def) {
        try {
            return floatValue.toString();
        } catch (NullPointerException e) {
            return def;

        }
    }

    /**
     * withDay shifts the date by that many days, so -1 gives yesterday and null gives today in the
     * device's time zone.
     */
    public static String getCurrentDate(Integer withDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        if (withDay != null)
            c.add(Calendar.DATE, withDay);

        return sdf.format(c.getTime());

    }

    /**
     * parse reads only a leading yyyy-MM-dd date, so trailing text is ignored. Text that does not
     * start with such a date is logged and gives null, so callers must check for null.
     */
    public static Date getDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            Log.e("UTILS", "Cannot format " + date
                    + " into YYYY-MM-DD format", e);
        }
        return null;
    }

    /**
     * A null date gives an empty string; the US locale keeps month and day names in English
     * whatever the device language.
     */
    public static String formatDate(Date date, String pattern) {
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            return sdf.format(date);
        }else{
            return "";
        }
    }

    /**
     * Create a new file in a directory of the external storage, using the
     * String value as content for the file.
     *
     * @param content the Content of the file :string value
     * @param fileName the name of the file
     * @param directoryName the directory below the external storage root
     * @return File
     * @throws java.io.IOException
     */
    public static File createFile(String content, String fileName,
                                  String directoryName) throws IOException {
        Log.d("LOG", "Creating file: " + fileName);

        File directory = new File(
                Environment.getExternalStorageDirectory(),
                directoryName
        );

        // Make sure the directory exists before writing the file
        if(!directory.exists()){
            // A failed mkdirs is only logged; the FileWriter below then throws IOException if the
            // directory is still missing.
            if(!directory.mkdirs()){
                Log.e("LOG", "Could not create directory "+ directory.getCanonicalPath());
            }
        }

        File newTextFile = new File(directory, fileName);

        // Closing in finally releases the file even when append or flush throws; that IOException
        // still reaches the caller.
        FileWriter writer = null;
        try {
            writer = new FileWriter(newTextFile);
            writer.append(content);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        Log.d("LOG", "End Creating log file");

        return newTextFile;
    }

    /**
     * Replaces all stored sites: the table is cleared first, then every site is inserted, with
     * selected true only where its name exactly equals siteName. Site names must be non-null, and
     * several sites sharing that name would all be marked selected.
     */
    public static void saveSites(String siteName, Collection<Site> sites,
                                 DBHelper helper) {
        helper.deleteAllSites();
        for (Site site : sites) {
            Integer siteId = site.getId();
            String name = site.getSiteName();
            boolean selected = name.equals(siteName);
            helper.insertSite(siteId, name, selected);
        }
    }

    /**
     * Drops a leading "1-" or "2-", so "2-12345" becomes "12345"; any other barcode is returned
     * unchanged.
     */
    public static String parseBarcode(String barcode) {
        if (barcode.startsWith("1-") || barcode.startsWith("2-")) {
            return barcode.substring(2);
        } else return barcode;

    }

    /**
     * Checks in order: a null response is an IOException. Any "<error>" becomes
     * NotFoundResponseException when it also holds "<NotFound/>", and XMLResponseException
     * otherwise. Anything else returns normally.
     */
    public static void parseServerResponse(String response) throws XMLResponseException, NotFoundResponseException, IOException {
        if (response == null)
            throw new IOException("No response");

        if (response.contains("<error>")) {
            if (response.contains("<NotFound/>")) {
                throw new NotFoundResponseException("Not Found error: " + response);
            } else {
                throw new XMLResponseException("Server returned an error: " + response);
            }
        }
    }

    public static String getDeviceId(Activity act) {
        String android_id = Settings.Secure.getString(act.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return android_id;
    }

    /**
     * Success needs an "<ok/>" marker anywhere in the text; null, empty or marker-less input is
     * logged and returns false.
     */
    public static boolean isOkResponse(String input) {
        if (StringUtils.isNullOrEmpty(input)
                || !input.contains("<ok/>")) {

            Log.e("ImagePartUploader", "Error adding Image Part :"
                    + (input == null ? "null" : input));
            return false;
        }
        return true;
    }

    /**
     * Country and language both come from lastLocale, which must not be null.
     */
    public static LicenseVO buildLicenseVO(String userName, String password,
                                           String apiKey, Locale lastLocale, String siteName) {

        LicenseVO license = new LicenseVO(password, apiKey, userName, siteName,
                lastLocale.getCountry(), lastLocale.getLanguage());
        return license;
    }

    /**
     * Expects JSON with a string "msg" and a boolean "error". Empty input, malformed JSON or a
     * missing key all return null, so callers must check for null.
     */
    public static SimpleServiceResponse getSimpleResponse(String json) {
        if (StringUtils.isNullOrEmpty(json))
            return null;
        SimpleServiceResponse response;

        try {
            JSONObject jsonObject = new JSONObject(json);
            response = new SimpleServiceResponse();
            response.setMsg(jsonObject.getString("msg"));
            response.setError(jsonObject.getBoolean("error"));
        } catch (JSONException e) {
            Log.e("LICENSE", "error checking license response");
            response = null;
        }
        return response;
    }

    /**
     * Checks if a string is a valid IP Address (a string formatted as x.x.x.x),
     * optionally followed by a numeric port [:port]
     *
     * @param ipStr
     *            - IP Address as string
     *
     * @return true if it's a valid IP Address
     */
    public static boolean isIpAddressValid(String ipStr) {
        if (StringUtils.isNullOrEmpty(ipStr)) return false;

        // A value in the form x.x.x.x:port splits into the address and the port, and only the
        // address part is matched against Patterns.IP_ADDRESS at the end.
        String[] ipElements = ipStr.split(":");

        if(ipElements.length == 0 || ipElements.length > 2) return false;

        if(ipStr.contains(":")) {
            // A trailing colon, as in "x.x.x.x:", splits into one element because split drops
            // trailing empty strings, so it is rejected here.
            if(ipElements.length != 2) return false;

            try {
                // Any value Integer.parseInt accepts counts as a port.
                Integer.parseInt(ipElements[1]);
            } catch (NumberFormatException nfe) {
                return false;
            }
        }

        return Patterns.IP_ADDRESS.matcher(ipElements[0]).matches();
    }

    /**
     * null becomes "UNK", the same marker booleanToString uses for an unknown flag.
     */
    public static String checkNullValues(String value) {
        return value == null ? "UNK" : value;
    }
}
