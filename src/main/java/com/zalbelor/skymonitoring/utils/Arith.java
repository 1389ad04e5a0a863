package com.zalbelor.skymonitoring.utils;

import java.math.BigDecimal;

public class Arith {
    private Arith() {
    }

    //此方法只能用于获取百分比等希望只保留小数点后两位数字的地方
    public static String formatTwoDecimals(double d) {
        // new BigDecimal(double) keeps the exact binary value and throws NumberFormatException for
        // NaN or infinity.
        BigDecimal result = new BigDecimal(d);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 精确乘法
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply2(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 enters as exactly 0.1 rather
        // than its binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后10位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2) {
        return divideWithScale(v1, v2, 10);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数
     * 指 定 精 度 ， 以 后 的 数 字 四 舍 五 入 。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divideWithScale(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
