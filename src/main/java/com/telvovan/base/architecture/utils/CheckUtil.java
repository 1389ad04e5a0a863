/*
 * Holds no members; the private constructor prevents instantiation from outside.
 */
package com.telvovan.base.architecture.utils;

public class CheckUtil {


    private CheckUtil(){
    }
}
