package com.telvovan.encrypt.base;

/**
 * Description 字符串工具类
 */
public class TextUtils {

    /**
     * 字符串判空
     *
     * @param string
     * @return Boolean
     */
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
