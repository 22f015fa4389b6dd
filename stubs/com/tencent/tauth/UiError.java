/*
 * Stand-in for the QQ connect SDK, which is not served: no QQ client is reached. A share is taken
 * and reported complete through its IUiListener (posted on the main looper); the last share is
 * kept for tests (Tencent.getLastShareParams). Sign-in and profile requests answer onCancel.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
