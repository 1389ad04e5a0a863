/*
 * Row of round dots, one per ViewPager page, where the current page's dot is drawn in a second
 * colour. setUpWithViewPager builds the dots and moves its page listener from any earlier pager to
 * the new one. Each selected page then repaints every dot through setSelectPosition.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码圆点：一页一个点，当前页的点高亮
 */
public class PageIndicatorView extends LinearLayout {
    private static final int SELECTED = 0xFFC8A063;
    private static final int NORMAL = 0xFFD8D8D8;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectPosition(position);
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** One dot per page; the dot follows the pager's current page. */
    public void setUpWithViewPager(ViewPager viewPager, int count) {
        removeAllViews();
        // 6dp is truncated, not rounded: density 2.75 gives 16.5, which the cast makes 16.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // The dot count comes from the caller, not from the pager's adapter.
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // Detaching from the earlier pager keeps that pager from moving these dots as well.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        setSelectPosition(viewPager.getCurrentItem());
    }

    public void setSelectPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside 0 to count-1, such as -1, leaves every dot in the normal colour.
            dot.setColor(i == position ? SELECTED : NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
