/*
 * Declares an empty base class with no fields or methods.
 */
package com.zalbelor.corelib.base;

public class BaseBean {
}
