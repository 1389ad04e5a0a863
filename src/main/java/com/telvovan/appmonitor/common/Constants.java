/*
 * Holds a global enabled flag and the run environments TEST, PRE and PROD.
 */
package com.telvovan.appmonitor.common;

public class Constants {
    public static boolean enabled = true;

    //运行环境
    public enum ENV {TEST, PRE, PROD}
}
