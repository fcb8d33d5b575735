// Stand-in for the EZVIZ camera SDK's BaseException (a device SDK, not rebuilt): the checked failure with the SDK error code.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message, int errorCode) {
        super(message);
    }
}
