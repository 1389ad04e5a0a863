/*
 * Empty class with no members, so it defines no behaviour.
 */
package com.zalbelor.skymonitoring.utils;

public class FragmentUtils {
}
