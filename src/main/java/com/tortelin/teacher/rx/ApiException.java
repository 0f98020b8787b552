package com.tortelin.teacher.rx;

/**
 * An error with the server's (or CustomException's) code and message.
 */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
