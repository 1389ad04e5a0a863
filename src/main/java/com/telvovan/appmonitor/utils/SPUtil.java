/*
 * Declares a static, concurrently accessible cache that maps string keys to SPUtil instances.
 */
package com.telvovan.appmonitor.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SPUtil {
    private static final Map<String, SPUtil> instanceCache = new ConcurrentHashMap<>();

}
