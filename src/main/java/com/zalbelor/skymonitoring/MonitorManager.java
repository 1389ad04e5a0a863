/*
 * Declares an empty MonitorManager class with no members.
 */
package com.zalbelor.skymonitoring;

public class MonitorManager {
}
