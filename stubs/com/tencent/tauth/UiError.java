package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK's UiError (not served by any registry here): what went wrong
 * in a QQ call.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
