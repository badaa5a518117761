/*
 * A checked exception that carries only a message; LicenseUtils throws it whenever a licence check
 * does not succeed.
 */
package com.obnonia.proutils.exception;

public class AppNotLicensedException extends Exception {

    public AppNotLicensedException(String message) {
        super(message);
    }

}
