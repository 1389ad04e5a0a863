/*
 * Checks text input with precompiled patterns: mobile number format, listed punctuation, and
 * 18-character ID numbers tested by birth-date ranges and a weighted check character.
 * isValidMobile and isValidPhone both give the same result as isMobile.
 */
package com.telvovan.libcore.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、身份证号、非法字符
 */
public class ValidityUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ILLEGAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobile(String text) {
        // The text is trimmed first, so surrounding spaces do not fail an otherwise matching
        // number.
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isValidMobile(String text) {
        return isMobile(text);
    }

    public static boolean isValidPhone(String text) {
        return isMobile(text);
    }

    public static boolean containsIllegalChars(String text) {
        // find() succeeds on one listed character anywhere in the text. Letters, digits, spaces,
        // '_' and '-' are not in the class.
        return text != null && ILLEGAL.matcher(text).find();
    }

    /** An 18-digit resident ID number whose birth date and check digit are right. */
    public static boolean isValidIdCard(String text) {
        if (text == null || !text.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        // Characters 6-13 are read as yyyyMMdd, and only the month is held to 1-12 and the day to
        // 1-31. The regex above guarantees that parseInt sees digits.
        String birth = text.substring(6, 14);
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed; sum
        // % 11 (0-10) then picks the expected last character. For example, a sum of 68 gives index
        // 2, which is 'X'. toUpperCase lets a lowercase 'x' pass.
        return Character.toUpperCase(text.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }
}
