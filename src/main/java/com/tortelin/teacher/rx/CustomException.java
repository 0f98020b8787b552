/*
 * Maps a caught throwable to an ApiException that keeps the throwable's message and whose code
 * sorts it as a parse, network or unknown error; the codes count upward from 1000.
 */
package com.tortelin.teacher.rx;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class CustomException {


    public static final int UNKNOWN = 1000;
    /**
     * Derived codes: PARSE_ERROR is 1001, NETWORK_ERROR 1002, HTTP_ERROR 1003.
     */
    public static final int PARSE_ERROR = UNKNOWN + 1;
    public static final int NETWORK_ERROR = PARSE_ERROR + 1;
    public static final int HTTP_ERROR = NETWORK_ERROR + 1;

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {//均视为解析错误
            ex = new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
        } else {
            ex = new ApiException(UNKNOWN, e.getMessage());
        }
        return ex;
    }
}
