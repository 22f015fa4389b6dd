/*
 * Holds a numeric status and a record payload. isSuccess is true only for status 200 through 299,
 * so 204 passes while 300, or a status left at 0, fails.
 */
package com.lorvevia.m3456.api;

import java.io.Serializable;

public class RecordResponse<T> implements Serializable {
    int status;
    T record;

    public RecordResponse() {
    }

    public boolean isSuccess() {
        return status >= 200 && status <= 299;
    }

    public T getData() {
        return record;
    }
}
