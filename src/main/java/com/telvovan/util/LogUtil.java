/*
 * Static logging hook that takes one info string; its body is empty.
 */
package com.telvovan.util;

public class LogUtil {

	public static void log(String info){
	}
}
