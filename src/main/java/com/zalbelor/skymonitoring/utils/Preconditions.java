/*
 * Final class with no members; it cannot be subclassed and defines no behaviour.
 */
package com.zalbelor.skymonitoring.utils;

public final class Preconditions {
}
