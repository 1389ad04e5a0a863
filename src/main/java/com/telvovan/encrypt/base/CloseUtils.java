/*
 * Declares the CloseUtils class with an empty body: no fields or methods.
 */
package com.telvovan.encrypt.base;

public class CloseUtils {
}
