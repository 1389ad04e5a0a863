/*
 * Server reply wrapper whose integer code the upload handlers test, treating 0 as success.
 */
package com.telvovan.appmonitor.http;

public class BaseResponse<T> {
    private int code;

    public int getCode() {
        return code;
    }
}
