package com.telvovan.appmonitor.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Captures List<Map<String, Object>> as a type token so the generic type survives erasure.
 */
final class GsonConvert$2 extends TypeToken<List<Map<String, Object>>> {}
