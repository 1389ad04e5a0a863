/*
 * Holds a response envelope: a string status code, a message and a typed data payload.
 */
package com.zalbelor.corelib.model;

public class CommonResponse<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
