/*
 * Declares the SHAUtil class with an empty body: no fields or methods.
 */
package com.telvovan.encrypt.oneway;

public class SHAUtil {
}
