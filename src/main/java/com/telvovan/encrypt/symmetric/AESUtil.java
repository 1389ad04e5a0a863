/*
 * Declares the AESUtil class with an empty body: no fields or methods.
 */
package com.telvovan.encrypt.symmetric;

public class AESUtil {
}
