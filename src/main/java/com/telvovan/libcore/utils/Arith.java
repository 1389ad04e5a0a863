/*
 * Decimal helpers that pass doubles through BigDecimal for two-place half-up formatting,
 * multiplication and division.
 */
package com.telvovan.libcore.utils;

import java.math.BigDecimal;

/**
 * 由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精确的浮点数运算，包括乘除和四舍五入。
 */
public class Arith {
	private Arith() {
	}

	public static String formatDouble(double money) {
		// new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
		// under 2.675, formats as 2.67.
		BigDecimal big = new BigDecimal(money);
		big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
		return big.toString();
	}

	public static String formatString(String money) {
		BigDecimal big = new BigDecimal(money);
		big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
		return big.toString();
	}

	public static double multiply2(double v1, double v2) {
		// Double.toString gives the short decimal form, so 0.1 times 0.2 returns 0.02 rather than
		// 0.020000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.multiply(b2).doubleValue();
	}

	public static double divide2(double v1, double v2) {

		return divideWithScale(v1, v2, 10);
	}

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
