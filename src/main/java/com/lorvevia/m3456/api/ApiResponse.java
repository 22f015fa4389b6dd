package com.lorvevia.m3456.api;

import java.io.Serializable;

/**
 * Envelope of every Retrofit call:
 * {"status": 200, "message": "ok", "data": ..., "expiration": 3600}.
 */
public class ApiResponse<T> implements Serializable {
    public int status;
    public String message;
    public T data;
    /** Cache lifetime in seconds; only the magnets response sends it. */
    public long expiration;

    public ApiResponse() {
    }

    public boolean isSuccess() {
        // Only 200–299 count as success, as in RecordResponse, so a missing status means failure.
        return status >= 200 && status <= 299;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public long getExpiration() {
        return expiration;
    }
}
