package com.obnonia.barcodescannerpro.utils;

public class StringUtils {
    /**
     * Convert a string into an integer, handling null values.
     * @param strInt The string representation of an integer.
     * @return Integer If the string is null or not a number return null, otherwise return the string parsed
     * as an integer.
     */
    public static Integer getInteger(String strInt)
    {
        try {
            // parseInt also throws NumberFormatException for null, so null gives null. Surrounding
            // spaces make it fail too.
            return Integer.parseInt(strInt);
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    /**
     * Convert a string to float, handling the exception when the string
     * is not a number.
     * @param strFloat The string representation of a float.
     * @return If the value passed is not a number, return null, otherwise
     * return the string parsed as a float.
     */
    public static Float getFloat(String strFloat)
    {
        try
        {
            return Float.parseFloat(strFloat);
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }
    /**
     * Convert a string to a boolean, accepting "yes"/"true" and "no"/"false".
     * @param strBoolean The string representation of a boolean.
     * @return Boolean If the string is not recognised, return null,
     * otherwise return the string parsed as a boolean.
     */
    public static Boolean getBoolean(String strBoolean)
    {
        // Case-insensitive and needs a non-null argument. Any other text, such as "1" or " yes",
        // gives null.
        if (strBoolean.toLowerCase().equals("yes") || strBoolean.toLowerCase().equals("true")){
            return true;
        } else if (strBoolean.toLowerCase().equals("no") || strBoolean.toLowerCase().equals("false")) {
            return false;
        }
        return null;
    }

    /**
     * Set the length of a string, padding with '+'
     * @param string  String to set the length of.
     * @param length  Length to set the string to.
     */
    public static String setLength(String string, int length)
    {
        // It only pads and never truncates, so ("AB", 4) gives "AB++" while ("ABCDE", 4) is
        // returned unchanged.
        String newStr = string;
        int strLen = string.length();
        for (int x = strLen; x < length; x += 1) {
            newStr += '+';
        }
        return newStr;
    }

    /**
     * Get only the name of a file from a path, splitting on '/'
     * @param fullPath Full path to the image
     */
    public static String getFileName(String fullPath){
        // With no '/', lastIndexOf gives -1 and the whole string comes back. A trailing '/' gives
        // "".
        int lastSlash = fullPath.lastIndexOf("/");
        return fullPath.substring(lastSlash+1);

    }

    public static String objectToString(Object object, String defaultValue){
        if(object == null){
            return defaultValue;
        } else {
            return object.toString();
        }
    }

    /**
     * Case-sensitive prefix tests where "2-" is a part and "1-" is a location. A null tag throws.
     */
    public static Boolean isPartTag(String tag){
        return tag.startsWith("2-");
    }

    public static Boolean isLocationTag(String tag){
        return tag.startsWith("1-");
    }

    public static String sanitize(String unsanitizedString){
        if(com.obnonia.proutils.commonutils.StringUtils.isNullOrEmpty(unsanitizedString)){
            return null;
        } else {
            // Keeps only ASCII letters, digits and punctuation, so spaces, control characters and
            // accented letters are removed. Null or empty input gives null, but input made only of
            // removed characters gives "".
            return unsanitizedString.replaceAll("[^\\p{Alpha}\\p{Digit}\\p{Punct}]", "");
        }
    }

}
