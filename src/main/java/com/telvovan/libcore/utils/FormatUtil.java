package com.telvovan.libcore.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额格式
 */
public class FormatUtil {

    private static BigDecimal parse(String value) {
        try {
            return new BigDecimal(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String formatWithPattern(String value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(parse(value));
    }

    /** Grouped thousands with two decimals: 12345.6 -> 12,345.60; not a number -> 0.00. */
    public static String formatThousands(String value) {
        return formatWithPattern(value, "#,##0.00");
    }

    /** Grouped thousands, decimals only where there are any: 2000 -> 2,000; 2000.5 -> 2,000.5. */
    public static String formatMoney(String value) {
        return formatWithPattern(value, "#,##0.##");
    }

    /** The amount in yuan with two decimals: 88 -> 88.00元. */
    public static String formatYuan(double value) {
        return formatThousands(String.valueOf(value)) + "元";
    }

    /** The whole yuan of an amount, rounded half up: 1299.5 -> 1,300. */
    public static String getDecimalInt(String value) {
        return formatWithPattern(value, "#,##0");
    }

    /** ¥ and the amount, the symbol smaller. */
    public static CharSequence formatMoneySymbol(Context context, String value) {
        return withSymbol("¥", formatThousands(value));
    }

    /** As formatMoneySymbol, with a space after the symbol. */
    public static CharSequence formatMoneySymbolSpaced(Context context, String value) {
        return withSymbol("¥ ", formatThousands(value));
    }

    private static CharSequence withSymbol(String symbol, String amount) {
        SpannableString text = new SpannableString(symbol + amount);
        text.setSpan(new RelativeSizeSpan(0.7f), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
