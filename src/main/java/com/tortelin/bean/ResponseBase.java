/*
 * Generic envelope that the response classes extend: a status code, a message and data of type T.
 */
package com.tortelin.bean;

import java.io.Serializable;

public class ResponseBase<T> implements Serializable {
    public int code = 0;
    public String message = "";
    public T data;
}
