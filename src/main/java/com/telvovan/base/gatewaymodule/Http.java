/*
 * Declares an empty public class with no fields or methods.
 */
package com.telvovan.base.gatewaymodule;

public class Http {
}
