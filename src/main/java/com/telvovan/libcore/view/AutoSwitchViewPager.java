/*
 * ViewPager that can step through its pages on a main-thread timer and keep a RadioGroup of dots
 * in step with the current page. startAutoSwitch posts a self-repeating Runnable. stopAutoSwitch,
 * a new start, or detaching from the window removes it. setAdapter with a RadioGroup builds one
 * dot per page and installs a page listener that checks the dot of each selected page.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvovan.libcore.R;
import com.telvovan.libcore.utils.UIUtils;

/**
 * 轮播：可自动翻页（到末页后回到首页），可带一组圆点指示当前页
 */
public class AutoSwitchViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long switchInterval;
    /**
     * Advances with wrap-around, so with 3 pages, page 2 goes to 0. It reposts itself even with
     * one page or no adapter, so the timer runs until it is removed.
     */
    private final Runnable switchNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, switchInterval);
        }
    };

    private OnPageChangeListener indicatorListener;

    public AutoSwitchViewPager(Context context) {
        super(context);
    }

    public AutoSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter, with one dot per page in the indicator group. */
    public void setAdapter(AutoSwitchPagerAdapter adapter, final RadioGroup indicator) {
        super.setAdapter(adapter);
        // The listener from an earlier call is dropped first, so repeated calls do not leave old
        // listeners checking an old group. This happens even when this call then returns early.
        if (indicatorListener != null) {
            removeOnPageChangeListener(indicatorListener);
        }
        if (indicator == null || adapter == null) {
            return;
        }
        indicator.removeAllViews();
        // Dots are 6dp square, with half that (3dp) as margin on each side.
        int size = UIUtils.dp2px(getContext(), 6);
        for (int i = 0; i < adapter.getCountOfContents(); i++) {
            RadioButton dot = new RadioButton(getContext());
            // RadioGroup.check works by view id, so each dot needs its own generated id.
            dot.setId(View.generateViewId());
            // With no button drawable, the background selector draws the dot from its checked
            // state. Making the dot unclickable means taps cannot change the selection.
            dot.setButtonDrawable(null);
            dot.setBackgroundResource(R.drawable.selector_indicator_dot);
            dot.setClickable(false);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        if (indicator.getChildCount() > 0) {
            // Marks the dot of the page shown now, before any page change has arrived.
            indicator.check(indicator.getChildAt(getCurrentItem()).getId());
        }
        indicatorListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < indicator.getChildCount()) {
                    indicator.check(indicator.getChildAt(position).getId());
                }
            }
        };
        addOnPageChangeListener(indicatorListener);
    }

    public void startAutoSwitch(long intervalMillis) {
        // Removing any pending run first keeps a single Runnable queued, so calling start twice
        // does not double the switching speed.
        stopAutoSwitch();
        switchInterval = intervalMillis;
        handler.postDelayed(switchNext, intervalMillis);
    }

    public void stopAutoSwitch() {
        handler.removeCallbacks(switchNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the main-thread Handler no longer posts to a view that has left the
        // window.
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }

    /**
     * Pages are views: the subclass makes and removes them.
     */
    public abstract static class AutoSwitchPagerAdapter extends PagerAdapter {
        public abstract int getCountOfContents();

        public abstract View instantiateView(ViewGroup container, int position);

        public abstract void destroyView(ViewGroup container, int position, Object object);

        @Override
        public int getCount() {
            return getCountOfContents();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiateView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyView(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This is an identity comparison, so instantiateView must return the page view itself.
            return view == object;
        }
    }
}
