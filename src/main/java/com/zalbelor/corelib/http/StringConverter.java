/*
 * Converts a Retrofit response body into one String with ResponseBody.string(); the converter has
 * no state and is shared through INSTANCE.
 */
package com.zalbelor.corelib.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return convertBody(value);
    }

    public String convertBody(ResponseBody value) throws IOException {
        return value.string();
    }
}
