/*
 * Reports a debuggable flag, treating an unset null value as false.
 */
package com.telvovan.base.architecture.utils;

public class ApplicationUtils {

    private static Boolean debuggable = null;

    public static boolean isDebuggable(){
        return debuggable == null ? false : debuggable;
    }
}
