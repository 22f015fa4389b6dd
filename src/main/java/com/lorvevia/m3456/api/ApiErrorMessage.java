package com.lorvevia.m3456.api;

import java.io.Serializable;

/**
 * A failed call as the listeners report it: the HTTP status (0 when there was no response or
 * it could not be read) and the text to show.
 */
public class ApiErrorMessage implements Serializable {
    private final int code;
    private final String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
