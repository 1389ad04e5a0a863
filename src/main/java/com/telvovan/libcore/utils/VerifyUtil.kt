/*
 * Declares a class whose companion object is empty and holds no state or methods.
 */
package com.telvovan.libcore.utils

class VerifyUtil {
    companion object
}
