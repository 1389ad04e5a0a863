/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvovan.base.architecture.utils;

public class WUtils {
}
