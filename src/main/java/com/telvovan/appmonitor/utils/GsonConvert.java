package com.telvovan.appmonitor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class GsonConvert {
    /**
     * One shared instance with HTML escaping off, so characters like < > & = appear literally.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> String toJson(T obj) {
        return gson.toJson(obj);
    }

    public static <T> String toJsonList(List<T> dataMaps) {
        return gson.toJson(dataMaps);
    }

    public static String toJsonMap(Map dataMaps) {
        return gson.toJson(dataMaps);
    }

    /**
     * Captures Map<String, Object> as a type token so the generic type survives erasure.
     */
    static final class MapType extends TypeToken<Map<String, Object>> {}

    /**
     * Captures List<Map<String, Object>> as a type token so the generic type survives erasure.
     */
    static final class MapListType extends TypeToken<List<Map<String, Object>>> {}
}
