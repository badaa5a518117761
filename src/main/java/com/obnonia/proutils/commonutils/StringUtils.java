/*
 * Static string helpers: pulling fields out of parenthesized text, lenient number and yes/no
 * parsing, right and left padding, zero padding of tag codes, and a Base64 MD5 digest. The class
 * keeps no state.
 */
package com.obnonia.proutils.commonutils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * Takes the text between "(" and "/" or, without a slash, between "(" and ")". "Car (AB12 /
     * XY9)" and "Car (AB12)" both give "AB12". Without "(" the cut starts at index 0, and a
     * missing ")" throws StringIndexOutOfBoundsException.
     */
    public static String getVstockFromText(String text) {
        String vstock = "";
        int posSlash = text.indexOf("/");
        if (posSlash == -1) {
            vstock =  text.substring(text.indexOf("(") + 1, text.indexOf(")"));
        } else {
            vstock = text.substring(text.indexOf("(") + 1, text.indexOf("/"));
        }
        return vstock.trim();

    }

    /**
     * Returns the trimmed part between "/" and ")", so "Car (AB12 / XY9)" gives "XY9"; without a
     * slash it returns "".
     */
    public static String getRegnumberFromText(String text) {

        int posSlash = text.indexOf("/");
        if (posSlash == -1) {
            return "";
        }
        return text.substring(text.indexOf("/") + 1, text.indexOf(")"))
                .trim();
    }

    public static Integer getInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException
                        nfe) {
            return null;
        }
    }

    public static Integer getInteger(String value, Integer def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException
                        nfe) {
            return def;
        }
    }

    public static Float getFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException
                        nfe) {
            return null;
        }
    }

    /**
     * value must be non-null. A case-insensitive "yes" or "true" gives true, "no" or "false" gives
     * false, and anything else gives null.
     */
    public static Boolean getBoolean(String value) {

        if (value.toLowerCase().equals("yes")
                || value.toLowerCase().equals("true"))
            return true;
        else if (value.toLowerCase().equals("no")
                || value.toLowerCase().equals("false"))
            return false;
        else
            return null;

    }

    /**
     * Pads on the right with "+" up to length, so "AB" with 5 gives "AB+++"; longer text is kept
     * whole.
     */
    public static String setLength(String text, int length) {
        for (int i = text.length(); i < length; i++) {
            text += "+";
        }
        return text;

    }

    /**
     * Returns the text after the last "/", or the whole string when there is none.
     */
    public static String getFileName(String fullName) {
        return fullName.substring(fullName.lastIndexOf("/") + 1);
    }

    public static String objectToString(Object object, String def) {
        if (object == null)
            return def;
        return object.toString();
    }

    public static boolean isNullOrEmpty(String string) {
        boolean b = (string == null);
        // Null gives true; otherwise only "" is true, so whitespace such as " " counts as
        // non-empty.
        b = (b == false ? "".equals(string) : b);
        return b;
    }

    /**
     * A null code gives ""; all-digit codes are zero-padded to 10, so "123" becomes "0000000123".
     */
    public static String padTag(String epcCode) {
        return epcCode == null ? "" : StringUtils.leftPadZero(
                epcCode, 10);
    }

    /**
     * Prepends 24 zeros and keeps the last count characters: "123" with 10 gives "0000000123",
     * while "12345678901" loses its leading digit and gives "2345678901". Values that are not all
     * digits come back only trimmed.
     */
    public static String leftPadZero(String value, int count) {
        if (isDigits(value)) {

            StringBuilder sb = new StringBuilder();
            sb.append("000000000000000000000000");
            sb.append(value.trim());
            return sb.substring(sb.length() - count);
        }

        return value.trim();
    }

    public static boolean isDigits(String value) {
        // Trims first, so " 42 " counts as digits, while an empty or blank value does not.
        return value.trim().matches("[0-9]+");
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns the 16-byte digest as a 24-character Base64
     * string without line breaks. Null is returned only when MD5 or UTF-8 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            final byte[] base64Bytes = Base64.encode(messageDigest,
                    Base64.NO_WRAP);

            // Create Base64 String
            return new String(base64Bytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


}
