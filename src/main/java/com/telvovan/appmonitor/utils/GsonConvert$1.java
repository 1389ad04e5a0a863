package com.telvovan.appmonitor.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures Map<String, Object> as a type token so the generic type survives erasure.
 */
final class GsonConvert$1 extends TypeToken<Map<String, Object>> {}
