package com.obnonia.proutils.exception;

/**
 * Exception thrown if the expected information is not found in a server response.
 */

public class NotFoundResponseException extends Exception {

    public NotFoundResponseException(String message) {
        super(message);
    }

}
