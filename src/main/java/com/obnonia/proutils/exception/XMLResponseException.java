package com.obnonia.proutils.exception;

/**
 * Exception thrown if received XML response from server has not the expected information.
 */

public class XMLResponseException extends Exception {

    public XMLResponseException(String message) {
        super(message);
    }

}
