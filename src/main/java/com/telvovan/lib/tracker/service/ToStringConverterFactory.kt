/*
 * Retrofit converter factory that handles bodies declared as String and sends them as text/plain.
 * For any other type, both methods return null, so Retrofit moves on to the next registered
 * factory.
 */
package com.telvovan.lib.tracker.service

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts String request and response bodies as plain text.
 */
class ToStringConverterFactory : Converter.Factory() {
    private val mediaType = MediaType.parse("text/plain")

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Reads the whole response body into a String.
        return if (String::class.java == type)
            Converter<ResponseBody, String> { value -> value.string() } else null
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        // Wraps the string in a request body whose media type is text/plain.
        return if (String::class.java == type) Converter<String, RequestBody> { value ->
            RequestBody.create(mediaType, value)
        } else null
    }
}
