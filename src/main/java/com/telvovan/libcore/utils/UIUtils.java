/*
 * Converts dp to pixels with the display density, and maps card digits and name letters to
 * drawable ids through two lookup arrays indexed by value. The image lookups read only the static
 * arrays, while the size helpers read the Context's resources on each call.
 */
package com.telvovan.libcore.utils;

import android.content.Context;

import com.telvovan.libcore.R;

/**
 * 尺寸换算；卡面数字与姓名字母的图片
 */
public class UIUtils {
    /**
     * Index i holds the image of digit i, so the order must stay 0 to 9.
     */
    private static final int[] NUMBER_RES = {R.drawable.card_num_0, R.drawable.card_num_1, R.drawable.card_num_2,
            R.drawable.card_num_3, R.drawable.card_num_4, R.drawable.card_num_5, R.drawable.card_num_6,
            R.drawable.card_num_7, R.drawable.card_num_8, R.drawable.card_num_9};
    /**
     * Index c - 'a' holds the image of letter c, in order a to z.
     */
    private static final int[] LETTER_RES = {R.drawable.card_name_a, R.drawable.card_name_b, R.drawable.card_name_c,
            R.drawable.card_name_d, R.drawable.card_name_e, R.drawable.card_name_f, R.drawable.card_name_g,
            R.drawable.card_name_h, R.drawable.card_name_i, R.drawable.card_name_j, R.drawable.card_name_k,
            R.drawable.card_name_l, R.drawable.card_name_m, R.drawable.card_name_n, R.drawable.card_name_o,
            R.drawable.card_name_p, R.drawable.card_name_q, R.drawable.card_name_r, R.drawable.card_name_s,
            R.drawable.card_name_t, R.drawable.card_name_u, R.drawable.card_name_v, R.drawable.card_name_w,
            R.drawable.card_name_x, R.drawable.card_name_y, R.drawable.card_name_z};

    /** The card-face image of a digit 0-9. */
    public static int getNumberResId(int number) {
        // Only 0-9 are valid; any other value throws ArrayIndexOutOfBoundsException.
        return NUMBER_RES[number];
    }

    /** The card-face image of a letter of the holder's name; 0 (no image) for other characters. */
    public static int getNameResId(String character) {
        // Only the first character counts, lowercased. For example, "Li" gives 'l', which is index
        // 11. Null or empty input becomes a space, which maps to 0.
        char c = character == null || character.isEmpty() ? ' ' : Character.toLowerCase(character.charAt(0));
        return c >= 'a' && c <= 'z' ? LETTER_RES[c - 'a'] : 0;
    }

    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 6dp at
        // density 2.75 is 16.5, plus 0.5 is 17. With no context, the density is taken as 1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen status_bar_height by name. getIdentifier returns 0 when it
        // is missing, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
