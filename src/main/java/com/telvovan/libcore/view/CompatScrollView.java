/*
 * A NestedScrollView that takes over a drag from its children only when the drag is mostly
 * vertical and past the touch slop. It reports that decision and every scroll offset change to one
 * optional OnScrollListener. onInterceptTouchEvent records the down point and compares each move
 * against it, while onScrollChanged forwards positions.
 */
package com.telvovan.libcore.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CompatScrollView extends NestedScrollView {
    private int                mLastInterceptX;
    private int                mLastIntetceptY;
    private int                downX, downY;
    /**
     * Scaled touch slop from the context's ViewConfiguration, set in every constructor; a vertical
     * move must exceed it to be intercepted.
     */
    private int                mTouchSlop;

    private OnScrollListener   listener;

    public CompatScrollView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CompatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastInterceptX = x;
                mLastIntetceptY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the down point, which moves never update, so the
                // gesture is judged by its total travel. Example: down at (100,200) and move to
                // (110,230) give deltaX 10 and deltaY 30; with a slop of 16 the view intercepts
                // and reports isHorizontal(false).
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastIntetceptY;
                if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > mTouchSlop) {
                    //拦截事件
                    if (listener != null) {
                        listener.isHorizontal(false);
                    }
                    return true;
                } else {
                    if (listener != null) {
                        // Any move that is not clearly vertical, including small ones inside the
                        // slop, is reported as horizontal and then falls through to the default
                        // handling.
                        listener.isHorizontal(true);
                    }
                }
            }

            default:
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        void isHorizontal(boolean b);
        void onScroll(int x, int y, int oldX, int oldY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }
}
