/*
 * Declares the Base64Util class with an empty body: no fields or methods.
 */
package com.telvovan.encrypt.encode;

public class Base64Util {
}
